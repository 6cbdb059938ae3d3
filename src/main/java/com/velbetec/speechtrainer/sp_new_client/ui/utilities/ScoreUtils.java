package com.velbetec.speechtrainer.sp_new_client.ui.utilities;

/**
 * Score conversions for display.
 */
public final class ScoreUtils {

    private ScoreUtils() {
    }

    /** A 0 to 1 score as a whole percent: 0.734 gives 73. */
    public static int toPercent(double score) {
        // Math.round rounds to the nearest whole number; 1.0 gives 100 and 0.0 gives 0.
        return (int) Math.round(score * 100);
    }
}
