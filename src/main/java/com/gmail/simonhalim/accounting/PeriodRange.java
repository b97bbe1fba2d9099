package com.gmail.simonhalim.accounting;

/*
 * Period range object
 */

public class PeriodRange {
	/**
	 * Both fields are -1 when getPeriodRange finds no enclosing accounting period.
	 */
	public long startPeriod, endPeriod;
}
