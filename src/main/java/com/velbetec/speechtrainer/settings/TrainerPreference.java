package com.velbetec.speechtrainer.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its preferences.
 */
public class TrainerPreference {

    public static final String PREFERENCES_NAME = "trainer_preferences";

    private final SharedPreferences preferences;

    public TrainerPreference(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
