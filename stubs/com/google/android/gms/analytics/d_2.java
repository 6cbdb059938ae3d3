// Stand-in for Google Analytics' screen-view hit builder (obfuscated name kept as the app's
// GaTracker writes it): a screen view that may carry products, product impressions and a product
// action (e-commerce).
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.a.a_2;
import com.google.android.gms.analytics.a.b_2;

import java.util.Map;
import java.util.TreeMap;

public final class d_2 {

    private final Map<String, String> hit = new TreeMap<>();

    private int products;

    private int impressions;

    public d_2() {
        hit.put("&t", "screenview");
    }

    /** Adds a product shown in the named list (an impression). */
    public d_2 a(a_2 product, String listName) {
        impressions++;
        hit.put("&il1nm", listName);
        hit.putAll(product.fields("&il1pi" + impressions));
        return this;
    }

    /** Adds a product the product action applies to. */
    public d_2 a(a_2 product) {
        products++;
        hit.putAll(product.fields("&pr" + products));
        return this;
    }

    /** Sets the product action (e.g. a purchase). */
    public d_2 a(b_2 action) {
        hit.putAll(action.fields());
        return this;
    }

    /** The hit's fields. */
    public Map<String, String> a() {
        return new TreeMap<>(hit);
    }
}
