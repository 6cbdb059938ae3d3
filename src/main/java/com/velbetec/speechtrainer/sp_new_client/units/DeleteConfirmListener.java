package com.velbetec.speechtrainer.sp_new_client.units;

import android.view.View;

import com.velbetec.speechtrainer.unit.UnitManager;
import com.velbetec.speechtrainer.unit.UnitMetadata;

import com.velbetec.logging.Log;
import lib.dialogs.material.alert.custom.ThreeButtonDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Click listener for the confirm delete button in {@link UnitDeletionDialog}.
 */
final class DeleteConfirmListener implements View.OnClickListener {
    final UnitMetadata unit;
    final Function2<? super Boolean, ? super Exception, Unit> callback;
    final ThreeButtonDialog dialog;

    /**
     * @param unit Unit to delete.
     * @param callback This callback is executed after units have been deleted.
     * @param dialog alert dialog for the confirmation dialog
     */
    DeleteConfirmListener(UnitMetadata unit, Function2<? super Boolean, ? super Exception, Unit> callback, ThreeButtonDialog dialog) {
        this.unit = unit;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Deletion runs before the callback and before dismissing, so the callback always sees the
        // unit already deleted; a null callback is allowed and skipped.
        Log.info(".sp_feature.unitDeletion.spUI", "Confirmed delete Unit with id: "+unit.id);
        UnitManager.getInstance().deleteUnit(unit);
        if (callback != null) {
            // Reports success with no exception; this listener never passes false or an error.
            callback.invoke(true, null);
        }
        dialog.dismiss();
    }
}
