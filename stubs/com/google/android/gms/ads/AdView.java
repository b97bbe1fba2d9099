/*
 * Plain stand-in for the ad service's banner view. It loads and shows no ad: it only keeps the last
 * request so the screen can run without the ad service.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    b_2 request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Load an ad for the request. */
    public void a(b_2 request) {
        this.request = request;
    }

    /** Destroy. */
    public void a() {
        request = null;
    }

    /** Pause. */
    public void b() {
    }

    /** Resume. */
    public void c() {
    }
}
