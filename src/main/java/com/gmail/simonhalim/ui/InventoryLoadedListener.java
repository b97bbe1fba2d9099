/*
 * Handles the inventory query result for BillingActivity's purchase screen. On success it looks up
 * details for the ad-removal and donation items. When both are present, it shows their prices on
 * the buttons, enables them and hides the loading view. When either is missing, it sends an
 * analytics event and switches the activity to its billing-unavailable state. A failed query
 * leaves the screen unchanged.
 */
package com.gmail.simonhalim.ui;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import android.view.View;

import com.gmail.simonhalim.billing.BillingResult;
import com.gmail.simonhalim.billing.Inventory;
import com.gmail.simonhalim.billing.InventoryListener;
import com.gmail.simonhalim.billing.SkuDetails;

class InventoryLoadedListener implements InventoryListener {

    final BillingActivity activity;

    InventoryLoadedListener(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInventoryLoaded(BillingResult result, Inventory inventory) {
        // A null billing helper ends the callback here, before any view is touched.
        if (activity.billingHelper == null)
            return;
        if (!result.isFailure()) {
            SkuDetails adsFreeSku = inventory.getSkuDetails("daily_accounting.ads_free");
            SkuDetails donateSku = inventory.getSkuDetails("daily_accounting.donate");

            if (adsFreeSku != null && donateSku != null) {
                activity.removeAdsButton.setText("Remove Ads (" + adsFreeSku.getPrice() + ")");
                activity.donateButton.setText("Donate " + donateSku.getPrice());

                // Remove Ads is enabled only while the inventory holds no purchase of the
                // ad-removal item. Donate is enabled unconditionally, since finished donations are
                // consumed in PurchaseFinishedListener.
                if (inventory.getPurchase("daily_accounting.ads_free") == null) {
                    activity.removeAdsButton.setEnabled(true);
                } else {
                    activity.removeAdsButton.setEnabled(false);
                }

                activity.donateButton.setEnabled(true);
                activity.loadingView.setVisibility(View.GONE);

            } else {
                EasyTracker.getInstance(activity.context).send(
                        MapBuilder.createEvent("BillingActivity",
                                "onQueryInventoryFinished",
                                "SKU details is null",
                                null).build());
                activity.onBillingUnavailable();
            }
        }
    }
}
