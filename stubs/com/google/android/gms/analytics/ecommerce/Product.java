// Stand-in for a Google Analytics e-commerce product
// (com.google.android.gms.analytics.ecommerce.Product): id, name, price and quantity.
package com.google.android.gms.analytics.ecommerce;

import java.util.Map;
import java.util.TreeMap;

public final class Product {

    private final Map<String, String> values = new TreeMap<>();

    /** The product id. */
    public Product setId(String id) {
        values.put("id", id);
        return this;
    }

    /** The product name. */
    public Product setName(String name) {
        values.put("nm", name);
        return this;
    }

    /** The unit price. */
    public Product setPrice(double price) {
        values.put("pr", String.valueOf(price));
        return this;
    }

    /** The quantity. */
    public Product setQuantity(int quantity) {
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
