/*
 * Lets the user pick a saved journal template and copy its lines into the journal editor. onCreate
 * fills the spinner from a cursor over every Template row. Each selection the spinner reports runs
 * onItemSelected, which reads that template's description and its entry lines, joined with account
 * names, into a fresh JournalEntryAdapter. Accepting hands those lines to the journal editor's
 * shared line adapter and finishes with RESULT_OK. The spinner's cursor stays open for the
 * screen's life and is closed in onDestroy.
 */
package com.gmail.simonhalim.ui;

import com.google.analytics.tracking.android.EasyTracker;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gmail.simonhalim.R;
import com.gmail.simonhalim.account.JournalEntry;
import com.gmail.simonhalim.account.JournalEntryAdapter;
import com.gmail.simonhalim.accounting.AppPreferences;
import com.gmail.simonhalim.accounting.CentsConverter;
import com.gmail.simonhalim.accounting.DatabaseProvider;

public class TemplateActivity extends Activity implements AdapterView.OnItemSelectedListener {

    TextView descriptionText;
    Spinner templateSpinner;
    ListView entriesList;

    private Context context;

    /**
     * Rebuilt for each selection; null until the spinner first reports one.
     */
    private JournalEntryAdapter entriesAdapter;

    /**
     * An empty spinner means there are no templates, so nothing is copied and the screen stays
     * open. Otherwise the entries go to the editor's line adapter through addEntries.
     */
    private void useSelectedTemplate() {
        if (templateSpinner.getCount() < 1) {
            Toast.makeText(this, "Template list is currently empty", Toast.LENGTH_LONG).show();
        } else {
            JournalEditorActivity.getLineAdapter().addEntries(entriesAdapter.getEntries());
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_list_activity);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        context = this;
        templateSpinner = (Spinner) findViewById(R.id.template_spinner);
        entriesList = (ListView) findViewById(R.id.listview);
        descriptionText = (TextView) findViewById(R.id.template_description_text);

        // Load templates
        SQLiteDatabase database = DatabaseProvider.getDatabase(context);
        // SimpleCursorAdapter needs the _id column, and its value becomes the row id passed to
        // onItemSelected.
        String templateQuery = "SELECT _id, template_name FROM Template";
        // Select all templates
        Cursor cursor = database.rawQuery(templateQuery, null);

        String[] templateFromFields = new String[] {"template_name"};
        int[] templateToViews = new int[] {android.R.id.text1};

        // Flag 0 asks for neither auto-requery nor a content observer, so templates saved later
        // show only when the screen is opened again.
        SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(
                this,
                android.R.layout.simple_spinner_item,
                cursor,
                templateFromFields,
                templateToViews,
                0
        );

        cursorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        templateSpinner.setAdapter(cursorAdapter);
        templateSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.template_list_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
        SQLiteDatabase database = DatabaseProvider.getDatabase(context);
        // l is the _id of the selected Template row; for id 4 the query ends with "WHERE _id = 4".
        String templateQuery = "SELECT description FROM Template WHERE _id = " +
                l;
        Cursor cursor = database.rawQuery(templateQuery, null);
        // If no row is found, the previous description stays on screen.
        if ( cursor.moveToFirst() ) {
            descriptionText.setText(cursor.getString(0));
        }
        cursor.close();

        // Each TemplateEntries row is joined to its Account through account_id to get the account
        // name. The columns are read by index below, so their order here matters.
        String entriesQuery = "SELECT account_id, account_name, debit, credit, description FROM " +
                "TemplateEntries" +
                " INNER JOIN " + "Account" +
                " ON " + "TemplateEntries" + "." + "account_id" +
                " = " + "Account" + "." + "_id" +
                " WHERE " + "template_id" +
                " = " + l;
        Cursor entriesCursor = database.rawQuery(entriesQuery, null);

        // A new adapter for each selection keeps lines from the previously shown template out.
        entriesAdapter = new JournalEntryAdapter(context, R.layout.journal_editor_list_item);// Set the adapter for the list view

        if ( entriesCursor.moveToFirst() ) {
            do {
                JournalEntry entry = new JournalEntry();
                entry.setAccountId(entriesCursor.getLong(0));
                entry.setAccountName(entriesCursor.getString(1));
                // Debit and credit are stored as whole cents and converted back with
                // CentsConverter.
                entry.setDebit(CentsConverter.fromCents(entriesCursor.getLong(2)));
                entry.setCredit(CentsConverter.fromCents(entriesCursor.getLong(3)));
                entry.setDescription(entriesCursor.getString(4));

                entriesAdapter.addEntry(entry);
            } while ( entriesCursor.moveToNext() );
        }
        entriesCursor.close();

        // The list gets the adapter only after every line has been added.
        entriesList.setAdapter(entriesAdapter);
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes without a result; accept copies the template lines and then goes on to
        // super.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            case R.id.menu_accept:
                useSelectedTemplate();
                // falls through
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //region GUI event
    @Override
    protected void onStart() {
        super.onStart();
        if(AppPreferences.trackingEnabled) {
            EasyTracker.getInstance(context).activityStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(AppPreferences.trackingEnabled) {
            EasyTracker.getInstance(context).activityStop(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The template cursor stays with the spinner while the screen lives.
        ((SimpleCursorAdapter) templateSpinner.getAdapter()).getCursor().close();
        super.onDestroy();
    }
    //endregion
}
