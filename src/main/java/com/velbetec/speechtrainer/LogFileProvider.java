package com.velbetec.speechtrainer;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its log lines (written by com.velbetec.logging.Log).
 */
public final class LogFileProvider {

    private LogFileProvider() {
    }

    public static File getLogFile(Context context) {
        // Lives in app-private storage. Log appends one line per call.
        return new File(context.getFilesDir(), "logcat.txt");
    }
}
