/*
 * Picasso target that stores the downloaded unit image in the owning activity's bitmap field, or
 * sets it to null when loading fails, and draws nothing itself. The activity keeps this target in
 * the preview image's tag, because Picasso holds targets only weakly and would otherwise drop it
 * before delivery.
 */
package com.velbetec.speechtrainer.sp_new_client.ui.unit_menu;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import com.velbetec.logging.Log;

class BitmapLoadCallback implements Target {
    final SpUnitMenuMaterialUiActivity activity;

    BitmapLoadCallback(SpUnitMenuMaterialUiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        Log.debug("SP_ST SpUnitMenuMaterialUiActivity", "onBitmapLoaded called, Calling download unit");
        activity.bitmap = bitmap;
    }

    @Override
    public void onPrepareLoad(Drawable errorDrawable) {
        Log.debug("SP_ST SpUnitMenuMaterialUiActivity", "onPrepareLoad called");
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        Log.debug("SP_ST SpUnitMenuMaterialUiActivity", "onBitmapFailed called, Calling download unit");
        activity.bitmap = null;
    }
}
