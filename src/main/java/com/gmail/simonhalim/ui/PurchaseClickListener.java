/*
 * Starts a purchase flow for the clicked billing button: ad removal under request code 1, or
 * donation under request code 2. Both report to the activity's purchase listener, and clicks on
 * other views do nothing.
 */
package com.gmail.simonhalim.ui;

import android.view.View;

import com.gmail.simonhalim.R;

class PurchaseClickListener implements View.OnClickListener {

    final BillingActivity activity;

    PurchaseClickListener(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_remove_ads:
                activity.billingHelper.launchPurchase(
                        activity, "daily_accounting.ads_free", 1, activity.purchaseListener);
                break;
            case R.id.donate_button:
                activity.billingHelper.launchPurchase(activity, "daily_accounting.donate", 2, activity.purchaseListener);
                break;
        }
    }
}
