/*
 * Shows a 24-hour time picker seeded from the stored backup time and writes the chosen time back
 * to shared preferences as an "HH:mm" string. That write reaches BackupSettingsFragment through
 * its preference change listener, which reschedules the backup. The timeSet flag limits each
 * dialog to one write.
 */
package com.gmail.simonhalim.settings;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TimePicker;

/**
 * Fragment for displaying time picker dialog
 * related to backup schedule 
 *
 */
public class TimePickerFragment extends DialogFragment 
        implements TimePickerDialog.OnTimeSetListener {
    boolean timeSet;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The flag is reset for each new dialog, so every dialog can save once.
        timeSet = false;
        // Use the saved backup time as the default values for the picker
        String defaultTime =  PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("backup_time", "18:00");
        // The stored value must be in "HH:mm" form or parseDateTime throws; the default "18:00"
        // gives hour 18 and minute 0.
        DateTime time = DateTimeFormat.forPattern("HH:mm").parseDateTime(defaultTime);
        int hour = time.getHourOfDay();
        int minute = time.getMinuteOfHour();

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute, true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (!timeSet) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = prefs.edit();
            
            // Only the hour and minute are kept, and formatting pads them, so 9 and 5 become
            // "09:05".
            DateTime time = DateTime.now().withHourOfDay(hourOfDay).withMinuteOfHour(minute);
            editor.putString("backup_time", time.toString("HH:mm"));
            // apply updates the in-memory preferences at once and notifies listeners, while the
            // write to disk happens in the background.
            editor.apply();
            timeSet = true;
        }
    }
}
