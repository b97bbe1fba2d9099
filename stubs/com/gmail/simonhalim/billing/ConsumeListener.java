/*
 * Part of the plain stand-in for the app store's billing service (see BillingHelper).
 */
package com.gmail.simonhalim.billing;

public interface ConsumeListener {
    void onConsumeFinished(Purchase purchase, BillingResult result);
}
