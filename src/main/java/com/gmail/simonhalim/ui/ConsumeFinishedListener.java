/*
 * Receives the outcome of consuming a purchase for BillingActivity. It returns early once the
 * activity's billing helper is null. Otherwise it separates a failed result from a successful
 * consume of the donation item, and neither branch does anything further.
 */
package com.gmail.simonhalim.ui;

import com.gmail.simonhalim.billing.BillingResult;
import com.gmail.simonhalim.billing.ConsumeListener;
import com.gmail.simonhalim.billing.Purchase;

class ConsumeFinishedListener implements ConsumeListener {

    final BillingActivity activity;

    ConsumeFinishedListener(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, BillingResult result) {
        if (activity.billingHelper == null)
            return;
        if (result.isFailure()) {

        } else if (purchase.getSku().equals("daily_accounting.donate")) {

        }
    }
}
