/*
 * Writes a version 3 default.db by hand with raw SQLite, then lets DatabaseProvider open it and
 * checks, table by table, what the upgrade to version 7 produced. Text amounts and dates become
 * integers, categories are renumbered and normal balances change. The period calendar is filled
 * out, and accounting periods and the login row are added. The @After hook closes the provider's
 * connection so the next test does not reuse it.
 */
package com.gmail.simonhalim.accounting;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.gmail.simonhalim.Books;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    @After
    public void closeDatabase() {
        DatabaseProvider.closeDatabase();
    }

    /** A default.db as version 3 left it: amounts and dates as text, no accounting periods. */
    private static void writeVersion3(Context context) {
        // openOrCreateDatabase cannot create the file while the databases folder is missing, so
        // the folder is made first.
        context.getDatabasePath("default.db").getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("default.db"), null);
        db.execSQL("CREATE TABLE Account(_id INTEGER PRIMARY KEY, account_number TEXT, account_name TEXT, account_category INTEGER, account_type TEXT, normal_balance INTEGER, inactive INTEGER, system INTEGER)");
        db.execSQL("CREATE TABLE AccountCategory(_id INTEGER PRIMARY KEY, category_name TEXT, account_type TEXT, normal_balance INTEGER, report_group INTEGER)");
        db.execSQL("CREATE TABLE AccountBalance(_id INTEGER PRIMARY KEY, account_id INTEGER, period_id INTEGER, normal_balance INTEGER, debit TEXT, credit TEXT, balance TEXT)");
        db.execSQL("CREATE TABLE Journal(_id INTEGER PRIMARY KEY, reference TEXT, date TEXT, notes TEXT, period_id INTEGER, system INTEGER)");
        db.execSQL("CREATE TABLE JournalEntries(_id INTEGER PRIMARY KEY, journal_id INTEGER, row_num INTEGER, account_id INTEGER, debit TEXT, credit TEXT, description TEXT)");
        db.execSQL("CREATE TABLE Period(_id INTEGER PRIMARY KEY, name TEXT, start_date TEXT, end_date TEXT, active INTEGER)");
        db.execSQL("CREATE TABLE User(_id INTEGER PRIMARY KEY, username TEXT, password TEXT, salt TEXT)");
        db.execSQL("CREATE TABLE Template(_id INTEGER PRIMARY KEY, template_name TEXT, description TEXT)");
        db.execSQL("CREATE TABLE TemplateEntries(_id INTEGER PRIMARY KEY, template_id INTEGER, row_num INTEGER, account_id INTEGER, debit TEXT, credit TEXT, description TEXT)");
        db.execSQL("INSERT INTO AccountCategory VALUES (12, 'Cash', 'R', 1, NULL), (40, 'Revenue', 'N', 1, NULL), (50, 'Expenses', 'N', 1, NULL)");
        // Cash was category 12, sales category 40 kept a normal balance of 1, rent was 50.
        db.execSQL("INSERT INTO Account VALUES (3, '01', 'Cash', 12, 'R', 1, 0, 0), (4, '01', 'Sales', 40, 'N', 1, 0, 0), (5, '01', 'Rent', 50, 'N', 1, 0, 0)");
        // Only this row's id and active flag are checked after the upgrade.
        db.execSQL("INSERT INTO Period VALUES (63, '3/2015', 'x', 'y', 1)");
        // The debit is written with a thousands separator and the balance with one decimal, so the
        // upgrade must read both forms; both end up as 123450 cents.
        db.execSQL("INSERT INTO AccountBalance (account_id, period_id, normal_balance, debit, credit, balance) VALUES "
                + "(3, 63, 1, '1,234.50', '0', '1234.5'), (4, 63, 1, '0', '1234.50', '-1234.50')");
        db.execSQL("INSERT INTO Journal VALUES (7, 'S-1', '2015-03-15T00:00:00.000+07:00', 'sale', 63, 0)");
        // Three decimals and an empty debit test the parsing: 1234.505 becomes 123451 cents,
        // rounded up from 123450.5, and the empty debit of the second line becomes 0.
        db.execSQL("INSERT INTO JournalEntries (journal_id, row_num, account_id, debit, credit, description) VALUES (7, 0, 3, '1234.505', '0', 'cash'), (7, 1, 4, '', '1234.50', 'sale')");
        db.execSQL("INSERT INTO TemplateEntries (template_id, row_num, account_id, debit, credit, description) VALUES (1, 0, 5, '99.99', '0', 'rent')");
        // The stored version is what makes the helper run its upgrade steps from 3 up to 7 on the
        // next open.
        db.setVersion(3);
        // Closing releases the file before DatabaseProvider opens it.
        db.close();
    }

    @Test
    public void version3DatabaseIsUpgradedToCentsNewCategoriesAndAccountingPeriods() {
        Context context = RuntimeEnvironment.getApplication();
        writeVersion3(context);

        // Asking for the database is what runs the upgrade.
        assertEquals(7, DatabaseProvider.getDatabase(context).getVersion());

        // The date text carries a +07:00 offset, yet the stored value is midnight UTC of the same
        // calendar day: March 1 at 1425168000000 plus 14 days of 86400000 ms gives 1426377600000.
        assertEquals("7|1426377600000|63", Books.rows("SELECT _id, date, period_id FROM Journal"));
        assertEquals("3|123451|0;4|0|123450", Books.rows("SELECT account_id, debit, credit FROM JournalEntries ORDER BY row_num"));
        assertEquals("5|9999|0", Books.rows("SELECT account_id, debit, credit FROM TemplateEntries"));
        // The single period row grows to 132 rows, January 2010 to December 2020. The sum of
        // active ids is 63, which the one active row 63 gives.
        assertEquals("132|63", Books.rows("SELECT COUNT(*), SUM(active * _id) FROM Period"));
        // Cash moves from category 12 to 11 and rent from 50 to 60, while sales keeps category 40
        // but takes a normal balance of -1.
        assertEquals("3|11|1;4|40|-1;5|60|1", Books.rows("SELECT _id, account_category, normal_balance FROM Account ORDER BY _id"));
        // Sales turned to a normal balance of -1, so its stored balance changes sign.
        assertEquals("3|1|123450|0|123450;4|-1|0|123450|123450", Books.rows("SELECT account_id, normal_balance, debit, credit, balance FROM AccountBalance ORDER BY account_id"));
        assertEquals("11|Cash and bank", Books.rows("SELECT COUNT(*), (SELECT category_name FROM AccountCategory WHERE _id = 11) FROM AccountCategory"));
        // Eleven accounting periods of 12 months cover the 132 months; the last one starts at 121
        // and ends at 132.
        assertEquals("11|121|132", Books.rows("SELECT COUNT(*), MAX(start_period), MAX(end_period) FROM AccountingPeriod"));
        // The old User table had no rows; after the upgrade it holds an admin row with an empty
        // password.
        assertEquals("admin|", Books.rows("SELECT username, password FROM User"));
    }
}
