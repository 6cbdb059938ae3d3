/*
 * Picasso transformation that keeps a mutable colour copy of the loaded image in the activity's
 * bitmap field and returns a grayscale version for display, also stored as blackAndWhiteBitmap.
 */
package com.velbetec.speechtrainer.sp_new_client.ui.unit_menu;

import android.graphics.Bitmap;

import com.velbetec.speechtrainer.sp_new_client.ui.utilities.BitmapUtils;
import com.squareup.picasso.Transformation;

class BlackAndWhiteTransformation implements Transformation {
    final SpUnitMenuMaterialUiActivity activity;

    BlackAndWhiteTransformation(SpUnitMenuMaterialUiActivity activity) {
        this.activity = activity;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        activity.bitmap = source.copy(source.getConfig(), true);
        activity.blackAndWhiteBitmap = BitmapUtils.toBlackAndWhite(source);
        // Picasso expects the source to be recycled when a different bitmap is returned; recycling
        // when the utility hands back the same object would destroy the result.
        if (activity.blackAndWhiteBitmap!=source)
            source.recycle();
        return activity.blackAndWhiteBitmap;
    }

    @Override
    public String key() {
        return "BlackAndWhite";
    }
}
