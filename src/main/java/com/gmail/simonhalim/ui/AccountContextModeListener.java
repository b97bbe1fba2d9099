/*
 * Drives the contextual action bar for multi-selection in AccountListFragment's account list.
 * Starting the mode inflates the account context menu and creates a fresh id set. Each check or
 * uncheck adds or removes that row's id, and Edit is hidden while more than one row is checked.
 * Edit or Delete hands the set to the fragment and then finishes the mode.
 */
package com.gmail.simonhalim.ui;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.gmail.simonhalim.R;

import java.util.HashSet;

class AccountContextModeListener implements AbsListView.MultiChoiceModeListener {

	final AccountListFragment fragment;
	/**
	 * Holds the row ids checked in the current mode as Long values. It is recreated in
	 * onCreateActionMode, so it starts empty for each mode and is null before the first one.
	 */
	private HashSet selectedIds;

	AccountContextModeListener(AccountListFragment fragment) {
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
				fragment.deleteAccounts(selectedIds);
				mode.finish();
				break;
			default:
                result = false;
		}
		return result;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.account_context_menu, menu);
	 	selectedIds = new HashSet<Long>();
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {
		// Example: checking a second row makes the count 2, which hides Edit. Unchecking back to
		// one row shows Edit again.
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
		return false;
	}
}
