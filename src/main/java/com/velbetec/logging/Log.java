package com.velbetec.logging;

import java.util.Locale;

/**
 * The app's logger. Each call takes a tag, a format and its arguments; a Throwable given as the
 * last argument is logged with its stack trace.
 */
public final class Log {

    private Log() {
    }

    public static void debug(String tag, String format, Object... args) {
        write(android.util.Log.DEBUG, tag, format, args);
    }

    public static void info(String tag, String format, Object... args) {
        write(android.util.Log.INFO, tag, format, args);
    }

    public static void warn(String tag, String format, Object... args) {
        write(android.util.Log.WARN, tag, format, args);
    }

    public static void error(String tag, String format, Object... args) {
        write(android.util.Log.ERROR, tag, format, args);
    }

    public static void exception(String tag, String format, Object... args) {
        write(android.util.Log.ERROR, tag, format, args);
    }

    private static void write(int priority, String tag, String format, Object... args) {
        String message = args.length == 0 ? format : String.format(Locale.US, format, args);
        if (args.length > 0 && args[args.length - 1] instanceof Throwable) {
            message += "\n" + android.util.Log.getStackTraceString((Throwable) args[args.length - 1]);
        }
        android.util.Log.println(priority, tag, message);
    }
}
