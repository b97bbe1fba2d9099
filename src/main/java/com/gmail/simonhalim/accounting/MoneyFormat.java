/*
 * Converts between money text and BigDecimal. formatMoney and parseMoney always use US symbols.
 * The "Rounded" pair uses the device's default locale. Failed parses and empty input give 0
 * instead of an exception.
 */
package com.gmail.simonhalim.accounting;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class MoneyFormat {

    public static String formatMoney(BigDecimal number) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        // The pattern has no grouping, and DecimalFormat rounds half-even, so 1234.5 gives
        // "1234.5" and 0.125 gives "0.12".
        formatter.applyPattern("#.##");
        return formatter.format(number);
    }

    public static BigDecimal parseMoney(String number) {
        BigDecimal amount;
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        formatter.setParseBigDecimal(true);

        if (TextUtils.isEmpty(number)) {
            amount = new BigDecimal("0");
        } else {
            try {
                // Parsing stops at the first character it cannot use, and the result is rounded
                // half-up to two places, so "1,234.567" gives 1234.57. Empty input returns 0 with
                // scale 0.
                amount = ((BigDecimal) formatter.parse(number)).setScale(2, RoundingMode.HALF_UP);
            } catch (ParseException e1) {
                e1.printStackTrace();
                amount = new BigDecimal("0");
            }
        }
        return amount;
    }

    public static String formatMoneyRounded(BigDecimal number) {
        String amount = "";

        if (number != null) {
            // Digit grouping and separators follow the default locale; null input returns an empty
            // string.
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance();
            formatter.setMaximumFractionDigits(2);
            amount = formatter.format(number);
        }

        return amount;
    }

    public static BigDecimal parseMoneyRounded(String number) {
        BigDecimal amount;
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance();
        formatter.setParseBigDecimal(true);

        if (number == null || "".equals(number)) {
            amount = new BigDecimal("0");
        } else  {
            try {
                // The default locale decides which separators are accepted; rounding is half-up to
                // two places, as in parseMoney.
                amount = ((BigDecimal) formatter.parse(number)).setScale(2, RoundingMode.HALF_UP);
            } catch (ParseException e1) {
                e1.printStackTrace();
                amount = new BigDecimal("0");
            }
        }
        return amount;
    }
}
