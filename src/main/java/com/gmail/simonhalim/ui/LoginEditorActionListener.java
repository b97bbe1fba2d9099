/*
 * Submits the login form from the keyboard. The login action id, or IME_NULL as reported for an
 * Enter key press, triggers attemptLogin and consumes the event. Other actions are left to default
 * handling.
 */
package com.gmail.simonhalim.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.gmail.simonhalim.R;

class LoginEditorActionListener implements TextView.OnEditorActionListener {

    final LoginActivity activity;

    LoginEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        boolean result = false;
        if (id == R.id.login || id == EditorInfo.IME_NULL) {
            activity.attemptLogin();
            result = true;
        }
        return result;
    }
}
