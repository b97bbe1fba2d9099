/*
 * Turns a tap on a row of the journal editor's line list into opening the context menu for that
 * row's view through the list.
 */
package com.gmail.simonhalim.ui;

import android.view.View;
import android.widget.AdapterView;

class JournalEditorItemClickListener implements AdapterView.OnItemClickListener {

    final JournalEditorActivity activity;

    JournalEditorItemClickListener(JournalEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.lineList.showContextMenuForChild(view);
    }
}
