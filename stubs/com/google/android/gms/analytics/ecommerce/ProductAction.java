// Stand-in for a Google Analytics e-commerce product action
// (com.google.android.gms.analytics.ecommerce.ProductAction): the action, and for a purchase its
// transaction id, affiliation and revenue.
package com.google.android.gms.analytics.ecommerce;

import java.util.Map;
import java.util.TreeMap;

public final class ProductAction {

    private final Map<String, String> fields = new TreeMap<>();

    public ProductAction(String action) {
        fields.put("&pa", action);
    }

    /** The transaction id. */
    public ProductAction setTransactionId(String transactionId) {
        fields.put("&ti", transactionId);
        return this;
    }

    /** The affiliation (store). */
    public ProductAction setTransactionAffiliation(String affiliation) {
        fields.put("&ta", affiliation);
        return this;
    }

    /** The revenue. */
    public ProductAction setTransactionRevenue(double revenue) {
        fields.put("&tr", String.valueOf(revenue));
        return this;
    }

    /** The action's hit fields. */
    public Map<String, String> fields() {
        return new TreeMap<>(fields);
    }
}
