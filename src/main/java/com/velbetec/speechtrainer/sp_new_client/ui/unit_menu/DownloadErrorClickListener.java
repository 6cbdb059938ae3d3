package com.velbetec.speechtrainer.sp_new_client.ui.unit_menu;

import android.view.View;

import navigation.routing.core.Router;

/**
 * Sends the user to the default route after a download error. The clicked view's context is the
 * dialog's, not the Activity, so the menu itself opens the route.
 */
class DownloadErrorClickListener implements View.OnClickListener {
    final SpUnitMenuMaterialUiActivity activity;

    DownloadErrorClickListener(SpUnitMenuMaterialUiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Router.getInstance().openDefault(activity);
    }
}
