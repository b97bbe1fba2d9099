/*
 * Hosts BackupSettingsFragment as the whole content of the screen, adds an up arrow that closes
 * it, and reports start and stop to analytics while tracking is enabled. The context field is set
 * in onCreate, before onStart and onStop pass it to the tracker.
 */
package com.gmail.simonhalim.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import com.gmail.simonhalim.accounting.AppPreferences;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Activity for configuring backup-related preferences
 * 
 */
public class BackupSettingsActivity extends Activity {
    private Context context;

    /**
     * Displays the up affordance in the action bar.
     */
    private void configureActionBar() {
        ActionBar bar = getActionBar();
        // getActionBar returns null when the theme has no action bar, so the up option is set only
        // when one exists.
        if (bar != null) {
            // The second argument is the mask, so only the home-as-up flag changes and the other
            // display options keep their values.
            bar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        configureActionBar();
        getFragmentManager().beginTransaction().replace(android.R.id.content, new BackupSettingsFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (AppPreferences.trackingEnabled) {
            EasyTracker.getInstance(context).activityStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (AppPreferences.trackingEnabled) {
            EasyTracker.getInstance(context).activityStop(this);
        }
    }
}
