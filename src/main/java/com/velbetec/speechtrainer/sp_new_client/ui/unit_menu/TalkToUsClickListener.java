/*
 * Neutral button of the license-expired dialog: dismisses the dialog, opens the contact screen
 * through TrainerPreference with a null first argument, then finishes the unit menu activity.
 */
package com.velbetec.speechtrainer.sp_new_client.ui.unit_menu;

import android.view.View;

import com.velbetec.speechtrainer.settings.TrainerPreference;

import lib.dialogs.material.alert.custom.ThreeButtonDialog;

class TalkToUsClickListener implements View.OnClickListener {
    final SpUnitMenuMaterialUiActivity activity;

    TalkToUsClickListener(SpUnitMenuMaterialUiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ThreeButtonDialog.get(activity).dismiss();
        TrainerPreference.openContactUs(null, activity);
        activity.finish();
    }
}
