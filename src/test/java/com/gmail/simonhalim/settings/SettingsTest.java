/*
 * Robolectric tests of the settings screen. The first test checks that the date format preference
 * lists today's date in each pattern and that the chosen pattern changes the dates in the journal
 * list. The second test checks the version entry and that the licence entry opens a screen showing
 * the bundled licence text. The static helpers open the screen from the main drawer, look up a
 * preference in the fragment hosted at the content root, and fire its click listener. The database
 * is closed after each test.
 */
package com.gmail.simonhalim.settings;

import static com.gmail.simonhalim.Books.journal;
import static com.gmail.simonhalim.Books.line;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.gmail.simonhalim.Books;
import com.gmail.simonhalim.R;
import com.gmail.simonhalim.accounting.AppFlags;
import com.gmail.simonhalim.accounting.DatabaseProvider;
import com.gmail.simonhalim.ui.MainActivity;

import org.joda.time.DateTime;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void closeDatabase() {
        // The database is fetched before it is closed, so closeDatabase has an instance opened in
        // this test even when the test only built SettingsActivity.
        DatabaseProvider.getDatabase(RuntimeEnvironment.getApplication());
        DatabaseProvider.closeDatabase();
    }

    /** Opens Settings from the main screen's drawer. */
    static SettingsActivity openSettings(MainActivity main) {
        // Books.next picks up the activity the click started. Idling the main looper then runs the
        // posted work, so the preference fragment exists before callers look up preferences.
        main.findViewById(R.id.action_settings).performClick();
        SettingsActivity settings = Books.next(main, SettingsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    static Preference preference(android.app.Activity activity, String key) {
        // Settings keeps its PreferenceFragment at android.R.id.content. If another fragment sits
        // there, the cast throws ClassCastException.
        return ((PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content)).findPreference(key);
    }

    static void click(Preference preference) {
        // The preference's own listener is called directly, without going through a preference
        // screen. A preference with no click listener makes this throw NullPointerException.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    @Test
    public void dateFormatChoiceChangesTheDatesShown() {
        // AppFlags fields are static and outlive a single test, so both are cleared before
        // MainActivity is built.
        AppFlags.loggedIn = false;
        AppFlags.loginPending = false;
        // One journal dated 10 March 2015, debiting account 3 and crediting account 4 with 50.
        journal("T-1", 2015, 3, 10, line(3, "50", "0"), line(4, "0", "50"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsActivity settings = openSettings(main);

        ListPreference dateFormat = (ListPreference) preference(settings, "date_format");
        DateTime now = DateTime.now();
        // The entries are today's date in each of the four patterns, so the expected list is built
        // with the same Joda patterns. The summary starts on the first pattern.
        assertEquals(Arrays.asList(now.toString("MM/dd/yyyy"), now.toString("dd/MM/yyyy"), now.toString("yyyy-MM-dd"), now.toString("dd MMM yyyy")),
                Arrays.asList(dateFormat.getEntries()));
        assertEquals(now.toString("MM/dd/yyyy"), dateFormat.getSummary());
        // Setting the value in code updates the summary in the same way a user choice would.
        dateFormat.setValue("dd MMM yyyy");
        assertEquals(now.toString("dd MMM yyyy"), dateFormat.getSummary());

        // A fresh MainActivity rereads the preference. 10 March 2015 under "dd MMM yyyy" gives "10
        // Mar 2015".
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView journals = (ListView) main.findViewById(R.id.listview);
        assertEquals("10 Mar 2015", ((TextView) journals.getChildAt(0).findViewById(R.id.date_text)).getText().toString());
    }

    @Test
    public void versionAndLicencesAreShown() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        Preference version = preference(settings, "version");
        // Title and summary are joined with a single space.
        assertEquals("Daily Accounting 1.0", version.getTitle() + " " + version.getSummary());
        click(preference(settings, "license"));
        LicensesActivity licenses = Books.next(settings, LicensesActivity.class);
        String text = ((TextView) licenses.findViewById(R.id.textview)).getText().toString();
        // The path is relative to the test's working directory. The file is decoded as UTF-8 and
        // must match the TextView exactly.
        assertEquals(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/license.txt")), "UTF-8"), text);
    }
}
