package com.priledor;

/**
 * Page sizes in points, width then height.
 */
public class v {
    /** US Letter. */
    public static final float[] a = { 612, 792 };
}
