/*
 * Plain stand-in for the crash reporter the app starts in MainActivity. It reports nothing.
 */
package com.b.a;

import android.content.Context;

public class d {
    public static void a(Context context) {
    }
}
