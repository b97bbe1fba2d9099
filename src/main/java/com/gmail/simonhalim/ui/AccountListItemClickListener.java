/*
 * Handles a tap on an account row by marking that row checked in the fragment's list, instead of
 * opening the editor.
 */
package com.gmail.simonhalim.ui;

import android.view.View;
import android.widget.AdapterView;

class AccountListItemClickListener implements AdapterView.OnItemClickListener {

    final AccountListFragment accountFragment;

    AccountListItemClickListener(AccountListFragment context) {
        accountFragment = context;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long id) {
        // Only check the selection, do not bring the editor yet
        accountFragment.listView.setItemChecked(i, true);
    }
}
