/*
 * Part of the plain stand-in for the app store's billing service (see BillingHelper).
 */
package com.gmail.simonhalim.billing;

public interface InventoryListener {
    void onInventoryLoaded(BillingResult result, Inventory inventory);
}
