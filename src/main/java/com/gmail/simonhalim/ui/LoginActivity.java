package com.gmail.simonhalim.ui;

import com.google.analytics.tracking.android.EasyTracker;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gmail.simonhalim.R;
import com.gmail.simonhalim.accounting.AppPreferences;

/**
 * Activity which displays a password login screen to the user.
 */
public class LoginActivity extends Activity {

    Context context;

    String username;
    String password;

    View loginStatus;
    private TextView loginStatusMessage;
    EditText passwordInput;
    View loginForm;
    private Button loginButton;

    LoginTask loginTask = null;

    /**
     * Shows the progress UI and hides the login form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    final void showProgress(boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // On Android 3.2+, use to do a simple "cross-fade" to
            // briefly display a progress spinner.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Made visible before the fade so the alpha animation can be seen from its start; the
            // end state comes from the alpha, 1 when showing progress and 0 otherwise.
            loginStatus.setVisibility(View.VISIBLE);
            loginStatus.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
                    .setListener(new LoginFormAnimatorListener(this, show));

            loginForm.setVisibility(View.VISIBLE);
            loginForm.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
                    .setListener(new LoginProgressAnimatorListener(this, show));
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            loginStatus.setVisibility(show ? View.VISIBLE : View.GONE);
            loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Starts at most one login at a time: while loginTask is non-null, taps from the button or the
     * keyboard action return here with no effect. The password is read only at this moment, so
     * later edits do not reach a running task.
     */
    public void attemptLogin() {
        if (loginTask != null) {
            return;
        }

        // Reset errors.
        passwordInput.setError(null);

        password = passwordInput.getText().toString();

        // Show a progress spinner, and kick off a background task to
        // perform the user login attempt.
        loginStatusMessage.setText(R.string.login_progress_signing_in);
        showProgress(true);
        // Assigned before execute so a second attemptLogin call already sees a running task, even
        // if the task has not started yet.
        loginTask = new LoginTask(this);
        loginTask.execute((Void) null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        // Kept for onStart and onStop, which run after onCreate.
        context = this;

        loginButton = (Button)findViewById(R.id.login_button);
        // Set up the login form.
        passwordInput = (EditText) findViewById(R.id.password);

        loginForm = findViewById(R.id.login_form);
        loginStatus = findViewById(R.id.login_status);
        loginStatusMessage = (TextView) findViewById(R.id.login_status_message);

        // The user name is fixed; only the password is read from the form.
        username = "admin";

        passwordInput.setOnEditorActionListener(new LoginEditorActionListener(this));

        findViewById(R.id.login_button).setOnClickListener(new LoginClickListener(this));
    }

    private static final String[] demoCredentials = {
            "foo@example.com:hello",
            "bar@example.com:world"
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_login, menu);
        return true;
    }

    //region GUI event
    @Override
    protected void onStart() {
        super.onStart();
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
