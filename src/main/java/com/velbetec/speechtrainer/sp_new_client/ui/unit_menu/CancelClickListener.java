/*
 * Negative button of the license-expired dialog: dismisses the dialog obtained for the activity,
 * then finishes the unit menu activity.
 */
package com.velbetec.speechtrainer.sp_new_client.ui.unit_menu;

import android.view.View;

import lib.dialogs.material.alert.custom.ThreeButtonDialog;

class CancelClickListener implements View.OnClickListener {
    final SpUnitMenuMaterialUiActivity activity;

    CancelClickListener(SpUnitMenuMaterialUiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ThreeButtonDialog.get(activity).dismiss();
        activity.finish();
    }
}
