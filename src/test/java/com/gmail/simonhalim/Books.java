/*
 * Robolectric test helpers: line and journal store data through JournalStore with the application
 * context, rows reads the same database back as one string, and next follows an activity to the
 * screen it launched.
 */
package com.gmail.simonhalim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.gmail.simonhalim.account.Journal;
import com.gmail.simonhalim.account.JournalEntry;
import com.gmail.simonhalim.account.JournalStore;
import com.gmail.simonhalim.accounting.DateHelper;

import com.gmail.simonhalim.accounting.DatabaseProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * Test data through the app's own JournalStore, the app's database read back as text, and the
 * next screen an activity started.
 */
public class Books {

    /** Starts the activity that the given one started last, checking that it is of the type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next intent from the shadow's record of started activities, so repeated calls
        // move through them in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup drives the new activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static JournalEntry line(long accountId, String debit, String credit) {
        JournalEntry entry = new JournalEntry();
        entry.setAccountId(accountId);
        // Strings keep their scale, so "10.50" stays 10.50.
        entry.setDebit(new BigDecimal(debit));
        entry.setCredit(new BigDecimal(credit));
        entry.setDescription("");
        return entry;
    }

    public static long journal(String reference, int year, int month, int day, JournalEntry... lines) {
        Journal journal = new Journal();
        journal.setReference(reference);
        journal.setNotes("note " + reference);
        journal.setDate(DateHelper.dateOf(year, month, day));
        // Returns the new journal id; notes are "note " plus the reference, so "R1" gets "note
        // R1".
        return JournalStore.insertJournalWithEntries(RuntimeEnvironment.getApplication(), journal, Arrays.asList(lines));
    }

    /** Columns joined by "|", rows by ";". */
    public static String rows(String sql, Object... args) {
        Cursor cursor = DatabaseProvider.getDatabase(RuntimeEnvironment.getApplication())
                .rawQuery(String.format(sql, args), null);
        StringBuilder text = new StringBuilder();
        while (cursor.moveToNext()) {
            for (int column = 0; column < cursor.getColumnCount(); column++) {
                text.append(column == 0 ? "" : "|").append(cursor.getString(column));
            }
            // Example: rows (1, Cash) and (2, Bank) give "1|Cash;2|Bank"; no rows give "" and a
            // NULL column prints as null.
            text.append(cursor.isLast() ? "" : ";");
        }
        cursor.close();
        return text.toString();
    }
}
