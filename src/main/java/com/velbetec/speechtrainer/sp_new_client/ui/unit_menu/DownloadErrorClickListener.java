/*
 * Positive button of the download-failed dialog: opens the router's default screen, using the
 * clicked view's context, which must be an Activity or the cast throws.
 */
package com.velbetec.speechtrainer.sp_new_client.ui.unit_menu;

import android.app.Activity;
import android.view.View;

import navigation.routing.core.Router;

class DownloadErrorClickListener implements View.OnClickListener {
    final SpUnitMenuMaterialUiActivity activity;

    DownloadErrorClickListener(SpUnitMenuMaterialUiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Router.getInstance().openDefault((Activity)v.getContext());
    }
}
