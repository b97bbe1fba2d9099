/*
 * When the animation ends, sets the login status view to visible if showing and to gone otherwise,
 * leaving it in its final state.
 */
package com.gmail.simonhalim.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class LoginFormAnimatorListener extends AnimatorListenerAdapter {

    final LoginActivity activity;
    final boolean show;

    LoginFormAnimatorListener(LoginActivity activity, boolean show) {
        this.activity = activity;
        this.show = show;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.loginStatus.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
