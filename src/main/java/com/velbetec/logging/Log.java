/*
 * Routes every call through write, which builds the message and prints it to logcat at the mapped
 * android.util.Log priority. It then appends the message to the log file under a lock. exception
 * and error both log at ERROR. The file step is skipped until TrainerApplication.onCreate has set
 * the instance.
 */
package com.velbetec.logging;

import com.velbetec.speechtrainer.LogFileProvider;
import com.velbetec.speechtrainer.TrainerApplication;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

/**
 * The app's logger. Each call takes a tag, a format and its arguments; a Throwable given as the
 * last argument is logged with its stack trace. Once the application exists, each line is also
 * appended to the app's log file (LogFileProvider).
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
        // Without args the format is used as it stands, so a stray % cannot throw. Locale.US keeps
        // number formats fixed: "%.1f" with 2.5 gives "2.5" on every device.
        String message = args.length == 0 ? format : String.format(Locale.US, format, args);
        if (args.length > 0 && args[args.length - 1] instanceof Throwable) {
            // String.format ignores extra arguments, so a trailing Throwable with no matching
            // specifier only adds its stack trace.
            message += "\n" + android.util.Log.getStackTraceString((Throwable) args[args.length - 1]);
        }
        android.util.Log.println(priority, tag, message);
        append(priority, tag, message);
    }

    /**
     * Synchronized so that lines from different threads do not interleave. Each call opens the
     * file in append mode and closes it again.
     */
    private static synchronized void append(int priority, String tag, String message) {
        TrainerApplication app = TrainerApplication.getInstance();
        if (app == null) {
            return;
        }
        try (Writer out = new FileWriter(LogFileProvider.getLogFile(app), true)) {
            // The letter index is priority minus VERBOSE (2), clamped to 0..4: DEBUG 3 gives 1,
            // 'D'; ERROR 6 gives 4, 'E'; ASSERT 7 is clamped to 4, also 'E'.
            out.write("VDIWE".charAt(Math.max(0, Math.min(4, priority - android.util.Log.VERBOSE))) + "/" + tag + ": " + message + "\n");
        } catch (IOException e) {
            // Reported straight to logcat, not through write, so a failing file cannot start
            // another append.
            android.util.Log.w("Log", "Cannot write the log file: " + e.getMessage());
        }
    }
}
