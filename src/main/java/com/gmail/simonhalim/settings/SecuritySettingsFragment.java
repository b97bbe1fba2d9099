/*
 * Shows the security preference screen, opens PasswordEditorActivity when the password entry is
 * tapped, and keeps that entry's summary in line with whether a password is stored. The summary is
 * rebuilt from the User table in onResume, and again when the editor returns RESULT_OK under
 * request code 1.
 */
package com.gmail.simonhalim.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.TextUtils;

import com.gmail.simonhalim.R;
import com.gmail.simonhalim.accounting.DatabaseProvider;

/**
 * Fragment for editing security settings
 * 
 */
public class SecuritySettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
    private Context context;
    private Preference passwordPreference;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // Request code 1 is the one passed in onPreferenceClick when the password editor is
        // opened.
        case 1:
            if (resultCode == Activity.RESULT_OK) {
                refreshPasswordSummary();
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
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
        addPreferencesFromResource(R.xml.security_settings);
        passwordPreference = findPreference("password");
        passwordPreference.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean handled = false;
        // Only the password key opens the editor; any other preference returns false.
        if (preference.getKey().equals("password")) {
            startActivityForResult(new Intent(getActivity(), PasswordEditorActivity.class), 1);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPasswordSummary();
    }

    private void refreshPasswordSummary() {
        // A blank salt is how PasswordEditorActivity marks an unset or removed password, so the
        // salt alone decides the summary.
        Cursor cursor = DatabaseProvider.getDatabase(context).rawQuery("SELECT salt FROM User WHERE username = 'admin'", null);
        // With no admin row the summary is left unchanged.
        if (cursor.moveToFirst()) {
            String salt = cursor.getString(0);
            if (TextUtils.isEmpty(salt)) {
                passwordPreference.setSummary("You haven't set a password");
            } else {
                passwordPreference.setSummary("");
            }
        }
        cursor.close();
    }
}
