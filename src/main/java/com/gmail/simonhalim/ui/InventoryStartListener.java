/*
 * Continues billing startup for BillingActivity. Once setup succeeds, it queries the inventory
 * with the ad-removal and donation item ids added, and the activity's inventory listener receives
 * the result.
 */
package com.gmail.simonhalim.ui;

import com.gmail.simonhalim.billing.BillingResult;
import com.gmail.simonhalim.billing.BillingSetupListener;

import java.util.ArrayList;
import java.util.List;

class InventoryStartListener implements BillingSetupListener {

    final BillingActivity activity;

    InventoryStartListener(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        // Setup that finishes after the helper was cleared, or that fails, sends no query.
        if (activity.billingHelper == null)
            return;
        if (!result.isFailure()) {
            List additionalSkuList = new ArrayList();
            additionalSkuList.add("daily_accounting.ads_free");
            additionalSkuList.add("daily_accounting.donate");
            activity.billingHelper.queryInventory(true, additionalSkuList, activity.inventoryListener);
        }
    }
}
