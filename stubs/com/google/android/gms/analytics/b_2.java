// Stand-in for Google Analytics' event hit builder (obfuscated name kept as the app's GaTracker
// writes it): collects category, action, label and value into the hit's fields.
package com.google.android.gms.analytics;

import java.util.Map;
import java.util.TreeMap;

public final class b_2 {

    private final Map<String, String> hit = new TreeMap<>();

    public b_2() {
        hit.put("&t", "event");
    }

    /** The event category. */
    public b_2 b(String category) {
        return put("&ec", category);
    }

    /** The event action. */
    public b_2 a(String action) {
        return put("&ea", action);
    }

    /** The event label; null leaves it out. */
    public b_2 c(String label) {
        return put("&el", label);
    }

    /** The event value. */
    public b_2 a(long value) {
        return put("&ev", String.valueOf(value));
    }

    /** The hit's fields. */
    public Map<String, String> a() {
        return new TreeMap<>(hit);
    }

    private b_2 put(String key, String value) {
        if (value != null) {
            hit.put(key, value);
        }
        return this;
    }
}
