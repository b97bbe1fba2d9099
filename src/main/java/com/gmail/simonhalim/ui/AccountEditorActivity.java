/*
 * Collects an account's category, number and name and writes them through AccountDao when
 * handleAction receives the save button's id. onCreate decides the mode: accountId stays -1 unless
 * the "edit" action supplies an id, and that value alone later picks insert or update. In edit
 * mode the row is read once into the views and the category spinner is locked. A successful save
 * returns RESULT_OK and closes the screen; a failed insert shows a toast and keeps the screen
 * open. Tracking starts and stops with the activity while AppPreferences.trackingEnabled is set.
 */
package com.gmail.simonhalim.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gmail.simonhalim.R;
import com.gmail.simonhalim.account.AccountCategoryAdapter;
import com.gmail.simonhalim.account.AccountDao;
import com.gmail.simonhalim.accounting.AppPreferences;
import com.gmail.simonhalim.accounting.DatabaseProvider;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Adds an account (action "new") or changes the number and name of one (action "edit" with its
 * id). An empty number on a new account takes the next number of its category.
 */
public class AccountEditorActivity extends Activity {
    private Context context;
    private Spinner categorySpinner;
    private EditText numberEdit;
    private EditText nameEdit;
    /**
     * -1 means a new account; any other value is the _id of the row being edited and sends saves
     * to updateAccount.
     */
    private long accountId = -1;
    TextView categoryIdText;

    /**
     * Ignores every view id but save_button. Text is taken as typed, so an empty number reaches
     * insertAccount as an empty string.
     */
    final void handleAction(int viewId) {
        if (viewId == R.id.save_button) {
            SQLiteDatabase db = DatabaseProvider.getDatabase(context);
            String number = numberEdit.getText().toString();
            String name = nameEdit.getText().toString();
            if (accountId == -1) {
                if (!AccountDao.insertAccount(db, number, name, categorySpinner.getSelectedItemId())) {
                    Toast.makeText(context, "Failed to save the account", Toast.LENGTH_LONG).show();
                    // Returning before setResult keeps the screen and its typed values open for
                    // another try.
                    return;
                }
            } else {
                // Only the insert reports a result here; this path goes straight on to RESULT_OK.
                AccountDao.updateAccount(db, accountId, number, name);
            }
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_editor_activity);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;

        categorySpinner = (Spinner) findViewById(R.id.category_spinner);
        categoryIdText = (TextView) findViewById(R.id.category_id_text);
        numberEdit = (EditText) findViewById(R.id.number_edit);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        findViewById(R.id.save_button).setOnClickListener(new AccountEditorClickListener(this));

        AccountCategoryAdapter adapter = new AccountCategoryAdapter(context,
                android.R.layout.simple_spinner_item, android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(adapter);
        categorySpinner.setOnItemSelectedListener(new AccountEditorSpinnerListener(this));

        if ("edit".equals(getIntent().getStringExtra("action"))) {
            // A missing id extra yields -1, so the query finds no row, the fields stay empty and a
            // later save inserts a new account.
            accountId = getIntent().getLongExtra("id", -1);
            Cursor account = DatabaseProvider.getDatabase(context).rawQuery(
                    "SELECT account_category, account_number, account_name FROM Account WHERE _id = ?",
                    new String[] { String.valueOf(accountId) });
            if (account.moveToFirst()) {
                // The category of an existing account stays as it is.
                categorySpinner.setSelection(adapter.getPositionForId(account.getLong(0)));
                categorySpinner.setEnabled(false);
                numberEdit.setText(account.getString(1));
                nameEdit.setText(account.getString(2));
            }
            account.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes without setResult, so the caller gets RESULT_CANCELED.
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
