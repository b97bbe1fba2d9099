package com.priledor;

/**
 * Page margins in points: a is the left margin and b the top one.
 */
public class w {
    public final float a;
    public final float b;

    public w(float left, float top, float right, float bottom) {
        this.a = left;
        this.b = top;
    }
}
