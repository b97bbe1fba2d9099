/*
 * Robolectric tests of the journal list. Before each test, two March 2015 journals are booked,
 * MainActivity is built, and the JournalListFragment it shows by default is read from
 * content_frame. check clicks rows to build a multi-choice selection and returns the fragment's
 * actionMode; the first click starts the mode and later clicks add to it. The tests cover the
 * period label and the rows, editing a journal's lines through the line editor's context menu and
 * round trip, and deleting checked journals along with their posted balances.
 */
package com.gmail.simonhalim.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.ActionMode;
import android.widget.TextView;

import com.gmail.simonhalim.R;
import com.gmail.simonhalim.Books;
import com.gmail.simonhalim.account.PeriodSpinnerAdapter;
import com.gmail.simonhalim.accounting.AppFlags;
import com.gmail.simonhalim.accounting.DatabaseProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class JournalListFragmentTest {
    private MainActivity main;
    private JournalListFragment fragment;

    @Before
    public void startWithTwoJournals() {
        AppFlags.loggedIn = false;
        AppFlags.loginPending = false;
        // Cash (3) from the bank (4), then equipment (7) for cash, in March 2015
        Books.journal("T-1", 2015, 3, 10, Books.line(3, "50", "0"), Books.line(4, "0", "50"));
        // The second journal debits equipment (7) with 30 and credits cash (3), leaving cash at 50
        // − 30 = 20 for March.
        Books.journal("T-2", 2015, 3, 20, Books.line(7, "30", "0"), Books.line(3, "0", "30"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment = (JournalListFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    @After
    public void closeDatabase() {
        DatabaseProvider.closeDatabase();
    }

    private ActionMode check(int... positions) {
        for (int position : positions) {
            // The child view is passed as well as the position, so every position checked must
            // already be laid out as a child.
            fragment.listView.performItemClick(fragment.listView.getChildAt(position), position, fragment.listView.getItemIdAtPosition(position));
        }
        return fragment.actionMode;
    }

    @Test
    public void listShowsThePeriodsJournals() {
        // With no custom layout in the way, the closed spinner's selected view is itself the
        // TextView.
        TextView period = (TextView) ((android.widget.Spinner) main.findViewById(R.id.period_spinner)).getSelectedView();
        assertEquals("March 2015", period.getText().toString());
        assertEquals(2, fragment.listView.getCount());
        TextView reference = (TextView) fragment.listView.getChildAt(0).findViewById(R.id.reference_text);
        TextView date = (TextView) fragment.listView.getChildAt(0).findViewById(R.id.date_text);
        // T-1 comes first, and its date shows in the default MM/dd/yyyy pattern.
        assertEquals("T-1 03/10/2015", reference.getText() + " " + date.getText());

        // Once the drop-down has drawn April, the closed spinner still shows the selected March.
        Books.journal("T-3", 2015, 4, 1, Books.line(3, "5", "0"), Books.line(4, "0", "5"));
        android.widget.Spinner spinner = (android.widget.Spinner) main.findViewById(R.id.period_spinner);
        PeriodSpinnerAdapter periods = (PeriodSpinnerAdapter) spinner.getAdapter();
        // refresh makes the adapter pick up the April period created by T-3, so position 1 in the
        // drop-down is April.
        periods.refresh();
        periods.getDropDownView(1, null, spinner);
        assertEquals("March 2015", ((TextView) periods.getView(0, null, spinner).findViewById(R.id.text1)).getText().toString());
    }

    @Test
    public void editReplacesTheJournalsLines() {
        // Position 0 is T-1, which has a cash line and a bank line.
        ActionMode mode = check(0);
        fragment.multiChoiceListener.onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_edit));
        JournalEditorActivity editor = Books.next(main, JournalEditorActivity.class);
        assertEquals(2, editor.lineList.getCount());

        // Edit line brings the cash line into the line editor and puts it back in its place.
        editor.lineList.performItemClick(editor.lineList.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Idling lets the menu click's handler start the line editor before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(editor).peekNextStartedActivityForResult().intent;
        LineEditorActivity line = Books.next(editor, LineEditorActivity.class);
        // The line editor is prefilled with the cash line's amount of 50 and selects Cash.
        assertEquals("50 Cash", line.amountEdit.getText() + " " + ((Cursor) line.accountSpinner.getSelectedItem()).getString(1));
        line.descriptionEdit.setText("petty");
        // Pressing debit keeps the line on the debit side, now with the description set.
        line.findViewById(R.id.debit_button).performClick();
        shadowOf(editor).receiveResult(request, shadowOf(line).getResultCode(), shadowOf(line).getResultIntent());

        // Tapping the bank line opens its context menu; Delete line removes it.
        editor.lineList.performItemClick(editor.lineList.getChildAt(1), 1, 1);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the line's menu is Delete line.
        menu.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // A 50 credit to Capital replaces the deleted bank line, so debits and credits match again
        // at 50.
        JournalEditorTest.addLine(editor, "Capital", "50", R.id.credit_button);
        editor.findViewById(R.id.save_button).performClick();

        // Stored amounts are divided by 100 to turn cents into units. Cash stays at row 0 with its
        // new description, and Capital follows.
        assertEquals("3|50|0|petty;10|0|50|", Books.rows("SELECT account_id, debit / 100, credit / 100, description FROM JournalEntries WHERE journal_id = 1 ORDER BY row_num"));
        // Cash is debited 50 by T-1 and credited 30 by T-2, giving 20. The bank is back to 0 once
        // its line is gone, equipment keeps 30, and Capital shows its 50 credit as a positive
        // balance.
        assertEquals("3|20;4|0;7|30;10|50", Books.rows("SELECT account_id, balance / 100 FROM AccountBalance WHERE period_id = 63 AND account_id IN (3, 4, 7, 10) ORDER BY account_id"));
    }

    @Test
    public void deleteRemovesEveryCheckedJournal() {
        // Both journals are checked before Delete is chosen.
        ActionMode mode = check(0, 1);
        fragment.multiChoiceListener.onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_delete));

        assertEquals(0, fragment.listView.getCount());
        assertEquals("", Books.rows("SELECT * FROM Journal"));
        // Every debit, credit and balance sums to zero in absolute value, so deleting undoes all
        // posting, including any closing entries.
        assertEquals("0|0|0", Books.rows("SELECT SUM(ABS(debit)), SUM(ABS(credit)), SUM(ABS(balance)) FROM AccountBalance"));
    }
}
