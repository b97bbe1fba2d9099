/*
 * Creates and migrates the SQLite ledger file, which stores amounts as whole cents. onCreate
 * builds the current schema in one transaction and seeds it: categories, system accounts and
 * default accounts come from string-array resources, plus one user row, 132 monthly periods and 11
 * yearly accounting periods. onUpgrade runs each "oldVersion < N" block in ascending order, so an
 * old file passes through every later step. Tables that change column types are rebuilt by
 * renaming the old table, creating the new one, copying rows across with conversion, and dropping
 * the old table.
 */
package com.gmail.simonhalim.accounting;

import org.joda.time.DateTime;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.gmail.simonhalim.R;

public class LedgerDatabaseHelper extends SQLiteOpenHelper {
    /**
     * BackupHelper and AlarmReceiver use this name to locate the file they back up and restore.
     */
    public static final String DATABASE = "default.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, so each increase
     * needs a matching "oldVersion < N" block.
     */
    private static final int DATABASE_VERSION = 7;
    /**
     * Used to read the seed string arrays in onCreate and in the version 7 step.
     */
    private Context appContext;

    public LedgerDatabaseHelper(Context context) {
        super(context, DATABASE, null, DATABASE_VERSION);
        this.appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.beginTransaction();
        // normal_balance holds 1 or -1, as the version 7 step sets it; debit, credit and balance
        // amounts in the other tables are whole cents.
        database.execSQL("CREATE TABLE Account(_id INTEGER PRIMARY KEY, account_number TEXT, account_name TEXT, account_category INTEGER, account_type TEXT, normal_balance INTEGER, inactive INTEGER, system INTEGER);");
        database.execSQL("CREATE TABLE AccountCategory(_id INTEGER PRIMARY KEY, category_name TEXT, account_type TEXT, normal_balance INTEGER, report_group INTEGER);");
        database.execSQL("CREATE TABLE AccountBalance(_id INTEGER PRIMARY KEY, account_id INTEGER, period_id INTEGER, normal_balance INTEGER, debit INTEGER, credit INTEGER, balance INTEGER);");
        // date holds epoch milliseconds; the version 5 step converts older text dates to this
        // form.
        database.execSQL("CREATE TABLE Journal(_id INTEGER PRIMARY KEY, reference TEXT, date INTEGER, notes TEXT, period_id INTEGER, system INTEGER);");
        database.execSQL("CREATE TABLE JournalEntries(_id INTEGER PRIMARY KEY, journal_id INTEGER, row_num INTEGER, account_id INTEGER, debit INTEGER, credit INTEGER, description TEXT);");
        database.execSQL("CREATE TABLE Period(_id INTEGER PRIMARY KEY, name TEXT, start_date INTEGER, end_date INTEGER, active INTEGER);");
        // start_period and end_period are Period _id values, so a row spans a range of monthly
        // periods.
        database.execSQL("CREATE TABLE AccountingPeriod(_id INTEGER PRIMARY KEY, start_period INTEGER, end_period INTEGER);");
        database.execSQL("CREATE TABLE User(_id INTEGER PRIMARY KEY, username TEXT, password TEXT, salt TEXT);");
        database.execSQL("CREATE TABLE Config(_id INTEGER PRIMARY KEY, key TEXT, value TEXT);");
        database.execSQL("CREATE TABLE Template(_id INTEGER PRIMARY KEY, template_name TEXT, description TEXT);");
        database.execSQL("CREATE TABLE TemplateEntries(_id INTEGER PRIMARY KEY, template_id INTEGER, row_num INTEGER, account_id INTEGER, debit INTEGER, credit INTEGER, description TEXT);");

        //categories
        String[] categories = appContext.getResources().getStringArray(R.array.category_list);
        for (String category : categories) {
            database.execSQL("INSERT INTO AccountCategory (_id, category_name, account_type, normal_balance) values ("+category+")");
        }

        //default logins, without a password until one is set in the password editor
        ContentValues userValues = new ContentValues();
        // salt is left null, and the password stays empty until it is changed.
        userValues.put("username", "admin");
        userValues.put("password", "");
        database.insert("User", null, userValues);

        //system accounts
        String[] systemAccounts = appContext.getResources().getStringArray(R.array.system_account_list);
        for(String systemAccount : systemAccounts) {
            database.execSQL("INSERT INTO Account (_id, account_number, account_name, account_category, account_type, normal_balance, inactive, system) values (" + systemAccount + ")");
        }

        //default accounts
        String[] accounts = appContext.getResources().getStringArray(R.array.account_list);
        for(String account : accounts) {
            database.execSQL("INSERT INTO Account (account_number, account_name, account_category, account_type, normal_balance, inactive, system) values (" + account + ")");
        }

        // Creates default periods
        int startingYear = 2010;
        int endingYear = 2020;
        int periodId = 1;
        for (int year=startingYear; year<=endingYear; year++) {
            for (int month=1; month <=12; month++) {
                DateTime startDate = DateHelper.dateOf(year, month, 1);
                // The end is one millisecond before the next month starts, so periods never
                // overlap and leave no gap.
                DateTime endDate = startDate.plusMonths(1).minusMillis(1);

                ContentValues periodValues = new ContentValues();
                periodValues.put("_id", periodId);
                periodValues.put("name", month+"/"+year);
                periodValues.put("start_date", startDate.getMillis());
                periodValues.put("end_date", endDate.getMillis());
                periodValues.put("active", 0);

                database.insert("Period", null, periodValues);
                periodId++;
            }
        }

        //default accounting periods, one per year of the default periods
        int apId = 1;
        // i runs from 0 to 10, giving 11 rows: i = 0 spans periods 1 to 12 and i = 10 spans 121 to
        // 132, the last monthly period created above.
        for (int i=0; i<=10; i++) {
            ContentValues values = new ContentValues();
            values.put("_id", apId);
            values.put("start_period", i*12+1);
            values.put("end_period", i*12+12);
            database.insert("AccountingPeriod", null, values);
            apId++;
        }

        // Without this call, endTransaction rolls back every table and seed row.
        database.setTransactionSuccessful();
        database.endTransaction();

        Log.d("DatabaseHelper", "onCreate is executed");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.d("DatabaseHelper", "onUpgrade is executed");

        // Each block checks only the stored version, so a file at version 4 runs the steps for 5,
        // 6 and 7 in that order.
        if (oldVersion < 3) {
            database.beginTransaction();
            database.execSQL("CREATE TABLE Template(_id INTEGER PRIMARY KEY, template_name TEXT, description TEXT);");
            // debit and credit start as TEXT here; the version 5 step, which always runs after
            // this one, rebuilds the table with INTEGER cents.
            database.execSQL("CREATE TABLE TemplateEntries(_id INTEGER PRIMARY KEY, template_id INTEGER, row_num INTEGER, account_id INTEGER, debit TEXT, credit TEXT, description TEXT);");
            database.setTransactionSuccessful();
            database.endTransaction();
        }

        if (oldVersion < 4) {
            database.beginTransaction();
            // Dropping the table discards existing users; the recreated table adds salt and holds
            // only the default user.
            database.execSQL("DROP TABLE User");
            database.execSQL("CREATE TABLE User(_id INTEGER PRIMARY KEY, username TEXT, password TEXT, salt TEXT);");
            //default logins, without a password until one is set in the password editor
            ContentValues userValues = new ContentValues();
            userValues.put("username", "admin");
            userValues.put("password", "");
            database.insert("User", null, userValues);
            database.setTransactionSuccessful();
            database.endTransaction();
        }

        if (oldVersion < 5) {
            database.beginTransaction();
            //migrate Journal table
            database.execSQL("ALTER TABLE Journal RENAME TO Journal_old");
            database.execSQL("CREATE TABLE Journal(_id INTEGER PRIMARY KEY, reference TEXT, date INTEGER, notes TEXT, period_id INTEGER, system INTEGER);");
            String strSql = "SELECT _id, reference, date, notes, period_id, system FROM Journal_old";
            Cursor cursor = database.rawQuery(strSql, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    values.put("_id", cursor.getLong(0));
                    values.put("reference", cursor.getString(1));
                    // The old text date is parsed by Joda's ISO parser and saved as milliseconds.
                    values.put("date", DateHelper.copyDate(DateTime.parse(cursor.getString(2))).getMillis());
                    values.put("notes", cursor.getString(3));
                    values.put("period_id", cursor.getLong(4));
                    values.put("system", cursor.getInt(5));
                    database.insert("Journal", null, values);
                } while (cursor.moveToNext());
            }
            cursor.close();
            database.execSQL("DROP TABLE Journal_old");

            //migrate JournalEntries table
            database.execSQL("ALTER TABLE JournalEntries RENAME TO JournalEntries_old");
            database.execSQL("CREATE TABLE JournalEntries(_id INTEGER PRIMARY KEY, journal_id INTEGER, row_num INTEGER, account_id INTEGER, debit INTEGER, credit INTEGER, description TEXT);");
            // _id is not copied, so entries get new ids while journal_id keeps their link to the
            // copied journals.
            strSql = "SELECT journal_id, row_num, account_id, debit, credit, description FROM JournalEntries_old";
            cursor = database.rawQuery(strSql, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    values.put("journal_id", cursor.getLong(0));
                    values.put("row_num", cursor.getInt(1));
                    values.put("account_id", cursor.getLong(2));
                    //convert amounts: string(scale=2) to long(scale=0)
                    values.put("debit", CentsConverter.toCents(MoneyFormat.parseMoney(cursor.getString(3))));
                    values.put("credit", CentsConverter.toCents(MoneyFormat.parseMoney(cursor.getString(4))));
                    values.put("description", cursor.getString(5));
                    database.insert("JournalEntries", null, values);
                } while (cursor.moveToNext());
            }
            cursor.close();
            database.execSQL("DROP TABLE JournalEntries_old");

