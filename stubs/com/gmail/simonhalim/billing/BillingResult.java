/*
 * Part of the plain stand-in for the app store's billing service (see BillingHelper).
 */
package com.gmail.simonhalim.billing;

public class BillingResult {
    private final boolean success;

    BillingResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }
}
