/*
 * Applies a finished purchase for BillingActivity. A successful ad-removal purchase marks the user
 * as premium in preferences and disables Remove Ads. A successful donation is consumed right away,
 * with the outcome going to the activity's consume listener. A failed result or a cleared billing
 * helper ends the callback with no changes.
 */
package com.gmail.simonhalim.ui;

import com.gmail.simonhalim.billing.BillingResult;
import com.gmail.simonhalim.billing.Purchase;
import com.gmail.simonhalim.billing.PurchaseListener;
import com.gmail.simonhalim.accounting.AppPreferences;

class PurchaseFinishedListener implements PurchaseListener {

    final BillingActivity activity;

    PurchaseFinishedListener(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        if (activity.billingHelper == null)
            return;
        if (!result.isFailure()) {
            if (purchase.getSku().equals("daily_accounting.ads_free")) {
                AppPreferences.setPremiumUser(true, activity);
                activity.removeAdsButton.setEnabled(false);
            } else if (purchase.getSku().equals("daily_accounting.donate")) {
                activity.billingHelper.consume(purchase, activity.consumeListener);
            }
        }
    }
}
