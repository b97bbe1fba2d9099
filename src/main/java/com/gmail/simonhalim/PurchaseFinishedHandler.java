/*
 * Continues billing startup: once setup finishes successfully, it asks the shared BillingHelper
 * for inventory asynchronously, routing the result to the application's InventoryHandler.
 */
package com.gmail.simonhalim;

import com.gmail.simonhalim.billing.BillingResult;
import com.gmail.simonhalim.billing.BillingSetupListener;

class PurchaseFinishedHandler implements BillingSetupListener {
    final DailyAccounting app;
    
    PurchaseFinishedHandler(DailyAccounting app){
        this.app = app;
    }
    
    @Override
    public void onSetupFinished(BillingResult result) {
        if (app.billing  == null) return;
        // On failed setup the helper is kept, no inventory query runs, and the premium preference
        // keeps its earlier value.
        if (result.isFailure()) return;         
        
        app.billing.queryInventoryAsync(false, app.inventoryListener);
    }
}
