/*
 * Checks the activity's username and password against the database on a background thread and
 * reports the outcome on the main thread. Success returns RESULT_OK to the caller and closes the
 * login screen. Failure puts an error on the password field and focuses it. Both completion and
 * cancellation clear the activity's loginTask and hide the progress display.
 */
package com.gmail.simonhalim.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.gmail.simonhalim.R;
import com.gmail.simonhalim.account.UserAuth;
import com.gmail.simonhalim.accounting.DatabaseProvider;

public class LoginTask extends AsyncTask<Void, Void, Boolean> {

    final LoginActivity activity;

    public LoginTask(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    protected Boolean doInBackground(Void... voids) {
        // Runs on a background thread and reads username and password from the activity.
        boolean result = UserAuth.checkCredentials(
                DatabaseProvider.getDatabase(activity.context), activity.username, activity.password);
        boolean loggedIn = false;
        if (result) {
            Log.d("login", "user logged in");
            loggedIn = true;
        } else {
            Log.d("login", "login failed");
        }
        return loggedIn;
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        activity.loginTask = null;
        activity.showProgress(false);
        Log.d("onPostExecute", "onPostExecute");
        if (success) {
            Intent intent = new Intent();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            // The error message comes from string resources. Requesting focus puts the cursor in
            // the password field so the user can retype it at once.
            activity.passwordInput.setError(activity.getString(R.string.error_incorrect_password));
            activity.passwordInput.requestFocus();
        }
    }

    @Override
    protected void onCancelled() {
        activity.loginTask = null;
        activity.showProgress(false);
    }
}
