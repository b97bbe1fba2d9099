/*
 * Handles the journal editor's popup menu. Load opens the template screen for a result under
 * request code 3, and Save calls the editor's saveAsTemplate.
 */
package com.gmail.simonhalim.ui;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.gmail.simonhalim.R;

class JournalPopupMenuListener implements PopupMenu.OnMenuItemClickListener {

    final JournalEditorActivity activity;

    JournalPopupMenuListener(JournalEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.load_from_template:
                Intent loadTemplateIntent = new Intent(activity.context, TemplateActivity.class);
                activity.startActivityForResult(loadTemplateIntent, 3);
                break;
            case R.id.save_as_template:
                activity.saveAsTemplate();
                break;
        }
        // Every item, known or not, is reported as handled.
        return true;
    }
}
