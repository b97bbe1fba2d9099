package com.priledor;

/**
 * Page sizes in points, width then height.
 */
public class PageSize {
    /** US Letter. */
    public static final float[] LETTER = { 612, 792 };
}
