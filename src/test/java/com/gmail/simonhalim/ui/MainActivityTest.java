/*
 * Robolectric tests of the main screen. With both login flags cleared before each test, the tests
 * check what a plain start shows: four drawer entries, the transactions list, the period spinner
 * and the ad view. They also check that the home button toggles the drawer and that the settings
 * action opens SettingsActivity. A separate test checks that the first drawer entry still opens
 * the journal editor after the activity is recreated. Another checks that a stored password-lock
 * preference makes startup launch LoginActivity for a result first.
 */
package com.gmail.simonhalim.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.gmail.simonhalim.Books;
import com.gmail.simonhalim.R;
import com.gmail.simonhalim.accounting.AppFlags;
import com.gmail.simonhalim.accounting.DatabaseProvider;
import com.gmail.simonhalim.settings.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void resetFlags() {
        AppFlags.loggedIn = false;
        AppFlags.loginPending = false;
    }

    @After
    public void closeDatabase() {
        DatabaseProvider.closeDatabase();
    }

    @Test
    public void startShowsTheDrawerAndTheTransactions() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ListView drawer = (ListView) activity.findViewById(R.id.drawer_listview);
        // The drawer has four entries, with "Transactions" at position 1.
        assertEquals(4, drawer.getCount());
        assertEquals("Transactions", drawer.getItemAtPosition(1));
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof JournalListFragment);
        assertTrue(activity.findViewById(R.id.period_spinner).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adview).getVisibility());
        // With the lock preference unset, startup launches no other activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        View navigation = activity.findViewById(R.id.navigation_layout);
        // Each press of home toggles the drawer. The first opens it, the second closes it, and the
        // period spinner is visible again.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(navigation.isShown());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertFalse(navigation.isShown());
        assertTrue(activity.findViewById(R.id.period_spinner).isShown());

        // The drawer is opened again so the settings action inside it can be clicked.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        activity.findViewById(R.id.action_settings).performClick();
        Books.next(activity, SettingsActivity.class);
    }

    @Test
    public void afterRotationTheFirstDrawerEntryStillOpensTheJournalEditor() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate destroys the activity and builds a new instance, as a configuration change
        // does. The drawer click must therefore work on the new activity.
        controller.recreate();

        ((ListView) controller.get().findViewById(R.id.drawer_listview)).performItemClick(null, 0, 0);
        Books.next(controller.get(), JournalEditorActivity.class);
    }

    @Test
    public void passwordLockStartsTheLoginFirst() {
        // commit writes the preference synchronously before the activity reads it at startup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("use_password_lock", true).commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // LoginActivity is started for a result, not as a plain activity.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
