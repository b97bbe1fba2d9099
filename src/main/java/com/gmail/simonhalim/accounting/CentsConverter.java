/*
 * Converts between decimal amounts and whole cents. toCents multiplies by 100 and truncates toward
 * zero, so 12.345 becomes 1234 and -12.345 becomes -1234. fromCents turns 1234 back into 12.34.
 */
package com.gmail.simonhalim.accounting;

import java.math.BigDecimal;

public class CentsConverter {

    public static long toCents(BigDecimal number) {
        BigDecimal bdCents = new BigDecimal("100");
        return number.multiply(bdCents).longValue();
    }

    public static BigDecimal fromCents(long number) {
        BigDecimal bdCents = new BigDecimal("100");
        return new BigDecimal(number).divide(bdCents);
    }
}
