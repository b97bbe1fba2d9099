/*
 * Builds the main settings screen: links to the security, backup and license screens, a version
 * entry showing the app name and version, and a date format list. The date format list shows
 * today's date rendered in each pattern but stores the pattern itself. Its summary is refreshed in
 * onResume and on every change to the date_format key, and the change listener is registered only
 * between onResume and onPause.
 */
package com.gmail.simonhalim.settings;

import org.joda.time.DateTime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.gmail.simonhalim.R;
import com.gmail.simonhalim.accounting.AppPreferences;

/**
 * Fragment containing preferences
 * 
 */
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceClickListener {
    private ListPreference dateFormatPreference;
    private Context context;
    private String dateFormat;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Add preferences from XML
        addPreferencesFromResource(R.xml.preferences);

        // Open the sub-screens when clicked
        findPreference("security").setOnPreferenceClickListener(this);
        findPreference("backup").setOnPreferenceClickListener(this);
        findPreference("license").setOnPreferenceClickListener(this);

        // Set app name and version
        Preference preference = findPreference("version");
        // The title reflects premium status as it was when the screen was created, so it does not
        // change while the screen stays open.
        preference.setTitle(AppPreferences.isPremiumUser(context) ? "Daily Accounting Premium" : "Daily Accounting");
        String versionName;
        try {
            // Flag value 0 asks for basic package data only, which already includes versionName.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "unkonwn";
            e.printStackTrace();
        }
        preference.setSummary(versionName);

        String[] dateFormatValues = getResources().getStringArray(R.array.date_format_values);
        // Entries and values are parallel arrays: entry i is the current time rendered with
        // pattern i, so a pattern such as "yyyy-MM-dd" shows as today's date in that form while
        // the stored value stays the pattern.
        String[] dateFormats = new String[dateFormatValues.length];
        for (int i = 0; i < dateFormats.length; ++i) {
            dateFormats[i] = DateTime.now().toString(dateFormatValues[i]);
        }
        dateFormatPreference = (ListPreference) findPreference("date_format");
        dateFormatPreference.setEntries(dateFormats);
        dateFormatPreference.setEntryValues(R.array.date_format_values);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if ("security".equals(preference.getKey())) {
            startActivity(new Intent(getActivity(), SecuritySettingsActivity.class));
        } else if ("license".equals(preference.getKey())) {
            startActivity(new Intent(getActivity(), LicensesActivity.class));
        } else if ("backup".equals(preference.getKey())) {
            startActivity(new Intent(getActivity(), BackupSettingsActivity.class));
        }
        // Returning false reports the click as not consumed, even after the screen has been
        // opened.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set up a listener whenever a key changes
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        dateFormat = AppPreferences.getDateFormat(context);
        // The summary shows the current time rendered in the selected format, not the pattern
        // text.
        dateFormatPreference.setSummary(DateTime.now().toString(dateFormat));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("date_format")) {
            // The new pattern is read straight from the changed preferences, with an empty string
            // as the default.
            dateFormat = sharedPreferences.getString("date_format", "");
            dateFormatPreference.setSummary(DateTime.now().toString(dateFormat));
        }
    }
}
