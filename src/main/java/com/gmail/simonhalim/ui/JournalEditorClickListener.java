/*
 * Routes clicks on journal editor views to the editor's handleClick, passing only the clicked
 * view's id.
 */
package com.gmail.simonhalim.ui;

import android.view.View;

class JournalEditorClickListener implements View.OnClickListener {

    final JournalEditorActivity activity;

    JournalEditorClickListener(JournalEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleClick(v.getId());
    }
}
