package com.velbetec.speechtrainer.sp_new_client.ui.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

/**
 * The app's progress and alert dialogs.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /** A waiting dialog with no end, not yet shown. */
    public static ProgressDialog createProgressDialog(Activity activity, CharSequence title, CharSequence message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        // Not cancelable, so back does not close it and the caller must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    /** Shows a message with an OK button; iconResId -1 shows no icon. */
    public static AlertDialog showAlert(Activity activity, String title, String message, int iconResId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
        // Any value other than -1 is passed to setIcon as a resource id.
        if (iconResId != -1) {
            builder.setIcon(iconResId);
        }
        return builder.show();
    }
}
