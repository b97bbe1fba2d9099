/*
 * Hosts SecuritySettingsFragment as the whole content of the screen, closes on the action bar up
 * arrow, and reports start and stop to analytics while tracking is enabled. The context field is
 * assigned in onCreate, before onStart uses it.
 */
package com.gmail.simonhalim.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import com.gmail.simonhalim.accounting.AppPreferences;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Activity for configuring security and privacy related preferences
 * 
 */
public class SecuritySettingsActivity extends Activity {
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Replacing the root content view with the fragment means the activity needs no layout
        // file of its own.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SecuritySettingsFragment()).commit();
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
