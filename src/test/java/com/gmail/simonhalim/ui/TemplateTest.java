/*
 * Robolectric tests of journal templates. chooseFromPopup opens the editor's template popup and
 * fires its menu listener for one item. newEditor builds MainActivity and opens a new journal from
 * drawer entry 0. The main test saves two lines as a template, checks the required-name error and
 * the stored rows, then loads the template into a second journal that already has one line. The
 * last test checks the message shown when there is no template to accept.
 */
package com.gmail.simonhalim.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.gmail.simonhalim.R;
import com.gmail.simonhalim.Books;
import com.gmail.simonhalim.accounting.DatabaseProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TemplateTest {

    @After
    public void closeDatabase() {
        DatabaseProvider.closeDatabase();
    }

    private static void chooseFromPopup(JournalEditorActivity editor, int itemId) {
        editor.findViewById(R.id.template_button).performClick();
        // The popup's menu listener is called directly with the chosen item, without a click on
        // the item's view.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    private static JournalEditorActivity newEditor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.drawer_listview)).performItemClick(null, 0, 0);
        return Books.next(main, JournalEditorActivity.class);
    }

    @Test
    public void linesSavedAsTemplateLoadIntoAnotherJournal() {
        JournalEditorActivity editor = newEditor();
        // A balanced pair of lines: 15 debited to expense, 15 credited to cash.
        JournalEditorTest.addLine(editor, "General and administration expense", "15", R.id.debit_button);
        JournalEditorTest.addLine(editor, "Cash", "15", R.id.credit_button);
        chooseFromPopup(editor, R.id.save_as_template);
        TemplateEditorActivity templateEditor = Books.next(editor, TemplateEditorActivity.class);

        // Saving with an empty name sets an error on the name field instead of finishing the
        // activity.
        shadowOf(templateEditor).clickMenuItem(R.id.menu_save);
        EditText name = (EditText) templateEditor.findViewById(R.id.template_name_text);
        assertEquals("Template name is required", name.getError().toString());
        name.setText("Office");
        JournalEditorTest.type(templateEditor, R.id.template_description_text, "Monthly office costs");
        shadowOf(templateEditor).clickMenuItem(R.id.menu_save);
        assertTrue(templateEditor.isFinishing());
        // Each entry row repeats the template's name and description. Amounts are stored in cents,
        // so 15 becomes 1500, and the rows are ordered as they were added: expense (14), then cash
        // (3).
        assertEquals("Office|Monthly office costs|14|1500|0;Office|Monthly office costs|3|0|1500",
                Books.rows("SELECT template_name, Template.description, account_id, debit, credit FROM Template "
                        + "JOIN TemplateEntries ON template_id = Template._id ORDER BY row_num"));

        JournalEditorActivity other = newEditor();
        // The second journal already has a bank line, so loading the two template lines gives
        // three.
        JournalEditorTest.addLine(other, "Bank", "1", R.id.debit_button);
        chooseFromPopup(other, R.id.load_from_template);
        Intent request = shadowOf(other).peekNextStartedActivityForResult().intent;
        TemplateActivity templates = Books.next(other, TemplateActivity.class);
        assertEquals("Monthly office costs", ((TextView) templates.findViewById(R.id.template_description_text)).getText().toString());
        assertEquals(2, templates.entriesList.getCount());
        shadowOf(templates).clickMenuItem(R.id.menu_accept);
        // Only the result code is handed back, with no data intent.
        shadowOf(other).receiveResult(request, shadowOf(templates).getResultCode(), null);

        assertEquals(Activity.RESULT_OK, shadowOf(templates).getResultCode());
        assertEquals(3, other.lineList.getCount());
    }

    @Test
    public void loadingWithNoTemplatesSaysTheListIsEmpty() {
        // Nothing is saved as a template in this test, so the list opens empty.
        TemplateActivity templates = Robolectric.buildActivity(TemplateActivity.class).setup().get();

        shadowOf(templates).clickMenuItem(R.id.menu_accept);

        assertEquals("Template list is currently empty", ShadowToast.getTextOfLatestToast());
    }
}
