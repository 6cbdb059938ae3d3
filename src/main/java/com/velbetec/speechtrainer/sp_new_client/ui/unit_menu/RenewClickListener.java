/*
 * Positive button of the license-expired dialog: dismisses it, finishes the unit menu, then sends
 * the user on to buy. A dummy billing provider only shows its own buy message; otherwise a
 * small-shop purchase click is tracked and the "shop" route is opened.
 */
package com.velbetec.speechtrainer.sp_new_client.ui.unit_menu;

import android.view.View;

import com.velbetec.payments.BillingServiceProvider;
import com.velbetec.speechtrainer.TrainerApplication;

import lib.dialogs.material.alert.custom.ThreeButtonDialog;
import analytics.event.EventAction;
import navigation.routing.core.Router;

class RenewClickListener implements View.OnClickListener {
    final SpUnitMenuMaterialUiActivity activity;

    RenewClickListener(SpUnitMenuMaterialUiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ThreeButtonDialog.get(activity).dismiss();
        // finish() only schedules teardown, so the activity is still a usable context for the buy
        // message and routing below.
        activity.finish();
        BillingServiceProvider sp = BillingServiceProvider.get(TrainerApplication.getPaymentsConfig().getProviderName(activity.getApplicationContext()));
        // A null provider goes down the shop branch, the same as a real one.
        if (sp!=null && sp.isDummy()) {
            sp.showBuyMessage(activity);
        } else {
            TrainerApplication.getAnalytics().trackPurchaseEvent(
               EventAction.PurchaseActionClickSmallShop, 
               null, 
               null
            );
            Router.getInstance().route("shop").open(activity);
        }
    }
}
