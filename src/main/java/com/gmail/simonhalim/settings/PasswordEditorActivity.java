/*
 * Lets the user set, change or remove the password of the admin row in the User table. The save
 * menu item runs savePassword, which checks the current password against the stored salted hash,
 * then checks that the new entry matches its confirmation, and then writes a fresh hash and salt
 * or clears both. An empty salt means no password is set; this skips the current-password check
 * here, and SecuritySettingsFragment reads it to build its summary. On success the activity
 * returns RESULT_OK and closes.
 */
package com.gmail.simonhalim.settings;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.gmail.simonhalim.R;
import com.gmail.simonhalim.accounting.AppPreferences;
import com.gmail.simonhalim.accounting.DatabaseProvider;
import com.gmail.simonhalim.accounting.PasswordHasher;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Activity for editing password
 * 
 */
public class PasswordEditorActivity extends Activity {
    private EditText currentPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    private Context context;

    @SuppressWarnings("deprecation")
    private void savePassword() {
        SQLiteDatabase db = DatabaseProvider.getDatabase(context);
        String currentPassword = currentPasswordField.getText().toString();
        String newPassword = newPasswordField.getText().toString();
        String confirmPassword = confirmPasswordField.getText().toString();
        // Stays empty when no admin row exists, and the check below then treats the account as
        // having no password.
        String salt = "";
        // Errors from the previous attempt are cleared, so only the current failures are shown.
        currentPasswordField.setError(null);
        confirmPasswordField.setError(null);

        String hashedPassword = "";
        Cursor cursor = db.rawQuery("SELECT password, salt FROM User WHERE username = 'admin'", null);
        if (cursor.moveToFirst()) {
            hashedPassword = cursor.getString(0);
            salt = cursor.getString(1);
        }
        cursor.close();

        // Validate inputs
        if (!TextUtils.isEmpty(salt) && !PasswordHasher.hashPassword(currentPassword, salt).equals(hashedPassword)) {
            currentPasswordField.setError("Invalid password");
            currentPasswordField.requestFocus();
        } else if (!newPassword.equals(confirmPassword)) {
            confirmPasswordField.setError("Does not match new password");
            confirmPasswordField.requestFocus();
        } else { // Save the password
            // An empty new password blanks both columns, so later saves skip the current-password
            // check.
            if (TextUtils.isEmpty(newPassword)) {
                db.execSQL("UPDATE User set password = '', salt = '' WHERE username = 'admin'");
                Toast.makeText(this, "Password has been removed", Toast.LENGTH_LONG).show();
            } else {
                // A new salt is generated on every change, so the stored hash differs even when
                // the same password is set again.
                salt = PasswordHasher.generateSalt();
                hashedPassword = PasswordHasher.hashPassword(newPassword, salt);
                // The hash and salt are bound as arguments instead of being spliced into the SQL
                // text.
                db.execSQL("UPDATE User set password = ?, salt = ? WHERE username = 'admin'",
                        new Object[] { hashedPassword, salt });
                Toast.makeText(this, "New password has been set", Toast.LENGTH_LONG).show();
            }
            // SecuritySettingsFragment opened this screen for a result and refreshes its summary
            // only on RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.password_editor_activity);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        currentPasswordField = (EditText) findViewById(R.id.current_password_text);
        newPasswordField = (EditText) findViewById(R.id.new_password_text);
        confirmPasswordField = (EditText) findViewById(R.id.confirm_password_text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.password_editor_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        case R.id.menu_save:
            savePassword();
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
