package com.priledor;

/**
 * Page margins in points; only the left and top ones are kept.
 */
public class Margins {
    public final float left;
    public final float top;

    public Margins(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
    }
}
