/*
 * An immutable year, month and day built only through of; format hands the three fields to
 * DateHelper.dateOf and renders that date with the given pattern.
 */
package com.gmail.simonhalim.util;

import com.gmail.simonhalim.accounting.DateHelper;

/**
 * A calendar date with months 1 to 12, formatted as a UTC midnight through DateHelper.
 */
public class SimpleDate {
    private final int year;
    private final int month;
    private final int day;

    /**
     * No range checks: of accepts any ints.
     */
    private SimpleDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static SimpleDate of(int year, int month, int day) {
        return new SimpleDate(year, month, day);
    }

    public String format(String pattern) {
        return DateHelper.dateOf(year, month, day).toString(pattern);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
