package com.gmail.simonhalim.accounting;

import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.d_2;

public class AdRequestFactory {
    /**
     * A new d_2 chain is built on every call. The string arguments are used as they stand, and the
     * chain must end with a().
     */
    public static b_2 buildAdRequest() {
        return new d_2()
                .b(b_2.a)
                .b("ACFBB33A0077277617CFCB71EBB7ABC7")
                .b("A9CC6C094DBC702FF47CA217C6552977")
                .b("BA8FFBFE66D10A23DDD9B74A6BB22803")
                .a();
    }
}
