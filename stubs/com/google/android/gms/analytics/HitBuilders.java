// Stand-in for Google Analytics' hit builders (com.google.android.gms.analytics.HitBuilders): an
// event hit (category, action, label and value), and a screen view that may carry products,
// product impressions and a product action (e-commerce).
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.Map;
import java.util.TreeMap;

public final class HitBuilders {

    private HitBuilders() {
    }

    public static final class EventBuilder {

        private final Map<String, String> hit = new TreeMap<>();

        public EventBuilder() {
            hit.put("&t", "event");
        }

        /** The event category. */
        public EventBuilder setCategory(String category) {
            return put("&ec", category);
        }

        /** The event action. */
        public EventBuilder setAction(String action) {
            return put("&ea", action);
        }

        /** The event label; null leaves it out. */
        public EventBuilder setLabel(String label) {
            return put("&el", label);
        }

        /** The event value. */
        public EventBuilder setValue(long value) {
            return put("&ev", String.valueOf(value));
        }

        /** The hit's fields. */
        public Map<String, String> build() {
            return new TreeMap<>(hit);
        }

        private EventBuilder put(String key, String value) {
            if (value != null) {
                hit.put(key, value);
            }
            return this;
        }
    }

    public static final class ScreenViewBuilder {

        private final Map<String, String> hit = new TreeMap<>();

        private int products;

        private int impressions;

        public ScreenViewBuilder() {
            hit.put("&t", "screenview");
        }

        /** Adds a product shown in the named list (an impression). */
        public ScreenViewBuilder addImpression(Product product, String listName) {
            impressions++;
            // Every impression goes under list 1, so a later list name replaces an earlier one,
            // whereas the library numbers each list apart.
            hit.put("&il1nm", listName);
            hit.putAll(product.fields("&il1pi" + impressions));
            return this;
        }

        /** Adds a product the product action applies to. */
        public ScreenViewBuilder addProduct(Product product) {
            products++;
            hit.putAll(product.fields("&pr" + products));
            return this;
        }

        /** Sets the product action (e.g. a purchase). */
        public ScreenViewBuilder setProductAction(ProductAction action) {
            hit.putAll(action.fields());
            return this;
        }

        /** The hit's fields. */
        public Map<String, String> build() {
            return new TreeMap<>(hit);
        }
    }
}
