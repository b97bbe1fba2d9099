/*
 * Covers setting, changing and removing the password through PasswordEditorActivity, and the
 * summary SecuritySettingsActivity shows for it. It also checks UserAuth.checkCredentials against
 * the default admin row, and the login screen MainActivity starts when the password lock
 * preference is on. AsyncTasks run on the calling thread, so their results are in place as soon as
 * a click returns. Each test resets the static login flags first and closes the database
 * afterwards.
 */
package com.gmail.simonhalim.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.gmail.simonhalim.R;
import com.gmail.simonhalim.account.UserAuth;
import com.gmail.simonhalim.accounting.AppFlags;
import com.gmail.simonhalim.accounting.DatabaseProvider;
import com.gmail.simonhalim.ui.LoginActivity;
import com.gmail.simonhalim.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void runTasksAtOnce() {
        AppFlags.loggedIn = false;
        AppFlags.loginPending = false;
        // Any AsyncTask runs at once on the calling thread instead of waiting for a background
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void closeDatabase() {
        // Restores the normal AsyncTask executor before the next test.
        ShadowPausedAsyncTask.reset();
        DatabaseProvider.closeDatabase();
    }

    /** Types into the password editor and saves; returns the editor. */
    private static PasswordEditorActivity save(String current, String next, String confirm) {
        PasswordEditorActivity editor = Robolectric.buildActivity(PasswordEditorActivity.class).setup().get();
        ((EditText) editor.findViewById(R.id.current_password_text)).setText(current);
        ((EditText) editor.findViewById(R.id.new_password_text)).setText(next);
        ((EditText) editor.findViewById(R.id.confirm_password_text)).setText(confirm);
        // Saving from the menu runs the checks. A finishing editor means the change was accepted;
        // a rejected one stays open with an error on one field.
        shadowOf(editor).clickMenuItem(R.id.menu_save);
        return editor;
    }

    private static CharSequence error(Activity activity, int field) {
        return ((EditText) activity.findViewById(field)).getError();
    }

    private static String summary() {
        SecuritySettingsActivity security = Robolectric.buildActivity(SecuritySettingsActivity.class).setup().get();
        // Idling lets the preference summary be filled in before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(SettingsTest.preference(security, "password").getSummary());
    }

    @Test
    public void passwordIsSetChangedAndRemoved() {
        assertEquals("You haven't set a password", summary());
        assertTrue(save("", "secret", "secret").isFinishing());
        // Once a password exists, the summary is empty.
        assertEquals("", summary());

        // A wrong current password marks the current field, and a confirmation that differs from
        // the new password marks the confirm field; neither closes the editor.
        assertEquals("Invalid password", error(save("wrong", "other", "other"), R.id.current_password_text));
        assertEquals("Does not match new password", error(save("secret", "other", "another"), R.id.confirm_password_text));
        assertTrue(save("secret", "other", "other").isFinishing());

        // Saving an empty new password removes the password, and the summary again says none is
        // set.
        assertTrue(save("other", "", "").isFinishing());
        assertEquals("You haven't set a password", summary());
    }

    @Test
    public void withoutASavedSaltOnlyAnEmptyPasswordIsAccepted() {
        android.database.sqlite.SQLiteDatabase db = DatabaseProvider.getDatabase(RuntimeEnvironment.getApplication());

        // With the default admin row, whose password is empty, only the empty string is accepted.
        // An unknown user is refused even with the empty string.
        assertTrue(UserAuth.checkCredentials(db, "admin", ""));
        assertFalse(UserAuth.checkCredentials(db, "admin", "admin"));
        assertFalse(UserAuth.checkCredentials(db, "nobody", ""));
    }

    @Test
    public void passwordLockLetsOnlyTheRightPasswordIn() {
        save("", "secret", "secret");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("use_password_lock", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the lock on, MainActivity starts LoginActivity for a result, and the test builds
        // that activity from the same intent.
        Intent loginIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();

        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        login.findViewById(R.id.login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A wrong password leaves the login open with an error on the password field.
        assertEquals(login.getString(R.string.error_incorrect_password), error(login, R.id.password));

        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        // Main learns of the login only when the result is delivered back to it; after that it
        // stays open and the static loggedIn flag is set.
        shadowOf(main).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(!main.isFinishing() && AppFlags.loggedIn);
    }

    @Test
    public void backOnTheLoginClosesTheApp() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("use_password_lock", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent loginIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();

        // Pressing back ends the login without a result intent; delivering that result makes main
        // finish, which closes the app.
        login.onBackPressed();
        shadowOf(main).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);

        assertTrue(main.isFinishing());
    }
}
