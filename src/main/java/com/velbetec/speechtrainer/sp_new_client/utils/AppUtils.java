/*
 * Helpers bound to one Context: looking up a drawable's resource id by name, reading the app's log
 * file into a single string, and checking whether text has an email address's shape. Each method
 * works on its own, and none of them changes the stored context.
 */
package com.velbetec.speechtrainer.sp_new_client.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velbetec.speechtrainer.LogFileProvider;

import com.velbetec.logging.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * General app utilities methods
 */
public class AppUtils {
    /**
     * Maps each constant to the type name that Resources.getIdentifier expects. The shown code
     * uses only DRAWABLE.
     */
    public enum ResourceType {
        ID("id"), STRING("string"), DIMEN("dimen"), DRAWABLE("drawable");

        private String typeName;

        ResourceType(String res) {
            this.typeName = res;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[\\w_\\-]([\\w_\\-\\.\\+])*[\\w]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);

    private Context context;

    public AppUtils(Context context) {
        this.context = context;
    }

    /**
     * Gets the drawable resource Id.
     *
     * @param name the name
     * @return the resource Id, or -1 for an empty name
     */
    public int getResourceId(String name) {
        // Null and empty names skip the lookup. getIdentifier itself returns 0 when no drawable
        // has that name, so callers can get either -1 or 0 for "not found".
        if (!TextUtils.isEmpty(name)) {
            return context.getResources().getIdentifier(name, ResourceType.DRAWABLE.getTypeName(), context.getPackageName());
        } else {
            return -1;
        }
    }

    /**
     * Reads the logcat file; returns an empty string if it cannot be read.
     */
    public String readLogcat(Context context) {
        File file = LogFileProvider.getLogFile(context);
        // The header is written first, so a log file that is readable but empty still gives a
        // non-empty result.
        StringBuilder buffer = new StringBuilder();
        File logFile = new File(file.getPath());
        BufferedReader br = null;
        try {
            buffer.append("\n\n\n===== LOGCAT FILE =====\n\n\n");

            br = new BufferedReader(new FileReader(logFile));
            String line;
            while ((line = br.readLine()) != null) {
                buffer.append(line);
                buffer.append("\n");
            }
        } catch (Exception e) {
            Log.error("SP_ST_VelbeTecUtils", "Error while reading the logcat file.");
            // Clearing the buffer means a failure part-way through returns "" rather than a
            // partial log.
            buffer.setLength(0);
            e.printStackTrace();
        } finally {
            // The reader stays null if opening the file failed, so there is nothing to close.
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    Log.error("SP_ST_VelbeTecUtils", "Error while closing reader to log file");
                    e.printStackTrace();
                }
            }
        }
        return buffer.toString();
    }

    public boolean isValidEmail(String email) {
        Matcher m = EMAIL_PATTERN.matcher(email);
        return m.matches();
    }
}
