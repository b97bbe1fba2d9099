/*
 * Queries and activates accounting periods in the database from DatabaseProvider. Lookups that
 * find nothing return -1, and the date getters return today's date instead. Activation is lazy:
 * getPeriodIdForDate activates a matched inactive period through activatePeriods, which seeds
 * AccountBalance rows for it and for any gap up to the active block.
 */
package com.gmail.simonhalim.accounting;

import org.joda.time.DateTime;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class PeriodQueries {
	/**
	 * activatePeriods takes the -1 returned here to mean that no period is active yet.
	 */
	public static long getFirstActivePeriodId(Context context) {
		SQLiteDatabase db = DatabaseProvider.getDatabase(context);
		Cursor c = db.rawQuery("SELECT _id FROM Period WHERE active = 1 "
				+ "ORDER BY _id ASC LIMIT 1", null);
		long firstActivePeriod;
		if (c.moveToFirst()) {
			firstActivePeriod = c.getLong(0);
		} else {
			firstActivePeriod = -1;
		}
		c.close();
		return firstActivePeriod;
	}

	/**
	 * Matches epoch milliseconds against start_date and end_date, with both ends inclusive. It
	 * returns -1 when no period covers the date. When one does and it is inactive, that period is
	 * activated as a side effect.
	 */
	public static long getPeriodIdForDate(Context context, DateTime date) {
		SQLiteDatabase db = DatabaseProvider.getDatabase(context);
		Cursor c = db.rawQuery(String.format(
				" SELECT _id FROM Period WHERE start_date <= %1$s "
						+ "AND end_date >= %1$s", date.getMillis()), null);
		long periodId = -1;
		if (c.moveToFirst()) {
			periodId = c.getLong(0);
			if (!isPeriodActive(context, periodId)) {
				activatePeriods(context, periodId);
			}
		}
		c.close();
		return periodId;
	}

	/**
	 * Finds the AccountingPeriod row whose start_period..end_period span contains the given id.
	 * For example, period 7 falls in a row with start 1 and end 12. Both fields are -1 when no row
	 * matches.
	 */
	public static PeriodRange getPeriodRange(Context context, long period) {

		SQLiteDatabase db = DatabaseProvider.getDatabase(context);
		Cursor c = db.rawQuery(
				"SELECT _id, start_period, end_period "
						+ "FROM AccountingPeriod " + "WHERE start_period <= "
						+ period + " AND " + "end_period >= " + period, null);
		PeriodRange range = new PeriodRange();

		if (c.moveToFirst()) {
			range.startPeriod = c.getLong(1);
			range.endPeriod = c.getLong(2);
		} else {
			range.startPeriod = -1;
			range.endPeriod = -1;
		}

		c.close();
		return range;
	}

	public static long getLastActivePeriodId(Context context) {
		SQLiteDatabase db = DatabaseProvider.getDatabase(context);
		Cursor c = db.rawQuery("SELECT _id FROM Period WHERE active = 1 "
				+ "ORDER BY _id DESC LIMIT 1", null);
		long lastActivePeriod = -1;
		if (c.moveToFirst()) {
			lastActivePeriod = c.getLong(0);
		}
		c.close();
		return lastActivePeriod;
	}

	/**
	 * Falls back to today at midnight UTC, rather than failing, when the id is unknown.
	 */
	public static DateTime getPeriodEndDate(Context context, long periodId) {
		SQLiteDatabase db = DatabaseProvider.getDatabase(context);
		Cursor c = db.rawQuery("SELECT end_date FROM Period where _id = "
				+ periodId, null);
		DateTime date;
		if (c.moveToFirst()) {
			date = DateHelper.dateFromMillis(c.getLong(0));
		} else {
			date = DateHelper.today();
		}
		c.close();
		return date;
	}

	public static DateTime getPeriodStartDate(Context context, long periodId) {
		SQLiteDatabase db = DatabaseProvider.getDatabase(context);
		Cursor c = db.rawQuery("SELECT start_date FROM Period where _id = "
				+ periodId, null);
		DateTime date;
		if (c.moveToFirst()) {
			date = DateHelper.dateFromMillis(c.getLong(0));
		} else {
			date = DateHelper.today();
		}
		c.close();
		return date;
	}

	public static boolean isPeriodActive(Context context, long periodId) {
		SQLiteDatabase db = DatabaseProvider.getDatabase(context);
		String stmt = "SELECT COUNT(*) FROM Period WHERE active = 1 "
				+ "AND _id=" + periodId;
		SQLiteStatement compiledStmt = db.compileStatement(stmt);
		long count = compiledStmt.simpleQueryForLong();
		compiledStmt.close();
		return count > 0 ? true : false;		
	}

	/**
	 * Creates AccountBalance rows and sets active = 1 for periodId and any periods between it and
	 * the current active block, all in one transaction. Example: with last active period 5 and
	 * target 8, periods 6, 7 and 8 are each copied from 5, 6 and 7.
	 */
	private static void activatePeriods(Context context, long periodId) {
		SQLiteDatabase db = DatabaseProvider.getDatabase(context);
		long firstActivePeriodId = getFirstActivePeriodId(context);
		long lastActivePeriodId = getLastActivePeriodId(context);
		String stmt;

		db.beginTransaction();
		// When no period is active yet, only periodId gets rows, with one zero row per Account.
		if (firstActivePeriodId == -1) {
			stmt = " INSERT INTO AccountBalance (account_id, period_id, "
					+ "normal_balance, debit, credit, balance) " + "SELECT _id "
					+ "AS account_id, %1$s AS period_id, normal_balance, 0 "
					+ "AS debit, 0 AS credit, 0 AS balance " + "FROM Account "
					+ "ORDER BY account_number";
			db.execSQL(String.format(stmt, periodId));
			db.execSQL("UPDATE Period SET active = 1 WHERE _id = " + periodId);
		} else if (periodId > lastActivePeriodId) {
			// Period ids are taken to be consecutive, so p - 1 is the previous period. Each new
			// period carries over balance and starts with zero debit and credit.
			for (long p = lastActivePeriodId + 1; p <= periodId; p++) {
				stmt = " INSERT INTO AccountBalance (account_id, period_id, "
						+ "normal_balance, debit, credit, balance) "
						+ "SELECT account_id, %1$s AS period_id, normal_balance, "
						+ "0 as debit, 0 as credit, balance "
						+ "FROM AccountBalance WHERE period_id = %2$s";
				db.execSQL(String.format(stmt, p, p - 1));
				// At the first period of its AccountingPeriod range, balances of accounts with
				// account_type 'N' restart at zero instead of carrying over.
				if (p == getPeriodRange(context, p).startPeriod) {
					db.execSQL("UPDATE AccountBalance SET balance = 0 WHERE "
							+ "period_id = " + p + " AND account_id IN (SELECT "
							+ "_id FROM Account WHERE account_type = 'N')");
				}
				db.execSQL("UPDATE Period SET active = 1 WHERE _id = " + p);
			}
		} else if (periodId < firstActivePeriodId) {
			// Fills backward from periodId up to, but not including, the first active period,
			// giving zero balances rather than copies. Example: with first active period 4 and
			// target 2, periods 2 and 3 are activated.
			for (long p = periodId; p < firstActivePeriodId; p++) {
				stmt = " INSERT INTO AccountBalance (account_id, period_id, "
						+ "normal_balance, debit, credit, balance) "
						+ "SELECT _id AS account_id, %1$s AS period_id, "
						+ "normal_balance, 0 AS debit, 0 AS credit, 0 AS "
						+ "balance FROM Account ORDER BY account_number";
				db.execSQL(String.format(stmt, p));
				db.execSQL("UPDATE Period SET active = 1 WHERE _id = " + p);
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();

	}
}
