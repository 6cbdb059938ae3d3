package com.velbetec.speechtrainer.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.velbetec.lms.client.model.LoginResult;
import com.velbetec.speechtrainer.sp_new_client.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's account, kept in the app's settings: whether an LMS login has happened, its name, its
 * type and, for a subscription, how many units of each category it enrols. Nothing in the app
 * grants a subscription.
 */
public class AccountInfo {

    /**
     * Stored by name under account_type. This class never writes it.
     */
    public enum AccountType {
        FREE,
        SUBSCRIPTION
    }

    private static final String PREFERENCES_NAME = "account";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_ACCOUNT_NAME = "account_name";
    private static final String KEY_ACCOUNT_TYPE = "account_type";
    private static final String KEY_ENROLLMENT_PREFIX = "enrollment_";

    private final Context context;
    private final SharedPreferences preferences;

    public AccountInfo(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** Whether an LMS login (or registration) has happened on this device. */
    public boolean isLoggedIn() {
        return preferences.getBoolean(KEY_LOGGED_IN, false);
    }

    /** Records a successful LMS login or registration. */
    public void onLogin(LoginResult result) {
        // apply() writes to disk in the background, but isLoggedIn sees the change at once in this
        // process.
        preferences.edit().putBoolean(KEY_LOGGED_IN, true).putString(KEY_ACCOUNT_NAME, result.userName).apply();
    }

    /** The name the LMS knows the account by; null before a login. */
    public String getAccountName() {
        return preferences.getString(KEY_ACCOUNT_NAME, null);
    }

    public AccountType getAccountType() {
        // Reads FREE when the key is absent. A stored name that matches no constant makes valueOf
        // throw.
        return AccountType.valueOf(preferences.getString(KEY_ACCOUNT_TYPE, AccountType.FREE.name()));
    }

    /** Units enrolled per category id, for the categories that have a limit. */
    public Map<Long, Long> getEnrollmentSizes() {
        // A fresh map on each call, and empty when no enrolment key is stored.
        Map<Long, Long> sizes = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getKey().startsWith(KEY_ENROLLMENT_PREFIX)) {
                // The key is enrollment_<category id>, e.g. enrollment_12 maps to 12. A
                // non-numeric suffix throws, and the value must be stored as a long for the cast.
                sizes.put(Long.valueOf(entry.getKey().substring(KEY_ENROLLMENT_PREFIX.length())), (Long) entry.getValue());
            }
        }
        return sizes;
    }

    /** Whether this build lets users register (a build setting). */
    public boolean isRegistrationEnabled() {
        return context.getResources().getBoolean(R.bool.registration_enabled);
    }
}
