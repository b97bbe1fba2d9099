/*
 * Receives the result of the inventory query and stores, as the premium-user preference, whether
 * the "daily_accounting.ads_free" purchase is owned. It then disposes of the application's shared
 * BillingHelper and clears the reference to it.
 */
package com.gmail.simonhalim;

import com.gmail.simonhalim.billing.BillingResult;
import com.gmail.simonhalim.billing.Inventory;
import com.gmail.simonhalim.billing.InventoryListener;
import com.gmail.simonhalim.accounting.AppPreferences;

class InventoryHandler implements InventoryListener {
    final DailyAccounting app;
    
    InventoryHandler(DailyAccounting app){
        this.app = app;
    }
    
    @Override
    public void onInventoryLoaded(BillingResult result, Inventory inventory) {            
        // A null helper means billing was already torn down, so nothing is recorded.
        if (app.billing  == null ) return;

        // When the query fails the stored premium flag keeps its previous value, but the helper is
        // still disposed below.
        if (result.isSuccess()) {
            int ret = -1;                
            if (inventory.getPurchase("daily_accounting.ads_free") != null) {
                ret = 0;
            }
            
            if (ret == 0) {
                AppPreferences.setPremiumUser(true, app.getApplicationContext());
            } else {
                AppPreferences.setPremiumUser(false, app.getApplicationContext());
            }
        }
        
        // Disposal runs after success or failure alike; setting the field to null makes any later
        // callback in either handler return early.
        app.billing.dispose();
        app.billing = null;
    }
}
