/*
 * Persists journals and their entry lines in SQLite and keeps AccountBalance rows in step with
 * them. Insert, update and delete each run in one transaction. Entry lines are written or removed
 * one at a time, and each line also adjusts its account's debit and credit totals for the
 * journal's period and its running balance across later periods. Lines on accounts of type "N"
 * also change a per-period system journal referenced CLOSING-ENTRIES, which is created on first
 * need and holds one line each for account 2 and account 1. Amounts are stored as whole cents.
 */
package com.gmail.simonhalim.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.gmail.simonhalim.accounting.CentsConverter;
import com.gmail.simonhalim.accounting.DatabaseProvider;
import com.gmail.simonhalim.accounting.DateHelper;
import com.gmail.simonhalim.accounting.PeriodQueries;
import com.gmail.simonhalim.accounting.PeriodRange;

import java.util.ArrayList;
import java.util.List;

public class JournalStore
{
    /**
     * Table and column names used by the ContentValues writes and some queries; other SQL here
     * spells its names inline.
     */
    private static String accountTable = "Account";
    private static String journalTable = "Journal";
    private static String journalEntriesTable = "JournalEntries";

    private static String idColumn = "_id";
    private static String referenceColumn = "reference";
    private static String dateColumn = "date";
    private static String notesColumn = "notes";

    /**
     * Inserts only the header row and returns its id; a failed insert throws. Callers supply the
     * transaction.
     */
    private static long insertJournal(Context context, Journal journal)
    {
        SQLiteDatabase database = DatabaseProvider.getDatabase(context);

        ContentValues values = new ContentValues();
        values.put(referenceColumn, journal.getReference());
        values.put(dateColumn, journal.getDate().getMillis());
        values.put(notesColumn, journal.getNotes());
        // period_id is derived from the journal date, the same way insertJournalWithEntries
        // derives the period for the entry lines.
        values.put("period_id", PeriodQueries.getPeriodIdForDate(context, journal.getDate()));

        return database.insertOrThrow(journalTable, null, values);
    }

    /**
     * Writes the header and its lines atomically and returns the new journal id. If anything
     * inside the try throws, it returns -1 and endTransaction rolls back every insert and balance
     * change.
     */
    public static long insertJournalWithEntries(Context context, Journal journal, List entries)
    {
        SQLiteDatabase database = DatabaseProvider.getDatabase(context);

        database.beginTransaction();
        long journalId = -1;
        // Taken from the journal date so the lines and balance updates use the same period that
        // insertJournal stores on the header.
        long periodId = PeriodQueries.getPeriodIdForDate(context, journal.getDate());

        try
        {
            journalId = insertJournal(context, journal);
            insertJournalEntries(context, journalId, periodId, entries);
            database.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            journalId = -1;
        }
        finally
        {
            database.endTransaction();
        }

        return journalId;
    }

    /**
     * Returns -1 when no Journal row has this id.
     */
    private static long getJournalPeriodId(SQLiteDatabase database, long journalId)
    {
        String query = "SELECT period_id FROM Journal WHERE _id=" + journalId;
        Cursor cursor = database.rawQuery(query, null);
        long periodId = -1;
        if (cursor.moveToFirst())
        {
            periodId = cursor.getLong(0);
        }
        cursor.close();
        return periodId;
    }

    /**
     * Applies signed cent amounts to one account. First it adds debit and credit to the totals on
     * the given period's AccountBalance row. Then it moves the balance of each row from that
     * period through an end period by normal_balance times (debit - credit). Negative arguments
     * undo an earlier call; String.format writes them as, for example, -300, giving "debit +
     * -300".
     */
    private static void updateAccountBalances(Context context, long accountId, long periodId, long debit, long credit)
    {
        SQLiteDatabase database = DatabaseProvider.getDatabase(context);

        String template = "UPDATE AccountBalance SET debit = debit + %1$s, credit = credit + %2$s WHERE account_id = %3$s AND period_id = %4$s ";
        String updateTotals = String.format(template, debit, credit, accountId, periodId);
        database.execSQL(updateTotals);

        // Balances roll forward through the last active period. For type "N" accounts the roll
        // stops at the end period of the range returned for this period. Example: period 5, last
        // active 9, range end 7 gives rows 5 to 7 for an "N" account and rows 5 to 9 for any other
        // account.
        long lastPeriodId = PeriodQueries.getLastActivePeriodId(context);
        String accountType = AccountDao.getAccountType(context, accountId);
        if ("N".equals(accountType))
        {
            PeriodRange range = PeriodQueries.getPeriodRange(context, periodId);
            if (lastPeriodId > range.endPeriod)
            {
                lastPeriodId = range.endPeriod;
            }
        }

        // Example: debit 500, credit 0 and normal_balance -1 lower each row's balance by 500; with
        // normal_balance 1 they raise it by 500.
        String balanceTemplate = "UPDATE AccountBalance SET balance = balance + normal_balance * (%1$s - %2$s) WHERE account_id = %3$s AND period_id >= %4$s AND period_id <= %5$s";
        String updateBalances = String.format(balanceTemplate, debit, credit, accountId, periodId, lastPeriodId);
        database.execSQL(updateBalances);
    }

