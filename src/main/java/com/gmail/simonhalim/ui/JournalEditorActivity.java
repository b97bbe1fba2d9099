/*
 * Keeps a journal under edit in its views and its lines in the static lineAdapter, then writes
 * them through JournalStore. onCreate builds a fresh adapter each time and, for the "edit" action,
 * fills date, reference, notes and lines from the store; the date lives in a SimpleDate shown in
 * the AppPreferences format. handleClick takes a clicked view id and opens LineEditorActivity,
 * shows the template popup, or checks the debit and credit totals before onDialogConfirmed saves.
 * Edited lines return through onActivityResult, and a line's adapter position travels as line_id
 * both ways.
 */
package com.gmail.simonhalim.ui;

import org.joda.time.DateTime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.gmail.simonhalim.R;
import com.gmail.simonhalim.account.Journal;
import com.gmail.simonhalim.account.JournalEntry;
import com.gmail.simonhalim.account.JournalEntryAdapter;
import com.gmail.simonhalim.account.JournalStore;
import com.gmail.simonhalim.accounting.AppPreferences;
import com.gmail.simonhalim.accounting.DateHelper;
import com.gmail.simonhalim.accounting.MoneyFormat;
import com.gmail.simonhalim.util.SimpleDate;
import com.google.analytics.tracking.android.EasyTracker;

import java.math.BigDecimal;

/**
 * Creates (action "new") or edits (action "edit" with the journal id) one journal: its date,
 * reference, notes and lines. Lines come from LineEditorActivity, under request code 1 for a new
 * line and 2 for an edited one, and from TemplateActivity under 3.
 */
public class JournalEditorActivity extends Activity {
    /**
     * The lines being edited. Static so the template screens can read and extend them.
     */
    private static JournalEntryAdapter lineAdapter;

    Context context;
    ListView lineList;
    /**
     * Month is 1 to 12; onDialogConfirmed builds the saved date from it, while dateText shows it
     * in dateFormat.
     */
    SimpleDate date;
    TextView dateText;
    String dateFormat;
    private EditText referenceEdit;
    private EditText notesEdit;
    /**
     * -1 selects insertJournalWithEntries on save; any other value is the id passed to
     * updateJournal.
     */
    private long journalId = -1;

    /**
     * Returns the adapter the latest onCreate built, or null before any JournalEditorActivity has
     * been created.
     */
    public static JournalEntryAdapter getLineAdapter() {
        return lineAdapter;
    }

    final void handleClick(int viewId) {
        switch (viewId) {
            case R.id.add_line_button:
                // Request 1 carries no extras, so LineEditorActivity sees line_id -1 and starts
                // blank.
                startActivityForResult(new Intent(context, LineEditorActivity.class), 1);
                break;
            case R.id.template_button:
                // Anchored under the template button; its item clicks go to
                // JournalPopupMenuListener.
                PopupMenu popup = new PopupMenu(context, findViewById(R.id.template_button));
                popup.getMenuInflater().inflate(R.menu.journal_editor_popup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new JournalPopupMenuListener(this));
                popup.show();
                break;
            case R.id.save_button:
                // Unbalanced lines are saved only after the user confirms.
                BigDecimal debit = BigDecimal.ZERO;
                BigDecimal credit = BigDecimal.ZERO;
                for (Object line : lineAdapter.getEntries()) {
                    debit = debit.add(((JournalEntry) line).getDebit());
                    credit = credit.add(((JournalEntry) line).getCredit());
                }
                if (debit.compareTo(credit) == 0) {
                    onDialogConfirmed();
                } else {
                    // Save confirms through JournalDialogClickListener; the null Cancel listener
                    // just dismisses the dialog.
                    new AlertDialog.Builder(context)
                            .setMessage("Debits and credits are not equal. Save anyway?")
                            .setPositiveButton("Save", new JournalDialogClickListener(this))
                            .setNegativeButton("Cancel", null)
                            .show();
                }
                break;
        }
    }

    /**
     * Builds a fresh Journal from the views on every call. The insert returns the new id, -1 on
     * failure, while the update returns a boolean; both feed saved.
     */
    final void onDialogConfirmed() {
        Journal journal = new Journal();
        journal.setReference(referenceEdit.getText().toString());
        journal.setNotes(notesEdit.getText().toString());
        journal.setDate(DateHelper.dateOf(date.getYear(), date.getMonth(), date.getDay()));
        boolean saved;
        if (journalId == -1) {
            saved = JournalStore.insertJournalWithEntries(context, journal, lineAdapter.getEntries()) != -1;
        } else {
            journal.setId(journalId);
            saved = JournalStore.updateJournal(context, journal, lineAdapter.getEntries());
        }
        if (!saved) {
            Toast.makeText(context, "Failed to save the transaction", Toast.LENGTH_LONG).show();
            // Returning before setResult leaves the screen open with all edits intact.
            return;
        }
        setResult(RESULT_OK);
        finish();
    }

