/*
 * Opens a database that does not exist yet, so the helper creates it, then checks the default
 * data. That data is 11 categories, the two system accounts plus 12 regular ones, 132 monthly
 * periods, 11 accounting periods and an admin login.
 */
package com.gmail.simonhalim.accounting;

import static org.junit.Assert.assertEquals;

import com.gmail.simonhalim.Books;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LedgerDatabaseHelperTest {

    @After
    public void closeDatabase() {
        // Releases the connection so the next test builds its database afresh.
        DatabaseProvider.closeDatabase();
    }

    @Test
    public void newDatabaseHoldsTheDefaultData() {
        assertEquals("11", Books.rows("SELECT COUNT(*) FROM AccountCategory"));
        assertEquals("40|Revenues|N|-1", Books.rows("SELECT _id, category_name, account_type, normal_balance FROM AccountCategory WHERE _id = 40"));
        assertEquals("1|Retained earnings|R|1;2|Income summary|N|1",
                Books.rows("SELECT _id, account_name, account_type, system FROM Account WHERE _id <= 2"));
        assertEquals("12", Books.rows("SELECT COUNT(*) FROM Account WHERE system = 0"));
        // No period is active until a journal is posted into it.
        assertEquals("132|0", Books.rows("SELECT COUNT(*), SUM(active) FROM Period"));
        assertEquals("1/2010;12/2020", Books.rows("SELECT name FROM Period WHERE _id IN (1, 132) ORDER BY _id"));
        // March 2015 runs from its first UTC midnight to the millisecond before April's.
        assertEquals("3/2015|1425168000000|1427846399999", Books.rows("SELECT name, start_date, end_date FROM Period WHERE _id = 63"));
        // The last of the 11 accounting periods spans periods 121 to 132, and period 132 is
        // December 2020.
        assertEquals("11|121|132", Books.rows("SELECT COUNT(*), MAX(start_period), MAX(end_period) FROM AccountingPeriod"));
        // The built-in login holds no password, in plain text or otherwise, until one is set.
        assertEquals("admin|", Books.rows("SELECT username, password FROM User"));
    }
}
