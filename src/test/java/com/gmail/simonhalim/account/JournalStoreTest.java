/*
 * Posts journals through the shared Books helpers, then reads AccountBalance and JournalEntries
 * with SQL to check how JournalStore and AccountDao keep per-period balances. R accounts carry
 * their balance forward, and N accounts restart once an accounting period ends. A date earlier
 * than any active period activates the periods up to it. Updates and deletes undo both the old
 * lines and their closing entries. Each test works on its own database, which the @After hook
 * releases.
 */
package com.gmail.simonhalim.account;

import static com.gmail.simonhalim.Books.journal;
import static com.gmail.simonhalim.Books.line;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.gmail.simonhalim.Books;
import com.gmail.simonhalim.accounting.DatabaseProvider;
import com.gmail.simonhalim.accounting.DateHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Balance rules: cash is account 3 (R, normal 1), general expense 14 (N, normal 1), retained
 * earnings 1 (R, normal -1); period 60 is December 2014, the last of its accounting period.
 */
@RunWith(RobolectricTestRunner.class)
public class JournalStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Closes the shared connection so the next test opens its own database and does not reuse this
     * one's.
     */
    @After
    public void closeDatabase() {
        DatabaseProvider.closeDatabase();
    }

    /**
     * Joins one account's balances into space-separated "period:amount" pairs in period order;
     * balances are stored in cents, so dividing by 100 turns 1500 into 15.
     */
    private static String balances(long accountId) {
        return Books.rows("SELECT group_concat(period_id || ':' || (balance / 100), ' ') FROM "
                + "(SELECT period_id, balance FROM AccountBalance WHERE account_id = %s ORDER BY period_id)", accountId);
    }

    /**
     * E-3 is dated after E-1 but before E-2, and it still lands in period 60. Cash therefore holds
     * 10 + 5 = 15 there, carries -15 into 61 and reaches -15 - 7 = -22 in 62. The expense drops to
     * 0 in 61, the first period of a new accounting period, and shows only the 7 of period 62.
     */
    @Test
    public void balancesOfRAccountsCarryOnAndNAccountsRestartEachAccountingPeriod() {
        journal("E-1", 2014, 12, 5, line(14, "10", "0"), line(3, "0", "10"));
        journal("E-2", 2015, 2, 5, line(14, "7", "0"), line(3, "0", "7"));
        journal("E-3", 2014, 12, 6, line(14, "5", "0"), line(3, "0", "5"));

        assertEquals("60:-15 61:-15 62:-22", balances(3));
        assertEquals("60:15 61:0 62:7", balances(14));
        assertEquals("60:-15 61:-15 62:-22", balances(1));
        // The debit and credit columns also hold cents, and the expense records no turnover in
        // period 61.
        assertEquals("60|1500|0;61|0|0;62|700|0", Books.rows("SELECT period_id, debit, credit FROM AccountBalance WHERE account_id = 14 ORDER BY period_id"));
    }

    /**
     * Posting to October (period 58) while December (60) is active also activates the gap period
     * 59. Cash's 1 from October carries into 59 and into 60, where it adds to December's 10.
     */
    @Test
    public void aDateBeforeTheActiveRunActivatesThePeriodsUpToIt() {
        journal("E-1", 2014, 12, 5, line(3, "10", "0"), line(4, "0", "10"));
        journal("E-2", 2014, 10, 5, line(3, "1", "0"), line(4, "0", "1"));

        assertEquals("58;59;60", Books.rows("SELECT _id FROM Period WHERE active = 1"));
        assertEquals("58:1 59:1 60:11", balances(3));
        // Period 59 has no journal of its own, yet it gets a balance row for every account: 12
        // regular plus 2 system accounts.
        assertEquals("14", Books.rows("SELECT COUNT(*) FROM AccountBalance WHERE period_id = 59"));
    }

    /**
     * Moving the journal from period 60 to 61 and shrinking it to 4 must leave period 60 at zero,
     * so the old lines and their closing entries have to be reversed, not left in place.
     */
    @Test
    public void updateAndDeleteReverseTheOldLinesAndTheirClosingEntries() {
        long id = journal("E-1", 2014, 12, 5, line(14, "10", "0"), line(3, "0", "10"));
        Journal journal = JournalStore.getJournal(context, id);
        journal.setDate(DateHelper.dateOf(2015, 1, 3));
        JournalStore.updateJournal(context, journal, Arrays.asList(line(14, "4", "0"), line(3, "0", "4")));

        assertEquals("60:0 61:-4", balances(3));
        assertEquals("60:0 61:4", balances(14));
        // Each of two accounts has a system line in periods 60 and 61. The period 60 lines net to
        // zero, and the period 61 lines carry the 4 (400 cents) as negative amounts.
        assertEquals("60|0|0;61|-400|0;60|0|0;61|0|-400", Books.rows("SELECT period_id, JournalEntries.debit, JournalEntries.credit "
                + "FROM JournalEntries JOIN Journal ON journal_id = Journal._id WHERE system = 1 ORDER BY account_id DESC, period_id"));

        JournalStore.deleteJournal(context, id);
        assertEquals("60:0 61:0", balances(3));
        // After the delete, retained earnings is back to zero too, and no lines of the journal
        // remain.
        assertEquals("60:0 61:0", balances(1));
        assertEquals("0", Books.rows("SELECT COUNT(*) FROM JournalEntries WHERE journal_id = %s", id));
    }

    /**
     * deleteAccountIfUnused returns 1 for account 3, which has lines, and 0 for account 5, which
     * has none. The last query shows that 3 survives with its one balance row while 5 is gone.
     */
    @Test
    public void anAccountWithLinesIsNotDeleted() {
        journal("E-1", 2014, 12, 5, line(3, "10", "0"), line(4, "0", "10"));

        assertEquals(1, AccountDao.deleteAccountIfUnused(context, 3));
        assertEquals(0, AccountDao.deleteAccountIfUnused(context, 5));
        assertEquals("3|1", Books.rows("SELECT _id, (SELECT COUNT(*) FROM AccountBalance WHERE account_id = 3) FROM Account WHERE _id IN (3, 5)"));
    }
}
