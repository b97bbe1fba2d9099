/*
 * Creates Joda DateTimes in UTC, either at midnight of a given day or from epoch milliseconds.
 */
package com.gmail.simonhalim.accounting;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

public class DateHelper {

	/**
	 * Uses today's date in the default zone but returns its midnight in UTC.
	 */
	public static DateTime today() {
		return LocalDate.now().toDateTimeAtStartOfDay(DateTimeZone.forID("UTC"));
	}

	public static DateTime dateOf(int year, int month, int day) {
		DateTime date = new DateTime(year, month, day, 0, 0, DateTimeZone
				.forID("UTC"));
		return date;
	}

	public static DateTime dateFromMillis(long milliseconds) {
		DateTime date = new DateTime(milliseconds, DateTimeZone.forID("UTC"));
		return date;
	}

	/**
	 * Keeps only the year, month and day, so any time of day is dropped.
	 */
	public static DateTime copyDate(DateTime date) {
		return dateOf(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth());
	}

}
