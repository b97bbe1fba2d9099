package com.priledor;

/**
 * RGB colors packed as 0xRRGGBB.
 */
public class Color {
    public static final int BLACK = 0x000000;
}