    /**
     * Must run inside a caller's transaction, because it writes each line and its balance effects
     * without one of its own. Lines are numbered by list index in row_num, which getJournalEntries
     * later sorts on.
     */
    private static void insertJournalEntries(Context context, long journalId, long periodId, List entries)
    {
        SQLiteDatabase database = DatabaseProvider.getDatabase(context);

        for (int i = 0; i < entries.size(); i++)
        {
            JournalEntry entry = (JournalEntry) entries.get(i);
            long accountId = entry.getAccountId();
            // BigDecimal amounts become whole cents before they are stored and applied to
            // balances.
            long debit = CentsConverter.toCents(entry.getDebit());
            long credit = CentsConverter.toCents(entry.getCredit());

            ContentValues values = new ContentValues();
            values.put("journal_id", journalId);
            values.put("row_num", i);
            values.put("account_id", accountId);
            values.put("debit", debit);
            values.put("credit", credit);
            values.put("description", entry.getDescription());
            // A failed insert throws, so the caller's catch rolls back the lines already written.
            database.insertOrThrow(journalEntriesTable, null, values);

            updateAccountBalances(context, accountId, periodId, debit, credit);

            // Entries on "N" accounts are offset in the period's closing entries journal
            String accountType = AccountDao.getAccountType(context, accountId);
            if ("N".equals(accountType))
            {
                // The closing journal is looked up or created for this period. Creating it inserts
                // a new journal inside the current transaction.
                String query = "SELECT _id, account_id FROM JournalEntries WHERE journal_id = " + getClosingEntriesJournalId(context, periodId);
                Cursor cursor = database.rawQuery(query, null);

                if (cursor.moveToFirst())
                {
                    do
                    {
                        if (cursor.getInt(1) == 2)
                        {
                            String template = "UPDATE JournalEntries SET debit = debit + %1$s WHERE _id = ?";
                            // The offset is credit - debit. A line with debit 300 and credit 0
                            // adds -300 to account 2's closing debit and -300 to account 1's
                            // closing credit.
                            String sql = String.format(template, credit - debit);
                            SQLiteStatement statement = database.compileStatement(sql);
                            statement.bindLong(1, cursor.getLong(0));
                            statement.executeUpdateDelete();
                            statement.close();
                            // Account 2 receives the offset as a debit and account 1 as a credit,
                            // so their balances move with the closing lines.
                            updateAccountBalances(context, 2, periodId, credit - debit, 0);
                        }
                        if (cursor.getInt(1) == 1)
                        {
                            String template = "UPDATE JournalEntries SET credit = credit + %1$s WHERE _id = ?";
                            String sql = String.format(template, credit - debit);
                            SQLiteStatement statement = database.compileStatement(sql);
                            statement.bindLong(1, cursor.getLong(0));
                            statement.executeUpdateDelete();
                            statement.close();
                            updateAccountBalances(context, 1, periodId, 0, credit - debit);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
    }

    /**
     * Reverses the balance effects of the journal's lines, deletes those lines, then deletes the
     * header, all in one transaction. Returns true on commit and false if any step throws. The
     * finally block still ends the transaction after the return inside the try.
     */
    public static boolean deleteJournal(Context context, long journalId)
    {
        SQLiteDatabase database = DatabaseProvider.getDatabase(context);
        database.beginTransaction();
        try
        {
            reverseJournalEntries(context, journalId);

            String deleteJournal = "DELETE FROM Journal WHERE _id = " + journalId;
            database.execSQL(deleteJournal);
            database.setTransactionSuccessful();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
        finally
        {
            database.endTransaction();
        }
    }

    /**
     * Returns null when no row has this id. Notes pass through setNotes, so a null column comes
     * back as an empty string. system is true only when the column holds 1.
     */
    public static Journal getJournal(Context context, long journalId)
    {
        SQLiteDatabase database = DatabaseProvider.getDatabase(context);

        String query = " SELECT reference, date, notes, system ";
        query += " FROM " + journalTable;
        query += " WHERE " + idColumn + "=" + journalId;

        Cursor cursor = database.rawQuery(query, null);
        Journal journal = null;

        if (cursor.moveToFirst())
        {
            journal = new Journal();
            journal.setId(journalId);
            journal.setReference(cursor.getString(0));
            journal.setDate(DateHelper.dateFromMillis(cursor.getLong(1)));
            journal.setNotes(cursor.getString(2));
            journal.setSystem(cursor.getInt(3) == 1);
        }
        cursor.close();

        return journal;
    }

    /**
     * Replaces a journal's entries in one transaction. Returns false, with everything rolled back,
     * if any step throws.
     */
    public static boolean updateJournal(Context context, Journal journal, List newEntries)
    {
        SQLiteDatabase database = DatabaseProvider.getDatabase(context);

        database.beginTransaction();
        try
        {
            long journalId = journal.getId();

            // Reversal must come before the header update. reverseJournalEntries reads the stored
            // period_id, which still holds the old period here, so a journal whose date moves to
            // another period is undone in the old period and rewritten in the new one.
            reverseJournalEntries(context, journalId);
            long periodId = PeriodQueries.getPeriodIdForDate(context, journal.getDate());

            ContentValues values = new ContentValues();
            values.put(referenceColumn, journal.getReference());
            values.put(dateColumn, journal.getDate().getMillis());
            values.put(notesColumn, journal.getNotes());
            values.put("period_id", periodId);
            // Updates only the header: the reversal already deleted the old lines, and the new
            // ones are inserted next.
            database.update(journalTable, values, "_id=" + journal.getId(), null);

            insertJournalEntries(context, journalId, periodId, newEntries);
            database.setTransactionSuccessful();
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            database.endTransaction();
        }
    }

    /**
     * Rebuilds the lines in row_num order, with amounts converted back from cents. The inner join
     * drops any line whose account_id has no Account row. An unknown id gives an empty list.
     */
    public static List getJournalEntries(Context context, long journalId)
    {
        SQLiteDatabase database = DatabaseProvider.getDatabase(context);

        String query = " SELECT JournalEntries._id, JournalEntries.account_id, Account.account_name, JournalEntries.debit, JournalEntries.credit, JournalEntries.description";
        query += " FROM JournalEntries";
        query += " INNER JOIN Account ON JournalEntries.account_id=Account._id";
        query += " WHERE journal_id=" + journalId + " ORDER BY row_num";

        Cursor cursor = database.rawQuery(query, null);
        List entries = new ArrayList();

        for (int i = 0; i < cursor.getCount(); i++)
        {
            cursor.moveToPosition(i);

            JournalEntry entry = new JournalEntry();
            entry.setAccountId(cursor.getLong(1));
            entry.setAccountName(cursor.getString(2));
            entry.setDebit(CentsConverter.fromCents(cursor.getLong(3)));
            entry.setCredit(CentsConverter.fromCents(cursor.getLong(4)));
            entry.setDescription(cursor.getString(5));

            entries.add(entry);
        }
        cursor.close();

        return entries;
    }

    /**
     * Finds this period's CLOSING-ENTRIES system journal and creates it when absent, so the caller
     * gets the id of an existing row unless creation throws.
     */
    private static long getClosingEntriesJournalId(Context context, long periodId)
    {
        SQLiteDatabase db = DatabaseProvider.getDatabase(context);
        Cursor cursor = db.rawQuery("SELECT _id FROM Journal WHERE reference = 'CLOSING-ENTRIES' AND system = 1 AND period_id = " + periodId, null);
        long journalId = -1;
        if (cursor.moveToFirst())
        {
            journalId = cursor.getLong(0);
        }
        else
        {
            journalId = createClosingEntriesJournal(context, periodId);
        }
        cursor.close();
        return journalId;
    }

    /**
     * Creates the closing journal dated at the period end, with system = 1 and two zero lines: row
     * 0 for account 2 and row 1 for account 1. The offset code in insertJournalEntries and
     * reverseJournalEntries finds these lines by account id.
     */
    private static long createClosingEntriesJournal(Context context, long periodId)
    {
        SQLiteDatabase db = DatabaseProvider.getDatabase(context);

        ContentValues journalValues = new ContentValues();
        journalValues.put("reference", "CLOSING-ENTRIES");
        journalValues.put("date", PeriodQueries.getPeriodEndDate(context, periodId).getMillis());
        journalValues.put("notes", "Auto generated entries.");
        journalValues.put("period_id", periodId);
        journalValues.put("system", 1);
        long journalId = db.insertOrThrow("Journal", null, journalValues);

        ContentValues entryValues = new ContentValues();
        entryValues.put("journal_id", journalId);
        entryValues.put("row_num", 0);
        entryValues.put("account_id", 2);
        entryValues.put("debit", 0);
        entryValues.put("credit", 0);
        entryValues.put("description", "Auto generated entries");
        db.insertOrThrow("JournalEntries", null, entryValues);

        ContentValues entryValues2 = new ContentValues();
        entryValues2.put("journal_id", journalId);
        entryValues2.put("row_num", 1);
        entryValues2.put("account_id", 1);
        entryValues2.put("debit", 0);
        entryValues2.put("credit", 0);
        entryValues2.put("description", "Auto generated entries");
        db.insertOrThrow("JournalEntries", null, entryValues2);

        return journalId;
    }

    /**
     * Undoes a journal's lines using the cent amounts stored in JournalEntries. It subtracts each
     * line's balance effect, takes back the closing-journal offsets for type "N" accounts, then
     * deletes all of the journal's lines. The header row is left in place, and a journal with no
     * lines is not changed.
     */
    private static void reverseJournalEntries(Context context, long journalId)
    {
        SQLiteDatabase database = DatabaseProvider.getDatabase(context);

        // Read before any change, because the period stored on the header decides which balances
        // are undone.
        long periodId = getJournalPeriodId(database, journalId);

        String query = "SELECT account_id, debit, credit FROM JournalEntries WHERE journal_id = " + journalId;
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst())
        {
            do
            {
                long accountId = cursor.getLong(0);
                long debit = cursor.getLong(1);
                long credit = cursor.getLong(2);

                updateAccountBalances(context, accountId, periodId, -debit, -credit);

                String accountType = AccountDao.getAccountType(context, accountId);
                if ("N".equals(accountType))
                {
                    String closingQuery = "SELECT _id, account_id FROM JournalEntries WHERE journal_id = " + getClosingEntriesJournalId(context, periodId);
                    Cursor closingEntries = database.rawQuery(closingQuery, null);
                    if (closingEntries.moveToFirst())
                    {
                        do
                        {
                            if (closingEntries.getInt(1) == 2)
                            {
                                String template = "UPDATE JournalEntries SET debit = debit + %1$s WHERE _id = ?";
                                // The sign is flipped relative to insertJournalEntries: debit -
                                // credit cancels the earlier credit - debit. A line with debit 300
                                // and credit 0 adds 300 back to each closing line.
                                String sql = String.format(template, debit - credit);
                                SQLiteStatement statement = database.compileStatement(sql);
                                statement.bindLong(1, closingEntries.getLong(0));
                                statement.executeUpdateDelete();
                                statement.close();
                                updateAccountBalances(context, 2, periodId, debit - credit, 0);
                            }
                            if (closingEntries.getInt(1) == 1)
                            {
                                String template = "UPDATE JournalEntries SET credit = credit + %1$s WHERE _id = ?";
                                String sql = String.format(template, debit - credit);
                                SQLiteStatement statement = database.compileStatement(sql);
                                statement.bindLong(1, closingEntries.getLong(0));
                                statement.executeUpdateDelete();
                                statement.close();
                                updateAccountBalances(context, 1, periodId, 0, debit - credit);
                            }
                        } while (closingEntries.moveToNext());
                    }
                    closingEntries.close();
                }
            } while (cursor.moveToNext());

            // Lines are deleted only after each one has been reversed, so their amounts were read
            // first.
            String deleteJournalEntries = "DELETE FROM JournalEntries WHERE journal_id = " + journalId;
            database.execSQL(deleteJournalEntries);
        }
        cursor.close();
    }
}
