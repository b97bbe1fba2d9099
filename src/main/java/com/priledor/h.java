package com.priledor;

/**
 * RGB colors packed as 0xRRGGBB.
 */
public class h {
    public static final int a = 0x000000;
}