    final void saveAsTemplate() {
        startActivity(new Intent(context, TemplateEditorActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled results only reach super.
        if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2)) {
            JournalEntry entry = new JournalEntry();
            // An absent account_id becomes 0.
            entry.setAccountId(data.getLongExtra("account_id", 0));
            entry.setAccountName(data.getStringExtra("account_name"));
            entry.setDescription(data.getStringExtra("description"));
            // Amounts travel as formatted text and are parsed back to BigDecimal here.
            entry.setDebit(MoneyFormat.parseMoney(data.getStringExtra("debit")));
            entry.setCredit(MoneyFormat.parseMoney(data.getStringExtra("credit")));
            if (requestCode == 1) {
                lineAdapter.addEntry(entry);
            } else {
                int position = data.getIntExtra("line_id", 0);
                // Remove then insert at the same index replaces the line in place. Example: lines
                // A, B, C with line_id 1 become A, C and then A, B', C.
                lineAdapter.removeEntry(position);
                lineAdapter.insertEntry(position, entry);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The long-pressed row's adapter position, available because lineList was registered for
        // context menus in onCreate.
        int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
        switch (item.getItemId()) {
            case R.id.menu_edit:
                JournalEntry entry = (JournalEntry) lineAdapter.getItem(position);
                Intent intent = new Intent(context, LineEditorActivity.class);
                // line_id is the adapter position, handed back in the result for request 2; the
                // account is passed by id only.
                intent.putExtra("line_id", position);
                intent.putExtra("account_id", entry.getAccountId());
                intent.putExtra("description", entry.getDescription());
                intent.putExtra("debit", MoneyFormat.formatMoney(entry.getDebit()));
                intent.putExtra("credit", MoneyFormat.formatMoney(entry.getCredit()));
                startActivityForResult(intent, 2);
                return true;
            case R.id.menu_delete:
                // Deletes at once, without confirmation, and shifts every later line's position
                // down by one.
                lineAdapter.removeEntry(position);
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.journal_editor_activity);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        dateFormat = AppPreferences.getDateFormat(context);

        dateText = (TextView) findViewById(R.id.date_text);
        referenceEdit = (EditText) findViewById(R.id.reference_edit);
        notesEdit = (EditText) findViewById(R.id.notes_edit);
        lineList = (ListView) findViewById(R.id.line_listview);
        // A new adapter on every onCreate replaces the static one, so each screen starts from an
        // empty list or the stored lines.
        lineAdapter = new JournalEntryAdapter(context, R.layout.journal_editor_list_item);
        lineList.setAdapter(lineAdapter);
        lineList.setOnItemClickListener(new JournalEditorItemClickListener(this));
        registerForContextMenu(lineList);

        dateText.setOnClickListener(new DatePickerClickListener(this));
        JournalEditorClickListener clickListener = new JournalEditorClickListener(this);
        findViewById(R.id.add_line_button).setOnClickListener(clickListener);
        findViewById(R.id.template_button).setOnClickListener(clickListener);
        findViewById(R.id.save_button).setOnClickListener(clickListener);

        // New journals default to today.
        DateTime journalDate = DateHelper.today();
        if ("edit".equals(getIntent().getStringExtra("action"))) {
            journalId = getIntent().getLongExtra("id", -1);
            Journal journal = JournalStore.getJournal(context, journalId);
            journalDate = journal.getDate();
            referenceEdit.setText(journal.getReference());
            notesEdit.setText(journal.getNotes());
            lineAdapter.addEntries(JournalStore.getJournalEntries(context, journalId));
        }
        // Joda's getMonthOfYear is 1 to 12, matching SimpleDate, so March is stored as 3.
        date = SimpleDate.of(journalDate.getYear(), journalDate.getMonthOfYear(), journalDate.getDayOfMonth());
        dateText.setText(date.format(dateFormat));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The inflated menu supplies the menu_edit and menu_delete items handled in
        // onContextItemSelected.
        getMenuInflater().inflate(R.menu.journal_editor_context_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (AppPreferences.trackingEnabled) {
            EasyTracker.getInstance(context).activityStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (AppPreferences.trackingEnabled) {
            EasyTracker.getInstance(context).activityStop(this);
        }
    }
}
