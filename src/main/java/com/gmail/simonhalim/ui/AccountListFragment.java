/*
 * Shows the accounts in a list and lets the user add, edit or delete them. The context is captured
 * in onAttach, and reloadAccounts, editing and deleting all use it, so they must only run while
 * the fragment is attached. A tap only checks a row; editSelected and deleteAccounts take a set of
 * selected account ids. onResume rebuilds the adapter, so changes made in the account editor show
 * on return.
 */
package com.gmail.simonhalim.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gmail.simonhalim.R;
import com.gmail.simonhalim.account.AccountCursorAdapter;
import com.gmail.simonhalim.account.AccountDao;

import java.util.HashSet;
import java.util.Iterator;

public class AccountListFragment extends Fragment {
    private Context context;

    ListView listView;

    /**
     * Built at construction with this fragment; attached to the list in onCreateView.
     */
    AbsListView.MultiChoiceModeListener multiChoiceListener =
            new AccountContextModeListener(this);

    AdapterView.OnItemClickListener itemClickListener =
            new AccountListItemClickListener(this);

    /**
     * A new AccountCursorAdapter replaces the old one on every call.
     */
    private void reloadAccounts() {
        AccountCursorAdapter adapter = new AccountCursorAdapter(this.context, R.layout.account_list_item);
        listView.setAdapter(adapter);
    }

    /**
     * The editor gets action "edit" and the account id in the extra "id".
     */
    private void editAccount(long accountId) {
        Intent intent = new Intent(this.context, AccountEditorActivity.class);
        intent.putExtra("action", "edit");
        intent.putExtra("id", accountId);
        startActivity(intent);
    }

    /**
     * The set's items must be Long ids, since they are unboxed below. With any size other than 1
     * nothing opens; with 1 the loop runs exactly once.
     */
    void editSelected(HashSet selectedItems) {
        // Edit only if there is only 1 item
        if ( selectedItems.size() == 1 ) {
            Iterator selected = selectedItems.iterator();
            while (selected.hasNext()) {
                long accountId = (Long) selected.next();
                editAccount(accountId);
            }
        }
    }

    /**
     * Each id goes to deleteAccountIfUnused, then the list is rebuilt once so it shows what
     * remains; an empty set only reloads.
     */
    final void deleteAccounts(HashSet selectedItems) {
        // Try to delete all selected items
        Iterator selected = selectedItems.iterator();
        while (selected.hasNext()) {
            long journalId = (Long) selected.next();
            AccountDao.deleteAccountIfUnused(this.context, journalId);
        }
        reloadAccounts();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.account_fragment_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.account_list_fragment, container, false);

        // Without this, onCreateOptionsMenu is not called and the add item never reaches the
        // action bar.
        this.setHasOptionsMenu(true);

        listView = (ListView) rootView.findViewById(R.id.listview);

        listView.setOnItemClickListener(itemClickListener);

        listView.setMultiChoiceModeListener(multiChoiceListener);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add:
                Intent intent = new Intent(getActivity(), AccountEditorActivity.class);
                intent.putExtra("action", "new");
                // Opens the editor in "new" mode with request code 1.
                startActivityForResult(intent, 1);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, which is why onCreateView loads no data
        // itself.
        reloadAccounts();
    }
}
