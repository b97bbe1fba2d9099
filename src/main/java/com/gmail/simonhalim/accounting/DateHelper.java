package com.gmail.simonhalim.accounting;

import a.a.a.b_2;
import a.a.a.i;
import a.a.a.q;

/**
 * All dates built here use the UTC zone, whatever the device zone is.
 */
public class DateHelper {

	public static b_2 today() {
		return q.a().a(i.a("UTC"));
	}

	/**
	 * Midnight, with hour and minute zero, in UTC like every date these helpers build.
	 */
	public static b_2 dateOf(int year, int month, int day) {
		b_2 date = new b_2(year, month, day, 0, 0, i
				.a("UTC"));
		return date;
	}

	public static b_2 dateFromMillis(long milliseconds) {
		b_2 date = new b_2(milliseconds, i.a("UTC"));
		return date;
	}

	public static b_2 copyDate(b_2 date) {
		return dateOf(date.c(), date.e(), date.f());
	}

}
