package com.gmail.simonhalim.accounting;

import com.google.android.gms.ads.AdRequest;

public class AdRequestFactory {
    /**
     * A new builder chain is built on every call. The string arguments are used as they stand, and
     * the chain must end with build().
     */
    public static AdRequest buildAdRequest() {
        return new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("ACFBB33A0077277617CFCB71EBB7ABC7")
                .addTestDevice("A9CC6C094DBC702FF47CA217C6552977")
                .addTestDevice("BA8FFBFE66D10A23DDD9B74A6BB22803")
                .build();
    }
}
