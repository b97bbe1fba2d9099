/*
 * Backs the backup preference screen: buttons to back up now, open the restore list and pick a
 * backup time, plus summaries for the time and the cleanup period. Clicks arrive through
 * onPreferenceClick. Value changes, including the time written by TimePickerFragment, come back
 * through onSharedPreferenceChanged, which schedules or cancels the automatic backup through
 * BackupHelper and refreshes the summaries. The change listener is registered in onResume and
 * removed in onPause, and onResume rereads both values to cover changes made in between.
 */
package com.gmail.simonhalim.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.gmail.simonhalim.R;
import com.gmail.simonhalim.accounting.BackupHelper;

/**
 * Fragment for configuring backup-related preferences
 * 
 */
public class BackupSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceClickListener {
    private Context context;
    private Preference backupTimePreference;
    private Preference removePeriodPreference;

    private void backupDatabase() {
        BackupHelper.backupDatabase(getActivity(), "default.db");
    }

    private void openRestore() {
        startActivity(new Intent(context, RestoreBackupActivity.class));
    }

    private void scheduleBackup() {
        BackupHelper.scheduleBackup(context);
    }

    private void cancelBackup() {
        BackupHelper.cancelBackup(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Add preferences from XML
        addPreferencesFromResource(R.xml.backup_settings);

        // These keys must match the backup_settings XML; findPreference returns null for an
        // unknown key, and these calls would then throw a NullPointerException.
        findPreference("backup_now").setOnPreferenceClickListener(this);
        findPreference("restore").setOnPreferenceClickListener(this);
        backupTimePreference = findPreference("backup_time");
        backupTimePreference.setOnPreferenceClickListener(this);
        // This preference has no click listener; it is only kept here so its summary can be
        // updated.
        removePeriodPreference = findPreference("remove_backup_period");
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean handled = false;
        String key = preference.getKey();
        // handled becomes true for backup_now and restore; for backup_time the dialog is shown and
        // handled stays false.
        if ("backup_now".equals(key)) {
            backupDatabase();
            handled = true;
            // The toast follows the call unconditionally, because backupDatabase returns no
            // result.
            Toast.makeText(context, "Backup created.", Toast.LENGTH_SHORT).show();
        } else if ("restore".equals(key)) {
            openRestore();
            handled = true;
        } else if ("backup_time".equals(key)) {
            TimePickerFragment newFragment = new TimePickerFragment();
            // The dialog saves the picked time into shared preferences, and the change listener
            // below then reschedules the backup.
            newFragment.show(getFragmentManager(), "timePicker");
        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Uses the same "18:00" default as TimePickerFragment and onSharedPreferenceChanged, so
        // all three agree when the key was never stored.
        String backupTime = prefs.getString("backup_time", "18:00");
        backupTimePreference.setSummary(backupTime);

        String removePeriod = prefs.getString("remove_backup_period", "90");
        // "0" means the cleanup is off; any other value is shown in days, for example "90" becomes
        // "90 days".
        removePeriodPreference.setSummary("0".equals(removePeriod) ? "(disabled)" : removePeriod + " days");
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("automatic_backup".equals(key)) {
            // An absent value counts as enabled, so the backup is scheduled in that case.
            if (sharedPreferences.getBoolean("automatic_backup", true)) {
                scheduleBackup();
            } else {
                cancelBackup();
            }
        } else if ("backup_time".equals(key)) {
            // Any new time triggers a reschedule before the summary is refreshed.
            scheduleBackup();
            String backupTime = sharedPreferences.getString("backup_time", "18:00");
            backupTimePreference.setSummary(backupTime);
        } else if ("remove_backup_period".equals(key)) {
            String removePeriod = sharedPreferences.getString("remove_backup_period", "90");
            if ("0".equals(removePeriod)) {
                removePeriodPreference.setSummary("(disabled)");
            } else {
                removePeriodPreference.setSummary(removePeriod + " days");
            }
        }
    }
}
