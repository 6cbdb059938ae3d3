package com.velbetec.speechtrainer.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.velbetec.speechtrainer.sp_new_client.R;

import java.util.UUID;

/**
 * The app's settings, kept in its preferences.
 */
public class TrainerPreference {

    static final String PREFERENCES_NAME = "trainer_preferences";

    static final String KEY_CONTENT_SERVER_URL = "content_server_url";
    static final String KEY_USER_ID = "user_id";

    private final Context context;
    private final SharedPreferences preferences;

    public TrainerPreference(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** The content server's address: this setting when set, else the string resource. */
    public String getContentServerUrl() {
        return preferences.getString(KEY_CONTENT_SERVER_URL, context.getString(R.string.content_server_url));
    }

    public void setContentServerUrl(String url) {
        preferences.edit().putString(KEY_CONTENT_SERVER_URL, url).apply();
    }

    /** This installation's user id, made on first use and kept. */
    public synchronized String getUserId() {
        String id = preferences.getString(KEY_USER_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_USER_ID, id).apply();
        }
        return id;
    }
}
