/*
 * When the animation ends, hides the login form if progress is shown and shows it if progress is
 * hidden. This is the inverse of the status view's visibility.
 */
package com.gmail.simonhalim.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class LoginProgressAnimatorListener extends AnimatorListenerAdapter {

    final LoginActivity activity;
    final boolean show;

    LoginProgressAnimatorListener(LoginActivity activity, boolean show) {
        this.activity = activity;
        this.show = show;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
