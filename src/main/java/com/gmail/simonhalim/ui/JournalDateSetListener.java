/*
 * Writes the date picked in the dialog back to the journal editor, both as its stored date and as
 * the formatted text of its date field.
 */
package com.gmail.simonhalim.ui;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import com.gmail.simonhalim.util.SimpleDate;

class JournalDateSetListener implements DatePickerDialog.OnDateSetListener {

    final JournalEditorActivity activity;
    View dateView;

    public JournalDateSetListener(JournalEditorActivity activity, View dateView) {
        this.activity = activity;
        this.dateView = dateView;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picker reports months zero-based, so adding one matches the stored one-based month:
        // a picked month 0 is stored as 1.
        activity.date = SimpleDate.of(year, monthOfYear + 1, dayOfMonth);
        activity.dateText.setText(activity.date.format(activity.dateFormat));
    }
}
