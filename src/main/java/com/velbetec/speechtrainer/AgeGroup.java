package com.velbetec.speechtrainer;

/**
 * The user's age group, as chosen on the user-details screen.
 */
public enum AgeGroup {
    /**
     * Stored by name in the preferences. Renaming a constant makes getAgeGroup throw on saved
     * values.
     */
    KID,
    TEEN,
    ADULT
}
