package com.velbetec.speechtrainer.sp_new_client.ui.unit_menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.squareup.picasso.Transformation;

/**
 * Tints the preview while the unit downloads: a white veil that thins as the download advances.
 * A colour copy stays in activity.bitmap for when the download completes.
 */
class DownloadingImageTransformation implements Transformation {
    final SpUnitMenuMaterialUiActivity activity;
    final int percent;

    DownloadingImageTransformation(SpUnitMenuMaterialUiActivity activity) {
        this.activity = activity;
        this.percent = activity.downloadPercent;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        activity.bitmap = source.copy(source.getConfig(), true);
        Bitmap tinted = source.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(tinted).drawColor(Color.argb(40 + 160 * (100 - percent) / 100, 255, 255, 255));
        source.recycle();
        return tinted;
    }

    @Override
    public String key() {
        return "Downloading" + percent;
    }
}
