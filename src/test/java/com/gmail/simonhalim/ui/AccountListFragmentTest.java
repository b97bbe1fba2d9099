/*
 * Robolectric tests of the accounts list. Before each test, MainActivity is built and drawer entry
 * 2 is clicked. The main looper is then idled so the fragment transaction commits, and the
 * AccountListFragment is read from content_frame into a shared field. One test adds an account
 * from the menu and checks the number it gets in its category. The other edits and then deletes
 * accounts chosen through the list's multi-choice action mode, using the fragment's listener
 * directly. Both tests call onResume by hand to reload the list after a change.
 */
package com.gmail.simonhalim.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;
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
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AccountListFragmentTest {
    private MainActivity main;
    private AccountListFragment fragment;

    @Before
    public void openAccounts() {
        AppFlags.loggedIn = false;
        AppFlags.loginPending = false;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.drawer_listview)).performItemClick(null, 2, 2);
        // Without idling, findFragmentById could still return the fragment that was there before
        // the drawer click.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (AccountListFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    @After
    public void closeDatabase() {
        DatabaseProvider.closeDatabase();
    }

    private String row(int position) {
        // The row is built straight from the adapter, so any position can be read whether or not
        // it is laid out on screen. The result reads as "number name / category".
        View row = fragment.listView.getAdapter().getView(position, null, fragment.listView);
        return ((TextView) row.findViewById(R.id.number_text)).getText() + " " + ((TextView) row.findViewById(R.id.name_text)).getText()
                + " / " + ((TextView) row.findViewById(R.id.category_text)).getText();
    }

    @Test
    public void addTakesTheNextNumberOfTheCategory() {
        // The seeded chart has 14 accounts, and the first row is the cash account.
        assertEquals(14, fragment.listView.getCount());
        assertEquals("11.01 Cash / Cash and bank", row(0));

        shadowOf(main).clickMenuItem(R.id.menu_add);
        AccountEditorActivity editor = Books.next(main, AccountEditorActivity.class);
        // The editor opens with the category prefix "11." filled in, and the user types only the
        // name.
        assertEquals("11.", editor.categoryIdText.getText().toString());
        JournalEditorTest.type(editor, R.id.name_edit, "Petty cash");
        editor.findViewById(R.id.save_button).performClick();
        // Calling onResume makes the fragment reload its list so the new account appears.
        fragment.onResume();

        // Category 11 already holds 11.01 Cash and the row at position 1, so the new account is
        // numbered 11.03 and appears third.
        assertEquals("11.03 Petty cash / Cash and bank", row(2));
    }

    @Test
    public void editAndDeleteActOnTheCheckedAccounts() {
        Books.journal("T-1", 2015, 3, 10, Books.line(3, "50", "0"), Books.line(4, "0", "50"));
        // Clicking a row enters multi-choice mode. The framework keeps that ActionMode in a
        // private ListView field, which reflection reads.
        fragment.listView.performItemClick(null, 0, fragment.listView.getItemIdAtPosition(0));
        ActionMode mode = ReflectionHelpers.getField(fragment.listView, "mChoiceActionMode");
        fragment.multiChoiceListener.onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_edit));
        AccountEditorActivity editor = Books.next(main, AccountEditorActivity.class);
        // The number typed as "5" is stored as "05", as the query below shows.
        JournalEditorTest.type(editor, R.id.number_edit, "5");
        JournalEditorTest.type(editor, R.id.name_edit, "Cash on hand");
        editor.findViewById(R.id.save_button).performClick();
        // Books.rows joins columns with "|" and rows with ";". Account 3 keeps its category 11.
        assertEquals("05|Cash on hand|11", Books.rows("SELECT account_number, account_name, account_category FROM Account WHERE _id = 3"));

        // Cash (3) and the bank (4) have lines and stay; receivables (5) has none and goes.
        fragment.onResume();
        for (int position = 0; position < 3; position++) {
            // Positions 0 to 2 are the three accounts named in the comment above.
            fragment.listView.performItemClick(null, position, fragment.listView.getItemIdAtPosition(position));
        }
        mode = ReflectionHelpers.getField(fragment.listView, "mChoiceActionMode");
        fragment.multiChoiceListener.onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_delete));

        // Only the account with no journal lines is deleted. Its AccountBalance rows go with it,
        // and the list drops from 14 rows to 13.
        assertEquals("3;4", Books.rows("SELECT _id FROM Account WHERE _id IN (3, 4, 5)"));
        assertEquals("", Books.rows("SELECT * FROM AccountBalance WHERE account_id = 5"));
        assertEquals(13, fragment.listView.getCount());
    }
}
