// Stand-in for a Google Analytics tracker (com.google.android.gms.analytics.Tracker): keeps the
// fields set on it and writes each hit, with those fields, as one line to android.util.Log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class Tracker {

    public static final String TAG = "GoogleAnalytics";

    private final Map<String, String> fields = new TreeMap<>();

    Tracker(String trackingId) {
        fields.put("&tid", trackingId);
    }

    /** Sets a field sent with every later hit; null removes it. */
    public synchronized void set(String key, String value) {
        if (value == null) {
            fields.remove(key);
        } else {
            fields.put(key, value);
        }
    }

    /** Sets the screen name sent with every later hit. */
    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    /** Sends a hit: the tracker's fields plus the hit's own. */
    public synchronized void send(Map<String, String> hit) {
        Map<String, String> sent = new TreeMap<>(fields);
        sent.putAll(hit);
        Log.i(TAG, "hit " + sent);
    }
}
