// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): writes each
// logged event, with its parameters, as one line to android.util.Log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FirebaseAnalytics {

    public static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Logs an event by name with its parameters. */
    public void logEvent(String name, Bundle params) {
        Map<String, Object> sent = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                sent.put(key, params.get(key));
            }
        }
        Log.i(TAG, "event " + name + " " + sent);
    }
}
