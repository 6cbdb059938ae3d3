// Stands in for the billing library's provider (the store's billing service). Nothing is ever
// paid here: no purchase is made or reported. The provider named "dummy" stands for a build that
// sells nothing and only says so; any other name is a store, whose shop the app opens.
package com.velbetec.payments;

import android.app.Activity;
import android.widget.Toast;

public class BillingServiceProvider {

    public static final String DUMMY = "dummy";

    private final String name;

    private BillingServiceProvider(String name) {
        this.name = name;
    }

    /** The provider of this name; null for no name. */
    public static BillingServiceProvider get(String name) {
        return name == null || name.isEmpty() ? null : new BillingServiceProvider(name);
    }

    public boolean isDummy() {
        return DUMMY.equals(name);
    }

    public void showBuyMessage(Activity activity) {
        Toast.makeText(activity, "Purchases are not available in this version.", Toast.LENGTH_LONG).show();
    }
}
