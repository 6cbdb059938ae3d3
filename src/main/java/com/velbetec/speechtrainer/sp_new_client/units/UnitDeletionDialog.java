package com.velbetec.speechtrainer.sp_new_client.units;

import android.app.Activity;

import com.velbetec.speechtrainer.sp_new_client.R;
import com.velbetec.speechtrainer.unit.UnitMetadata;

import lib.dialogs.material.alert.custom.ThreeButtonDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Displays a dialog to confirm whether the user really wants to delete a unit.
 */
public final class UnitDeletionDialog {
    /**
     * Displays a dialog to ask the user whether they really want to delete a unit.
     * @param unitMetadata Unit data represented in a {@link UnitMetadata} object
     * @param activity Activity that the dialog will appear in
     * @param callback This callback is executed after units have been deleted.
     */
    public final void showDeleteConfirmation(final UnitMetadata unitMetadata,
                                             Activity activity,
                                             Function2<? super Boolean, ? super Exception, Unit> callback) {
        // Both checks throw before any dialog is created; the callback may be null and is passed
        // through unchecked.
        Intrinsics.checkParameterIsNotNull(unitMetadata, "unitMetadata");
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        ThreeButtonDialog dialog = ThreeButtonDialog.get(activity);
        dialog.setMessageText(activity.getString(R.string.delete_unit_confirmation_message));
        // Back or an outside tap closes the dialog without running either listener, so the
        // callback is not invoked.
        dialog.setCancelable(true);
        dialog.setPositiveText(activity.getString(R.string.commit_delete_unit));
        // The listeners need the dialog itself so they can dismiss it, so it is created before
        // them.
        dialog.setPositiveListener(new DeleteConfirmListener(unitMetadata, callback, dialog));
        dialog.setNegativeText(activity.getString(R.string.keep_unit));
        dialog.setNegativeListener(new CancelDeleteListener(unitMetadata, dialog));
        dialog.show();
    }


}
