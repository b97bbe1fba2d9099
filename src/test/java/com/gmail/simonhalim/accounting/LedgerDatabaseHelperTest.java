package com.gmail.simonhalim.accounting;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LedgerDatabaseHelperTest {

    @After
    public void closeDatabase() {
        DatabaseProvider.closeDatabase();
    }

    private static String row(SQLiteDatabase db, String sql) {
        Cursor cursor = db.rawQuery(sql, null);
        StringBuilder text = new StringBuilder();
        while (cursor.moveToNext()) {
            for (int column = 0; column < cursor.getColumnCount(); column++) {
                text.append(column == 0 ? "" : "|").append(cursor.getString(column));
            }
            text.append(cursor.isLast() ? "" : ";");
        }
        cursor.close();
        return text.toString();
    }

    @Test
    public void newDatabaseHoldsTheDefaultData() {
        SQLiteDatabase db = DatabaseProvider.getDatabase(RuntimeEnvironment.getApplication());

        assertEquals("11", row(db, "SELECT COUNT(*) FROM AccountCategory"));
        assertEquals("40|Revenues|N|-1", row(db, "SELECT _id, category_name, account_type, normal_balance FROM AccountCategory WHERE _id = 40"));
        assertEquals("1|Retained earnings|R|1;2|Income summary|N|1",
                row(db, "SELECT _id, account_name, account_type, system FROM Account WHERE _id <= 2"));
        assertEquals("12", row(db, "SELECT COUNT(*) FROM Account WHERE system = 0"));
        assertEquals("132|0", row(db, "SELECT COUNT(*), SUM(active) FROM Period"));
        assertEquals("1/2010;12/2020", row(db, "SELECT name FROM Period WHERE _id IN (1, 132) ORDER BY _id"));
        // March 2015 runs from its first UTC midnight to the millisecond before April's.
        assertEquals("3/2015|1425168000000|1427846399999", row(db, "SELECT name, start_date, end_date FROM Period WHERE _id = 63"));
        assertEquals("11|121|132", row(db, "SELECT COUNT(*), MAX(start_period), MAX(end_period) FROM AccountingPeriod"));
        assertEquals("admin|admin", row(db, "SELECT username, password FROM User"));
    }
}
