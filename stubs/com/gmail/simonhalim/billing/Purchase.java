/*
 * Part of the plain stand-in for the app store's billing service (see BillingHelper).
 */
package com.gmail.simonhalim.billing;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