            //migrate Period table
            database.execSQL("ALTER TABLE Period RENAME TO Period_old");
            // Old period rows are not copied. The 132 periods are recreated, taking ids 1 to 132
            // in insert order because the table is empty, and only the active flag carries over,
            // matched by _id.
            database.execSQL("CREATE TABLE Period(_id INTEGER PRIMARY KEY, name TEXT, start_date INTEGER, end_date INTEGER, active INTEGER);");
            // Creates default periods
            int startingYear = 2010;
            int endingYear = 2020;
            for (int year=startingYear; year<=endingYear; year++) {
                for (int month=1; month <=12; month++) {
                    DateTime startDate = DateHelper.dateOf(year, month, 1);
                    DateTime endDate = startDate.plusMonths(1).minusMillis(1);

                    ContentValues values = new ContentValues();
                    values.put("name", month+"/"+year);
                    values.put("start_date", startDate.getMillis());
                    values.put("end_date", endDate.getMillis());
                    values.put("active", 0);

                    database.insert("Period", null, values);
                }
            }
            //set the current active period
            strSql = "SELECT _id, active FROM Period_old";
            cursor = database.rawQuery(strSql, null);
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getInt(1) == 1) {
                        database.execSQL("UPDATE Period set active = 1 WHERE _id="+cursor.getLong(0));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            database.execSQL("DROP TABLE Period_old");

            //migrate AccountBalance table
            database.execSQL("ALTER TABLE AccountBalance RENAME TO AccountBalance_old");
            database.execSQL("CREATE TABLE AccountBalance(_id INTEGER PRIMARY KEY, account_id INTEGER, period_id INTEGER, normal_balance INTEGER, debit INTEGER, credit INTEGER, balance INTEGER);");
            // Balance rows get new _id values; account_id and period_id are copied unchanged.
            strSql = "SELECT account_id, period_id, normal_balance, debit, credit, balance FROM AccountBalance_old";
            cursor = database.rawQuery(strSql, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    values.put("account_id", cursor.getLong(0));
                    values.put("period_id", cursor.getLong(1));
                    values.put("normal_balance", cursor.getLong(2));
                    //convert amounts: string(scale=2) to long(scale=0)
                    values.put("debit", CentsConverter.toCents(MoneyFormat.parseMoney(cursor.getString(3))));
                    values.put("credit", CentsConverter.toCents(MoneyFormat.parseMoney(cursor.getString(4))));
                    values.put("balance", CentsConverter.toCents(MoneyFormat.parseMoney(cursor.getString(5))));
                    database.insert("AccountBalance", null, values);
                } while (cursor.moveToNext());
            }
            cursor.close();
            database.execSQL("DROP TABLE AccountBalance_old");

            //migrate TemplateEntries table
            database.execSQL("ALTER TABLE TemplateEntries RENAME TO TemplateEntries_old");
            database.execSQL("CREATE TABLE TemplateEntries(_id INTEGER PRIMARY KEY, template_id INTEGER, row_num INTEGER, account_id INTEGER, debit INTEGER, credit INTEGER, description TEXT);");
            strSql = "SELECT template_id, row_num, account_id, debit, credit, description FROM TemplateEntries_old";
            cursor = database.rawQuery(strSql, null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    values.put("template_id", cursor.getLong(0));
                    values.put("row_num", cursor.getInt(1));
                    values.put("account_id", cursor.getLong(2));
                    //convert amounts: string(scale=2) to long(scale=0)
                    values.put("debit", CentsConverter.toCents(MoneyFormat.parseMoney(cursor.getString(3))));
                    values.put("credit", CentsConverter.toCents(MoneyFormat.parseMoney(cursor.getString(4))));
                    values.put("description", cursor.getString(5));
                    database.insert("TemplateEntries", null, values);
                } while (cursor.moveToNext());
            }
            cursor.close();
            database.execSQL("DROP TABLE TemplateEntries_old");

            database.setTransactionSuccessful();
            database.endTransaction();
        }

        if (oldVersion < 6) {
            // Adds the same 11 yearly rows that onCreate writes, each spanning twelve Period ids.
            database.execSQL("CREATE TABLE AccountingPeriod(_id INTEGER PRIMARY KEY, start_period INTEGER, end_period INTEGER);");

            //default accounting periods, one per year of the default periods
            int apId = 1;
            for (int i=0; i<=10; i++) {
                ContentValues values = new ContentValues();
                values.put("_id", apId);
                values.put("start_period", i*12+1);
                values.put("end_period", i*12+12);
                database.insert("AccountingPeriod", null, values);
                apId++;
            }
        }

        if (oldVersion < 7) {
            database.beginTransaction();

            // reload categories and remap account categories
            database.execSQL("DELETE FROM AccountCategory");
            String[] categories = appContext.getResources().getStringArray(R.array.category_list);
            for (String category : categories) {
                database.execSQL("INSERT INTO AccountCategory (_id, category_name, account_type, normal_balance) values (" + category + ")");
            }
            // CASE reads each row's old value once, so all mappings apply together: 12 becomes 11
            // while 11 becomes 15, with no chaining that separate UPDATEs would cause.
            database.execSQL("UPDATE Account SET account_category = CASE account_category WHEN 11 THEN 15 WHEN 12 THEN 11 WHEN 14 THEN 15 WHEN 18 THEN 19 WHEN 21 THEN 25 WHEN 50 THEN 60 WHEN 60 THEN 90 ELSE account_category END");
            // This runs after the remap, so it tests the new numbers; for example, a former 50,
            // now 60, gets normal_balance 1.
            database.execSQL("UPDATE Account SET normal_balance = CASE account_category WHEN 40 THEN -1 WHEN 60 THEN 1 ELSE normal_balance END");

            // These fixes touch only rows whose account_name matches exactly.
            database.execSQL("UPDATE Account SET account_category = 90 WHERE account_name = 'Income summary'");
            database.execSQL("UPDATE Account SET account_number = '01', account_category = 18 WHERE account_name = 'Accumulated Depreciation'");
            database.execSQL("UPDATE Account SET normal_balance = -1 WHERE account_name = 'Long-term debt'");
            database.execSQL("UPDATE Account SET account_category = 50 WHERE account_name = 'Cost of sales'");
            database.execSQL("UPDATE Account SET account_category = 50 WHERE account_name = 'Selling expense'");
            database.execSQL("UPDATE Account SET account_number = '01' WHERE account_name = 'General and administration expense'");

            // sync Account balances (normal_balance) to its Account
            String strSql = "SELECT _id, normal_balance FROM Account";
            Cursor cursor = database.rawQuery(strSql, null);
            if (cursor.moveToFirst()) {
                do {
                    database.execSQL("UPDATE AccountBalance SET normal_balance = normal_balance * -1, balance = balance * -1 WHERE account_id = " + cursor.getLong(0) + " AND normal_balance != " + cursor.getLong(1));
                } while (cursor.moveToNext());
            }
            cursor.close();

            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }
}
