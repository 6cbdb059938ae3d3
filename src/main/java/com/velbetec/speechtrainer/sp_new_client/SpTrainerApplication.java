package com.velbetec.speechtrainer.sp_new_client;

import android.content.Intent;

import com.velbetec.speechtrainer.TrainerApplication;
import com.velbetec.speechtrainer.account.AccountInfo;
import com.velbetec.speechtrainer.sp_new_client.ui.credentials.SpRegisterUiActivity;

/**
 * The manifest's application.
 */
public class SpTrainerApplication extends TrainerApplication {

    /**
     * Set in onCreate, so getAccount returns null until the application has been created.
     */
    private static AccountInfo account;

    public static AccountInfo getAccount() {
        return account;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        account = new AccountInfo(this);
    }

    /**
     * Opens the sign-in screen. Here that is the one screen that registers with the LMS and goes
     * back to its caller, whatever register and returnToCaller ask; clearTask starts it on its
     * own.
     */
    public void startSignIn(boolean register, boolean returnToCaller, boolean clearTask) {
        // FLAG_ACTIVITY_NEW_TASK is needed because this starts an activity from the application
        // context, not from an activity.
        Intent intent = new Intent(this, SpRegisterUiActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
    }
}
