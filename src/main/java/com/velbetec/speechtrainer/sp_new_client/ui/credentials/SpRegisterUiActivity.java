/*
 * Registers a new user with the LMS from the screen's e-mail and password fields, then closes the
 * screen or explains why it could not. The click handler reads the fields and hands the work to a
 * background thread. On success that thread records the login in the account and the user name in
 * the settings. On failure it logs the message and shows an alert, and all view work is posted
 * back to the UI thread.
 */
package com.velbetec.speechtrainer.sp_new_client.ui.credentials;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.velbetec.lms.client.LmsException;
import com.velbetec.lms.client.model.LoginResult;
import com.velbetec.logging.Log;
import com.velbetec.speechtrainer.TrainerApplication;
import com.velbetec.speechtrainer.sp_new_client.R;
import com.velbetec.speechtrainer.sp_new_client.SpTrainerApplication;
import com.velbetec.speechtrainer.sp_new_client.ui.SpUiActivityBase;
import com.velbetec.speechtrainer.sp_new_client.ui.utilities.DialogUtils;

/**
 * Sign-in: registers an e-mail and password with the LMS, then closes.
 */
public class SpRegisterUiActivity extends SpUiActivityBase {

    @Override
    protected int getLayoutId() {
        return R.layout.register_layout;
    }

    @Override
    protected String getLogTag() {
        return "SP_SpRegisterUiActivity";
    }

    @Override
    protected int getTitleResId() {
        return R.string.register_title;
    }

    public void onRegisterClicked(View view) {
        // The e-mail is trimmed but the password is kept exactly as typed; both are read here on
        // the UI thread before the worker starts.
        final String email = ((EditText) findViewById(R.id.register_email)).getText().toString().trim();
        final String password = ((EditText) findViewById(R.id.register_password)).getText().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error;
                // Any failure here, including one while storing the login, leads to the alert. An
                // LmsException shows its own localized message, and anything else shows the
                // generic connection error.
                try {
                    LoginResult result = TrainerApplication.getLmsClient().registerUser(email, password, false);
                    SpTrainerApplication.getAccount().onLogin(result);
                    SpTrainerApplication.getSettings().setUserName(result.userName);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                    // Returning skips the failure path below, so the alert shows only when this
                    // block did not finish.
                    return;
                } catch (LmsException e) {
                    error = e.getLocalizedMessage();
                } catch (Exception e) {
                    error = getString(R.string.error_unable_to_connect);
                }
                Log.warn(getLogTag(), "Registration failed: %s", error);
                // The message is copied into a final local so the posted Runnable can read it.
                final String message = error;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An icon id of -1 shows the alert without an icon.
                        DialogUtils.showAlert(SpRegisterUiActivity.this, getString(R.string.sign_in_failed_title), message, -1);
                    }
                });
            }
        }).start();
    }
}
