/*
 * Forwards a press on any button of a journal editor dialog to the editor's onDialogConfirmed,
 * regardless of which button it was.
 */
package com.gmail.simonhalim.ui;

import android.content.DialogInterface;

class JournalDialogClickListener implements DialogInterface.OnClickListener {

    final JournalEditorActivity activity;

    JournalDialogClickListener(JournalEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onDialogConfirmed();
    }
}
