package com.velbetec.speechtrainer.sp_new_client.units;

import android.view.View;

import com.velbetec.speechtrainer.unit.UnitMetadata;

import com.velbetec.logging.Log;
import lib.dialogs.material.alert.custom.ThreeButtonDialog;

/**
 * Click listener for the cancel delete button in {@link UnitDeletionDialog}.
 */
final class CancelDeleteListener implements View.OnClickListener {
    final UnitMetadata unit;
    final ThreeButtonDialog dialog;

    /**
     * @param unit Unit to delete.
     * @param dialog alert dialog for the confirmation dialog
     */
    CancelDeleteListener(UnitMetadata unit, ThreeButtonDialog dialog) {
        this.unit = unit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The message and the id are joined with no separator.
        Log.info(".sp_feature.unitDeletion.spUI", "Unit deletion cancelled in confirmation popup"+unit.id);
        // Cancelling only closes the popup; the unit and the callback are left untouched.
        dialog.dismiss();
    }
}
