/*
 * Sets up in-app billing through a BillingHelper in onCreate and leaves the rest to listener
 * objects, each built with this activity. Setup reports to an InventoryStartListener; the
 * inventory, purchase and consume listeners are field initializers, so they exist as soon as the
 * instance does. Both buttons share one PurchaseClickListener, and the helper is disposed in
 * onDestroy. Tracking follows the activity's start and stop while AppPreferences.trackingEnabled
 * is set.
 */
package com.gmail.simonhalim.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.gmail.simonhalim.R;
import com.gmail.simonhalim.accounting.AppPreferences;
import com.gmail.simonhalim.billing.BillingHelper;
import com.gmail.simonhalim.billing.ConsumeListener;
import com.gmail.simonhalim.billing.InventoryListener;
import com.gmail.simonhalim.billing.PurchaseListener;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Sells the ads-free upgrade and takes donations. The buttons stay disabled until the inventory
 * has loaded with both products' prices.
 */
public class BillingActivity extends Activity {
    /**
     * Package-private, like the fields below, so classes in this package that hold this activity
     * can read and change them.
     */
    Context context;
    BillingHelper billingHelper;
    Button removeAdsButton;
    Button donateButton;
    TextView loadingView;
    InventoryListener inventoryListener = new InventoryLoadedListener(this);
    PurchaseListener purchaseListener = new PurchaseFinishedListener(this);
    ConsumeListener consumeListener = new ConsumeFinishedListener(this);

    /**
     * Only replaces the loading text; the buttons are left in whatever state they already have.
     */
    final void onBillingUnavailable() {
        loadingView.setText("In-app billing is not available.");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_activity);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;

        loadingView = (TextView) findViewById(R.id.loading_text);
        removeAdsButton = (Button) findViewById(R.id.action_remove_ads);
        donateButton = (Button) findViewById(R.id.donate_button);
        PurchaseClickListener clickListener = new PurchaseClickListener(this);
        removeAdsButton.setOnClickListener(clickListener);
        donateButton.setOnClickListener(clickListener);

        billingHelper = new BillingHelper(context, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        billingHelper.startSetup(new InventoryStartListener(this));
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy and then cleared, the counterpart of the helper built in
        // onCreate.
        billingHelper.dispose();
        billingHelper = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (AppPreferences.trackingEnabled) {
            EasyTracker.getInstance(context).activityStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (AppPreferences.trackingEnabled) {
            EasyTracker.getInstance(context).activityStop(this);
        }
    }
}
