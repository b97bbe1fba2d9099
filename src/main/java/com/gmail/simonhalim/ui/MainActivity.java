/*
 * Hosts the main screen: a navigation drawer whose rows swap the content frame between the
 * transaction, account and report lists or open the journal editor, plus a banner ad and an
 * optional password lock. onCreate may launch the login screen with request code 1, and
 * onActivityResult settles the static login flags from its result. setupDrawer wires the drawer
 * list, the Settings and Remove Ads buttons and a MainDrawerToggle. That toggle shares
 * currentTitle, drawerTitle and drawerWasOpen with onPrepareOptionsMenu to keep the action bar in
 * step with the drawer. activeFragmentIndex records which row's screen is shown and survives
 * recreation through the saved state.
 */
package com.gmail.simonhalim.ui;

import com.google.analytics.tracking.android.EasyTracker;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gmail.simonhalim.R;
import com.gmail.simonhalim.accounting.AdRequestFactory;
import com.gmail.simonhalim.accounting.AppFlags;
import com.gmail.simonhalim.accounting.AppPreferences;
import com.gmail.simonhalim.reports.ReportListFragment;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity {

    Context context;
    /**
     * Drawer position of the screen shown in the content frame, or -1 after the new-transaction
     * row; selectDrawerItem compares taps against it.
     */
    private int activeFragmentIndex;

    /**
     * Restored to the action bar when the drawer closes; drawerTitle, the activity title, is shown
     * while it is open.
     */
    CharSequence currentTitle;
    CharSequence drawerTitle;
    private String[] drawerMenuItems;

    DrawerLayout drawerLayout;
    LinearLayout navigationLayout;
    private ListView drawerList;
    ActionBar actionBar;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Shared with MainDrawerToggle, which clears it in onDrawerClosed.
     */
    boolean drawerWasOpen;

    private AdView adView;

    /**
     * Must run after actionBar is assigned, since it sets its display options. The row order of
     * the drawer_menu array has to match the positions handled in selectDrawerItem and the icons
     * in DrawerMenuAdapter.
     */
    private void setupDrawer() {
        drawerTitle = getTitle();
        currentTitle = drawerTitle;
        drawerMenuItems = getResources().getStringArray(R.array.drawer_menu);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationLayout = (LinearLayout) findViewById(R.id.navigation_layout);
        drawerList = (ListView) findViewById(R.id.drawer_listview);

        // drawerClickListener is a field set at construction, so it already exists by the time
        // onCreate gets here.
        findViewById(R.id.action_settings).setOnClickListener(drawerClickListener);
        findViewById(R.id.action_remove_ads).setOnClickListener(drawerClickListener);

        // Set the shadow of the main content when the drawer opens
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // Set the adapter for the list view
        DrawerMenuAdapter drawerMenuAdapter = new DrawerMenuAdapter(this, context, drawerMenuItems);
        drawerList.setAdapter(drawerMenuAdapter);

        // Set the list's click listener
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));
        // Up plus home plus title makes the home icon the drawer indicator, whose taps
        // onOptionsItemSelected hands to drawerToggle.
        actionBar.setDisplayOptions(
                ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);

        // Manage the state of the drawer indicator
        drawerToggle = new MainDrawerToggle(
                this,
                this,
                drawerLayout,
                R.drawable.ic_drawer_shadow,
                R.string.drawer_open,
                R.string.drawer_close);
        // From here on, drawer open and close events reach MainDrawerToggle, which updates the
        // title and triggers onPrepareOptionsMenu.
        drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Tapping the row already shown only closes the drawer. Otherwise row 0 starts a new journal
     * entry without replacing the content, rows 1 to 3 put a new fragment and title in the content
     * frame, and any other position just closes the drawer.
     */
    final void selectDrawerItem(int position) {
        Fragment fragment = null;

        if (activeFragmentIndex == position) {
            drawerLayout.closeDrawer(navigationLayout);
        } else {
            switch (position) {
                case 0:
                    // -1 matches no row, so row 0 is never treated as already active and each tap
                    // on it opens another editor. The row is unchecked because no screen stays
                    // selected for it.
                    activeFragmentIndex = -1;
                    drawerList.setItemChecked(position, false);
                    Intent intent = new Intent(this, JournalEditorActivity.class);
                    intent.putExtra("action", "new");
                    startActivity(intent);
                    break;
                case 1:
                    activeFragmentIndex = 1;
                    fragment = new JournalListFragment();
                    currentTitle = getString(R.string.title_transactions);
                    break;
                case 2:
                    activeFragmentIndex = 2;
                    fragment = new AccountListFragment();
                    currentTitle = getString(R.string.title_accounts);
                    break;
                case 3:
                    activeFragmentIndex = 3;
                    fragment = new ReportListFragment();
                    currentTitle = getString(R.string.title_report);
                    break;
                default:
                    break;
            }

            // drawerWasOpen is cleared only in MainDrawerToggle.onDrawerClosed. While it is true,
            // onPrepareOptionsMenu leaves the title and the add item alone.
            if (drawerLayout.isDrawerOpen(navigationLayout)) {
                drawerWasOpen = true;
            }

            // Only rows 1 to 3 build a fragment; row 0 and unknown rows leave the current content
            // as it is.
            if ( fragment != null ) {
                FragmentManager fragmentManager = getFragmentManager();

                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .commit();
            }

            drawerLayout.closeDrawer(navigationLayout);
        }
    }

    private void setupAdView() {
        adView = (AdView) findViewById(R.id.adview);

        // The view is hidden for premium users; everyone else gets a fresh ad request each time
        // onStart runs.
        boolean showAdView = !AppPreferences.isPremiumUser(this);

        if (showAdView) {
            adView.loadAd(AdRequestFactory.buildAdRequest());
        } else {
            adView.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 is the login screen started in onCreate. Success marks the session logged
        // in, and cancelling clears the pending flag and closes this screen as well. Any other
        // result code leaves loginPending set.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                AppFlags.loggedIn = true;
                AppFlags.loginPending = false;
            } else
            if (resultCode == Activity.RESULT_CANCELED) {
                AppFlags.loginPending = false;
                this.finish();
            }
        }
    }

    // The click listener for the Settings and Remove Ads options
        private View.OnClickListener drawerClickListener = new MainMenuClickListener(this);


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.b.a.d.a(this);
        context = this;

        // loginPending is set before launching the login screen. The flags are static, so if
        // onCreate runs again while login is pending, a second LoginActivity is not opened.
        // loggedIn, set on success, keeps the lock from showing again.
        if ( AppPreferences.isPasswordLockEnabled(context) && !AppFlags.loggedIn && !AppFlags.loginPending ) {
            AppFlags.loginPending = true;
            Intent intent = new Intent(context, LoginActivity.class);
            startActivityForResult(intent, 1);
        }

        // setDefaultValues with readAgain false only writes defaults that were never applied.
        // Saved state means a recreation, so the call is skipped then.
        if (savedInstanceState == null) {
            // Set default property values
            PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        }

        // actionBar must be fetched after setContentView and before setupDrawer, which uses it.
        setContentView(R.layout.main_activity);
        actionBar = getActionBar();
        setupDrawer();

        // The first launch opens the drawer and shows the transaction list. On recreation the
        // fragment manager restores the displayed fragment itself, so only the index is read back;
        // without the index, tapping the shown row would rebuild it.
        if ( savedInstanceState == null ) {
            // Open drawer by default
            drawerLayout.openDrawer(navigationLayout);
            // Select the Transactions menu
            selectDrawerItem(1);
        } else {
            activeFragmentIndex = savedInstanceState.getInt("active_fragment");
        }
    }

    @Override
    protected void onDestroy() {
        // adView is only assigned in setupAdView, called from onStart, hence the null check here
        // and in onPause and onResume.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        return drawerToggle.onOptionsItemSelected(item) ||
                super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // While the flag is set, the title and the add item stay as they are until
        // MainDrawerToggle clears the flag on close.
        if ( !drawerWasOpen ) {
            boolean drawerIsOpen = drawerLayout.isDrawerOpen(navigationLayout);
            if (drawerIsOpen) {
                actionBar.setTitle(drawerTitle);
            } else {
                actionBar.setTitle(currentTitle);
            }
            // Not every screen adds menu_add, so the item may be missing; it is hidden while the
            // drawer is open.
            MenuItem item = menu.findItem(R.id.menu_add);
            if ( item != null ) {
                item.setVisible(!drawerIsOpen);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back under the same key in onCreate.
        outState.putInt("active_fragment", activeFragmentIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Storing the title as well lets MainDrawerToggle restore it when the drawer closes.
        currentTitle = title;
        actionBar.setTitle(currentTitle);
    }

    //region GUI Event
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the premium check is redone each time the screen comes back into
        // view.
        setupAdView();
        if(AppPreferences.trackingEnabled) {
            EasyTracker.getInstance(context).activityStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(AppPreferences.trackingEnabled) {
            EasyTracker.getInstance(context).activityStop(this);
        }
    }
    //endregion
}
