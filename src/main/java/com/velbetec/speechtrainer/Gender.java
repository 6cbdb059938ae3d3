package com.velbetec.speechtrainer;

/**
 * The user's gender, as chosen on the user-details screen.
 */
public enum Gender {
    /**
     * Stored by name in the preferences. Renaming a constant makes getGender throw on saved
     * values.
     */
    MALE,
    FEMALE
}
