/*
 * Plain stand-in for the ad service's ad request, holding the test devices it names.
 */
package com.google.android.gms.ads;

import java.util.List;

public class b_2 {
    /** The emulator, as a test device. */
    public static final String a = "emulator";

    final List<String> testDevices;

    b_2(List<String> testDevices) {
        this.testDevices = testDevices;
    }
}
