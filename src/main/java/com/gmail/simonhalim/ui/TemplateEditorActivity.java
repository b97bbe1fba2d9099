/*
 * Saves the lines currently in the journal editor as a named template. onCreate binds the list to
 * the adapter returned by JournalEditorActivity.getLineAdapter, kept in a static field. Saving
 * requires a name, then hands the name, the description and those lines to TemplateStore and
 * closes the screen; the home button closes without saving.
 */
package com.gmail.simonhalim.ui;

import com.google.analytics.tracking.android.EasyTracker;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gmail.simonhalim.R;
import com.gmail.simonhalim.account.JournalEntryAdapter;
import com.gmail.simonhalim.account.TemplateStore;
import com.gmail.simonhalim.accounting.AppPreferences;

public class TemplateEditorActivity extends Activity {
    private EditText nameInput;
    private EditText descriptionInput;
    private ListView entriesList;
    private Context context;

    /**
     * Set in onCreate, and saveTemplate reads its entries, so saving cannot happen before onCreate
     * has run.
     */
    private static JournalEntryAdapter sharedEntries;

    /**
     * Only the name is checked; an empty description is saved as it is. On error the name field
     * gets the message and the focus, and the screen stays open.
     */
    private void saveTemplate() {
        boolean cancel = false;
        View focusView = null;

        // Reset errors.
        nameInput.setError(null);

        String templateName = nameInput.getText().toString();
        String description = descriptionInput.getText().toString();

        // Check if has name
        if ( TextUtils.isEmpty(templateName) ) {
            nameInput.setError("Template name is required");
            focusView = nameInput;
            cancel = true;
        }

        if (cancel) {
            // Set focus to first error view
            focusView.requestFocus();
        } else {
            // Save
            TemplateStore.saveTemplate(
                    context,
                    templateName,
                    description,
                    sharedEntries.getEntries()
            );
            // The screen closes only after the save call returns.
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.template_editor_activity);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        nameInput = (EditText)findViewById(R.id.template_name_text);
        descriptionInput = (EditText)findViewById(R.id.template_description_text);
        entriesList = (ListView) findViewById(R.id.template_listview);
        // This is the adapter the journal editor uses, so the list shows its current lines.
        sharedEntries = JournalEditorActivity.getLineAdapter();
        entriesList.setAdapter(sharedEntries);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.template_editor_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes without saving; save runs saveTemplate and then goes on to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            case R.id.menu_save:
                saveTemplate();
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
    //endregion
}
