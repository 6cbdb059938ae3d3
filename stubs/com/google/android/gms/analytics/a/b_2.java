// Stand-in for a Google Analytics e-commerce product action (obfuscated name kept as the app's
// GaTracker writes it): the action, and for a purchase its transaction id, affiliation and revenue.
package com.google.android.gms.analytics.a;

import java.util.Map;
import java.util.TreeMap;

public final class b_2 {

    private final Map<String, String> fields = new TreeMap<>();

    public b_2(String action) {
        fields.put("&pa", action);
    }

    /** The transaction id. */
    public b_2 b(String transactionId) {
        fields.put("&ti", transactionId);
        return this;
    }

    /** The affiliation (store). */
    public b_2 a(String affiliation) {
        fields.put("&ta", affiliation);
        return this;
    }

    /** The revenue. */
    public b_2 a(double revenue) {
        fields.put("&tr", String.valueOf(revenue));
        return this;
    }

    /** The action's hit fields. */
    public Map<String, String> fields() {
        return new TreeMap<>(fields);
    }
}
