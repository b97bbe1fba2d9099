/*
 * Forwards every click to the account editor's handleAction with the clicked view's id, so one
 * method dispatches all buttons.
 */
package com.gmail.simonhalim.ui;

import android.view.View;

class AccountEditorClickListener implements View.OnClickListener {

    final AccountEditorActivity activity;

    AccountEditorClickListener(AccountEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.handleAction(view.getId());
    }
}
