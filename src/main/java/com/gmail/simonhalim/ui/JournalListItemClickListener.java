/*
 * Turns a plain tap on a journal row into checking that row, adding it to the multi-selection
 * rather than opening it.
 */
package com.gmail.simonhalim.ui;

import android.view.View;
import android.widget.AdapterView;

class JournalListItemClickListener implements AdapterView.OnItemClickListener {

    final JournalListFragment fragment;

    JournalListItemClickListener(JournalListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        fragment.listView.setItemChecked(position, true);
    }
}
