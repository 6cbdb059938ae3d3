// Stand-in for a Google Analytics e-commerce product (obfuscated name kept as the app's GaTracker
// writes it): id, name, price and quantity.
package com.google.android.gms.analytics.a;

import java.util.Map;
import java.util.TreeMap;

public final class a_2 {

    private final Map<String, String> values = new TreeMap<>();

    /** The product id. */
    public a_2 a(String id) {
        values.put("id", id);
        return this;
    }

    /** The product name. */
    public a_2 b(String name) {
        values.put("nm", name);
        return this;
    }

    /** The unit price. */
    public a_2 a(double price) {
        values.put("pr", String.valueOf(price));
        return this;
    }

    /** The quantity. */
    public a_2 a(int quantity) {
        values.put("qt", String.valueOf(quantity));
        return this;
    }

    /** The product's hit fields, each key after the given prefix. */
    public Map<String, String> fields(String prefix) {
        Map<String, String> fields = new TreeMap<>();
        for (Map.Entry<String, String> e : values.entrySet()) {
            fields.put(prefix + e.getKey(), e.getValue());
        }
        return fields;
    }
}
