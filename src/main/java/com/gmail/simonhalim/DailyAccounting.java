/*
 * Starts in-app billing when the application process is created, keeping one BillingHelper in a
 * field that the two handlers read and later clear. Setup completion goes to purchaseListener,
 * which asks for inventory, and the inventory result reaches inventoryListener.
 */
package com.gmail.simonhalim;

import android.app.Application;

import com.gmail.simonhalim.billing.BillingHelper;
import com.gmail.simonhalim.billing.BillingSetupListener;
import com.gmail.simonhalim.billing.InventoryListener;

public class DailyAccounting extends Application {
    BillingHelper billing;
    /**
     * Both handlers get this application object so they can read and null the billing field; they
     * are created during field initialization, before onCreate assigns billing.
     */
    BillingSetupListener purchaseListener = new PurchaseFinishedHandler(this);
    InventoryListener inventoryListener   = new InventoryHandler(this);
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        billing = new BillingHelper(getApplicationContext(), base64EncodedPublicKey);
        billing.setDebugLogging(false);
        // Setup is started last, after debug logging is configured, so the listener may run at any
        // point from here on.
        billing.startSetup(purchaseListener);
        
    }
}
