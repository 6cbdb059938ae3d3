package com.velbetec.speechtrainer.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.velbetec.speechtrainer.AgeGroup;
import com.velbetec.speechtrainer.Gender;

/**
 * The app's settings, kept in its preferences.
 */
public class TrainerPreference {

    static final String PREFERENCES_NAME = "trainer_preferences";

    private static final String KEY_GENDER = "gender";
    private static final String KEY_AGE_GROUP = "age_group";
    private static final String KEY_NATIVE_LANGUAGE = "native_language";

    private final SharedPreferences preferences;

    public TrainerPreference(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** The user's gender; null until the user has given it. */
    public Gender getGender() {
        String name = preferences.getString(KEY_GENDER, null);
        return name == null ? null : Gender.valueOf(name);
    }

    public void setGender(Gender gender) {
        preferences.edit().putString(KEY_GENDER, gender.name()).apply();
    }

    /** The user's age group; null until the user has given it. */
    public AgeGroup getAgeGroup() {
        String name = preferences.getString(KEY_AGE_GROUP, null);
        return name == null ? null : AgeGroup.valueOf(name);
    }

    public void setAgeGroup(AgeGroup ageGroup) {
        preferences.edit().putString(KEY_AGE_GROUP, ageGroup.name()).apply();
    }

    /** The user's native language as a language tag ("en"); null until the user has given it. */
    public String getNativeLanguage() {
        return preferences.getString(KEY_NATIVE_LANGUAGE, null);
    }

    public void setNativeLanguage(String language) {
        preferences.edit().putString(KEY_NATIVE_LANGUAGE, language).apply();
    }
}
