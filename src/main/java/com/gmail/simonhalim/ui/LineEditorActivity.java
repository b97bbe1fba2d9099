/*
 * Fills an account spinner from AccountDao through a SimpleCursorAdapter and, when a line_id extra
 * is present, preselects the line's account and copies its amount and description into the fields.
 * One amount field serves both sides: an existing line shows its debit when that is non-zero,
 * otherwise its credit. Both buttons share a LineEditorSaveClickListener built with this activity,
 * whose view fields are package-private for classes in this package. Tracking follows start and
 * stop while AppPreferences.trackingEnabled is set.
 */
package com.gmail.simonhalim.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import com.gmail.simonhalim.R;
import com.gmail.simonhalim.account.AccountDao;
import com.gmail.simonhalim.accounting.AppPreferences;
import com.gmail.simonhalim.accounting.DatabaseProvider;
import com.gmail.simonhalim.accounting.MoneyFormat;
import com.google.analytics.tracking.android.EasyTracker;

import java.math.BigDecimal;

/**
 * Edits one journal line: account, amount and description. An existing line arrives with line_id,
 * account_id, description, debit and credit; the Debit and Credit buttons return it through
 * LineEditorSaveClickListener.
 */
public class LineEditorActivity extends Activity {
    Context context;
    Spinner accountSpinner;
    EditText amountEdit;
    EditText descriptionEdit;
    /**
     * -1 for a new line; otherwise the position of the line in the calling screen's list.
     */
    int lineId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.line_editor_activity);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;

        accountSpinner = (Spinner) findViewById(R.id.account_spinner);
        amountEdit = (EditText) findViewById(R.id.amount_edit);
        descriptionEdit = (EditText) findViewById(R.id.description_edit);
        LineEditorSaveClickListener saveListener = new LineEditorSaveClickListener(this);
        findViewById(R.id.debit_button).setOnClickListener(saveListener);
        findViewById(R.id.credit_button).setOnClickListener(saveListener);

        // Column 1 is the account name, as LineEditorSaveClickListener reads it.
        Cursor accounts = AccountDao.queryAccounts(DatabaseProvider.getDatabase(context), "_id, account_name", "");
        // Item ids come from the _id column, which CursorAdapter requires; getItemId below relies
        // on them.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, accounts,
                new String[] { "account_name" }, new int[] { android.R.id.text1 }, 0);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner.setAdapter(adapter);

        // Request 1 sends no extras, so a new line reads -1 and keeps the fields empty.
        lineId = getIntent().getIntExtra("line_id", -1);
        if (lineId != -1) {
            long accountId = getIntent().getLongExtra("account_id", 0);
            // Checks every position; with no match the spinner keeps its first account.
            for (int position = 0; position < adapter.getCount(); position++) {
                if (adapter.getItemId(position) == accountId) {
                    accountSpinner.setSelection(position);
                }
            }
            String debit = getIntent().getStringExtra("debit");
            // Example: debit "0.00" and credit "25.00" give isDebit false, so the field shows
            // "25.00"; compareTo treats 0.00 as zero.
            boolean isDebit = MoneyFormat.parseMoney(debit).compareTo(BigDecimal.ZERO) != 0;
            amountEdit.setText(isDebit ? debit : getIntent().getStringExtra("credit"));
            descriptionEdit.setText(getIntent().getStringExtra("description"));
        }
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
