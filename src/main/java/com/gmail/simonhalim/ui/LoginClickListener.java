/*
 * Starts a login attempt on the login activity whenever the bound view is clicked.
 */
package com.gmail.simonhalim.ui;

import android.view.View;

class LoginClickListener implements View.OnClickListener {

    final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.attemptLogin();
    }
}
