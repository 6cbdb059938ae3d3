package com.velbetec.speechtrainer.progress;

/**
 * A lesson's result waiting to be shown on the unit menu; the menu clears it once shown.
 */
public final class ProgressState {

    /**
     * One static slot for the whole app. A new result replaces one that has not been shown yet.
     */
    public static Object pendingResult;

    private ProgressState() {
    }
}
