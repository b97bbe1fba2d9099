/*
 * Part of the plain stand-in for the app store's billing service (see BillingHelper).
 */
package com.gmail.simonhalim.billing;

import java.util.HashMap;
import java.util.Map;

/** What the user owns and what the store offers, by SKU. */
public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
    final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
