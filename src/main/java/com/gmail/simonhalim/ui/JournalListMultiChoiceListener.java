/*
 * Runs the contextual action mode for selecting journals in JournalListFragment. Creating the mode
 * records it on the fragment, inflates the Edit/Delete menu and starts an empty id set. Each check
 * change adds or removes that row's id, and Edit is shown only while at most one row is checked.
 * Edit or Delete passes the set to the fragment and finishes the mode, and destroying the mode
 * clears the fragment's reference to it.
 */
package com.gmail.simonhalim.ui;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.gmail.simonhalim.R;

import java.util.HashSet;

class JournalListMultiChoiceListener implements AbsListView.MultiChoiceModeListener {

    /**
     * Holds the checked ids as Long values. A new set per mode keeps ids from an earlier mode out
     * of a later Edit or Delete.
     */
    private HashSet selectedIds;
    final JournalListFragment fragment;

    JournalListMultiChoiceListener(JournalListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_edit:
                fragment.editSelected(selectedIds);
                mode.finish();
                break;
            case R.id.menu_delete:
                fragment.deleteSelected(selectedIds);
                mode.finish();
                break;
            default:
                result = false;
        }
        return result;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        fragment.actionMode = mode;
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.journal_fragment_context_menu, menu);
        selectedIds = new HashSet<Long>();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        fragment.actionMode = null;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position,
            long id, boolean checked) {
        if (fragment.listView.getCheckedItemCount() > 1) {
            mode.getMenu().findItem(R.id.menu_edit).setVisible(false);
        } else {
            mode.getMenu().findItem(R.id.menu_edit).setVisible(true);
        }
        if (checked) {
            selectedIds.add(id);
        } else {
            selectedIds.remove(id);
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu needs no update here. Edit's visibility is instead
        // set directly in onItemCheckedStateChanged.
        return false;
    }
}
