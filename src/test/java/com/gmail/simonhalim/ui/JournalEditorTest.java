/*
 * Robolectric tests of the journal editor and the line editor. addLine drives one round trip: it
 * clicks Add line, keeps the request intent, selects the account by scanning the spinner, types
 * the amount and presses a side button. It then hands the line editor's result back to the journal
 * editor through receiveResult, because the result is not delivered in these tests unless passed
 * back by hand. type fills an EditText by view id. One test saves a two-line sale from the drawer
 * and checks the stored journal, the period balances and the list. The other checks that an empty
 * amount is refused.
 */
package com.gmail.simonhalim.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gmail.simonhalim.R;
import com.gmail.simonhalim.Books;
import com.gmail.simonhalim.accounting.AppFlags;
import com.gmail.simonhalim.accounting.DatabaseProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JournalEditorTest {

    @Before
    public void resetFlags() {
        AppFlags.loggedIn = false;
        AppFlags.loginPending = false;
    }

    @After
    public void closeDatabase() {
        DatabaseProvider.closeDatabase();
    }

    /** Adds a line through the line editor, as the editor's Add line button does. */
    static void addLine(JournalEditorActivity editor, String account, String amount, int sideButton) {
        editor.findViewById(R.id.add_line_button).performClick();
        // The request intent is read before Books.next opens the line editor. receiveResult later
        // needs the same intent to match the request.
        Intent request = shadowOf(editor).peekNextStartedActivityForResult().intent;
        LineEditorActivity line = Books.next(editor, LineEditorActivity.class);
        Spinner accounts = line.accountSpinner;
        // Each position is selected in turn and the loop stops when column 1 of the cursor equals
        // the account name. If no name matches, the last account stays selected.
        for (int position = 0; position < accounts.getCount(); position++) {
            accounts.setSelection(position);
            if (account.equals(((android.database.Cursor) accounts.getSelectedItem()).getString(1))) {
                break;
            }
        }
        line.amountEdit.setText(amount);
        line.findViewById(sideButton).performClick();
        // A finishing line editor means the input was accepted and a result was set.
        assertTrue(line.isFinishing());
        shadowOf(editor).receiveResult(request, shadowOf(line).getResultCode(), shadowOf(line).getResultIntent());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void newTransactionFromTheDrawerIsSavedAndListed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) main.findViewById(R.id.drawer_listview);
        // Drawer position 0 opens a new journal.
        drawer.performItemClick(null, 0, 0);
        JournalEditorActivity editor = Books.next(main, JournalEditorActivity.class);

        editor.dateText.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 2 is March. 15 March 2015 then shows as
        // "03/15/2015" in the default format.
        picker.updateDate(2015, 2, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date-set callback that rewrites dateText.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("03/15/2015", editor.dateText.getText().toString());
        type(editor, R.id.reference_edit, "INV-1");
        type(editor, R.id.notes_edit, "First sale");
        addLine(editor, "Cash", "120.50", R.id.debit_button);
        addLine(editor, "Sales", "120.50", R.id.credit_button);
        assertEquals(2, editor.lineList.getAdapter().getCount());
        editor.findViewById(R.id.save_button).performClick();
        assertTrue(editor.isFinishing());

        // Cash (id 3) is debited in period 63, March 2015, and Sales (id 11) credited; the closing
        // journal moves the net income to retained earnings (1) against income summary (2).
        assertEquals("INV-1|1426377600000|First sale|63", Books.rows("SELECT reference, date, notes, period_id FROM Journal WHERE system IS NULL"));
        // Amounts are stored in cents, so 120.50 becomes 12050. The ORDER BY lists accounts above
        // 2 first, then accounts 1 and 2. Income summary carries the negative balance, -12050.
        assertEquals("3|12050|0|12050;11|0|12050|12050;1|0|12050|12050;2|12050|0|-12050",
                Books.rows("SELECT account_id, debit, credit, balance FROM AccountBalance WHERE period_id = 63 AND debit + credit != 0 ORDER BY account_id > 2 DESC, account_id"));

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView journals = (ListView) main.findViewById(R.id.listview);
        assertEquals("March 2015", ((TextView) ((Spinner) main.findViewById(R.id.period_spinner)).getSelectedView().findViewById(R.id.text1)).getText().toString());
        // The list holds the sale and the closing journal, so it has two rows.
        assertEquals(2, journals.getCount());
    }

    @Test
    public void emptyAmountKeepsTheLineEditorOpen() {
        // The line editor is built alone, so the amount field starts empty.
        LineEditorActivity line = Robolectric.buildActivity(LineEditorActivity.class).setup().get();

        line.findViewById(R.id.debit_button).performClick();

        assertEquals("Please enter the transaction amount", ShadowToast.getTextOfLatestToast());
        // The toast explains the refusal, and the activity stays open.
        assertFalse(line.isFinishing());
    }
}
