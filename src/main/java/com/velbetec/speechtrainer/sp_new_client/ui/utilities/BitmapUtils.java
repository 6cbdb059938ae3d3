/*
 * Makes new ARGB_8888 bitmaps from a source without changing the source. One method makes a grey
 * copy by drawing through a zero-saturation colour matrix. The other cuts the source to a centred
 * circle by using it as a paint shader.
 */
package com.velbetec.speechtrainer.sp_new_client.ui.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Bitmap conversions for the app's pictures.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * A grey copy of the bitmap.
     */
    public static Bitmap toBlackAndWhite(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns each pixel's colour into its grey luminance and keeps its alpha.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /**
     * The largest centred circle of the bitmap, transparent outside it.
     */
    public static Bitmap toRoundedBitmap(Bitmap source) {
        // The diameter is the shorter side, so a 200×100 source gives a 100×100 result.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix offset = new android.graphics.Matrix();
        // Shifting the shader by half the surplus centres the crop: for 200×100 the source moves
        // 50 px left, so columns 50 to 149 fill the circle.
        offset.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(offset);
        paint.setShader(shader);
        // The new bitmap starts transparent, so only the anti-aliased circle receives source
        // pixels.
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }
}
