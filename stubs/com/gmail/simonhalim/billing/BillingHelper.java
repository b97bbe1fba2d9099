/*
 * Plain stand-in for the app store's billing service. The store it talks to offers nothing and the
 * user owns nothing: setup and inventory queries succeed with an empty inventory, and every
 * purchase fails. Nothing here makes a user paid. Answers come at once, on the caller's thread.
 */
package com.gmail.simonhalim.billing;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public class BillingHelper {
    /** The store's one inventory for this user. */
    static final Inventory store = new Inventory();

    public BillingHelper(Context context, String publicKey) {
    }

    public void setDebugLogging(boolean enabled) {
    }

    public void startSetup(BillingSetupListener listener) {
        listener.onSetupFinished(new BillingResult(true));
    }

    public void queryInventoryAsync(boolean querySkuDetails, InventoryListener listener) {
        listener.onInventoryLoaded(new BillingResult(true), store);
    }

    public void queryInventory(boolean querySkuDetails, List skus, InventoryListener listener) {
        listener.onInventoryLoaded(new BillingResult(true), store);
    }

    public void launchPurchase(Activity activity, String sku, int requestCode, PurchaseListener listener) {
        listener.onPurchaseFinished(new BillingResult(false), null);
    }

    public void consume(Purchase purchase, ConsumeListener listener) {
        listener.onConsumeFinished(purchase, new BillingResult(store.purchases.remove(purchase.getSku()) != null));
    }

    public void dispose() {
    }
}
