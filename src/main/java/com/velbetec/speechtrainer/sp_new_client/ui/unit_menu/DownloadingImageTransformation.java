package com.velbetec.speechtrainer.sp_new_client.ui.unit_menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.squareup.picasso.Transformation;
import com.velbetec.speechtrainer.sp_new_client.ui.utilities.BitmapUtils;

/**
 * Greys and tints the preview while the unit downloads: a blue veil that thins as the download
 * advances. A colour copy stays in activity.bitmap for when the download completes.
 */
class DownloadingImageTransformation implements Transformation {
    final SpUnitMenuMaterialUiActivity activity;
    final int percent;

    DownloadingImageTransformation(SpUnitMenuMaterialUiActivity activity) {
        this.activity = activity;
        // Taken at construction, so the key and the veil use the same percent.
        this.percent = activity.downloadPercent;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        activity.bitmap = source.copy(source.getConfig(), true);
        activity.blackAndWhiteBitmap = BitmapUtils.toBlackAndWhite(source);
        // Alpha runs from 160 at 0 percent to 40 at 100 percent; 50 percent gives 40 + 60 = 100.
        new Canvas(activity.blackAndWhiteBitmap).drawColor(Color.argb(40 + 120 * (100 - percent) / 100, 33, 150, 243));
        // The source is recycled only after both copies are made, as Picasso expects when a new
        // bitmap is returned.
        source.recycle();
        return activity.blackAndWhiteBitmap;
    }

    @Override
    public String key() {
        // Picasso caches by this key, so each percent gets its own image.
        return "Downloading" + percent;
    }
}
