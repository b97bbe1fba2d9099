/*
 * On click, opens a date picker seeded with the journal editor's current date. Its result goes to
 * a JournalDateSetListener, which writes the chosen date back to the editor.
 */
package com.gmail.simonhalim.ui;

import android.app.DatePickerDialog;
import android.view.View;

class DatePickerClickListener implements View.OnClickListener {

    final JournalEditorActivity activity;

    DatePickerClickListener(JournalEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The picker's months are zero-based while the stored date's month is one-based, hence the
        // minus one: a stored March (3) opens at month 2.
        DatePickerDialog newFragment = new DatePickerDialog(
                activity.context, new JournalDateSetListener(activity, activity.dateText),
                activity.date.getYear(),
                activity.date.getMonth() - 1,
                activity.date.getDay());

        newFragment.setCanceledOnTouchOutside(true);
        newFragment.show();
    }
}
