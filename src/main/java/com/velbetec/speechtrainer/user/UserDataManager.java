package com.velbetec.speechtrainer.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.velbetec.speechtrainer.settings.TrainerPreference;

/**
 * The user's licence: its expiry time, kept in the app's preferences. With none kept the licence
 * is expired.
 */
public class UserDataManager {

    /** Preference key of the licence expiry, in milliseconds since the epoch. */
    public static final String LICENSE_EXPIRATION_KEY = "license_expiration_time";

    private final SharedPreferences preferences;

    public UserDataManager(Context context) {
        preferences = context.getSharedPreferences(TrainerPreference.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public long getLicenseExpirationTime() {
        // 0 when no expiry is kept; that lies in the past, so the licence counts as expired.
        return preferences.getLong(LICENSE_EXPIRATION_KEY, 0L);
    }

    public boolean isLicenseExpired() {
        // Because of <=, the licence already counts as expired at the exact expiry millisecond.
        return getLicenseExpirationTime() <= System.currentTimeMillis();
    }
}
