/*
 * Shows journals for the period chosen in a spinner and offers adding, editing and deleting them.
 * Any spinner selection calls refreshAdapter, which builds a new cursor adapter for the selected
 * period. onResume refreshes the period list and then the journal list. Tapping a row checks it
 * for the multi-choice mode run by JournalListMultiChoiceListener, which passes the checked ids to
 * editSelected or deleteSelected.
 */
package com.gmail.simonhalim.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.gmail.simonhalim.R;
import com.gmail.simonhalim.account.JournalCursorAdapter;
import com.gmail.simonhalim.account.JournalStore;
import com.gmail.simonhalim.account.PeriodSpinnerAdapter;

import java.util.HashSet;

public class JournalListFragment extends Fragment
        implements AdapterView.OnItemSelectedListener {

    private Context context;

    ListView listView;
	private Spinner periodSpinner;
	private PeriodSpinnerAdapter spinnerAdapter;
	private long lastSelectedId;
    AdapterView.OnItemClickListener itemClickListener =
            new JournalListItemClickListener(this);

    AbsListView.MultiChoiceModeListener multiChoiceListener =
            new JournalListMultiChoiceListener(this);
    /**
     * Set by JournalListMultiChoiceListener when a selection mode opens and cleared when it ends,
     * so it is null while no mode is active.
     */
    ActionMode actionMode;

    /**
     * Reads the spinner's selected item id as the period id and replaces the list's adapter
     * outright. It needs onCreateView to have run first, because it reads periodSpinner and
     * listView.
     */
    private void refreshAdapter() {
		long periodId = periodSpinner.getSelectedItemId();
        JournalCursorAdapter adapter
                = new JournalCursorAdapter(context, R.layout.journal_list_item, periodId);
        listView.setAdapter(adapter);
    }

    /**
     * Opens the editor only when exactly one id is selected, so the loop runs once and unboxes
     * that id into the extra. With zero or several ids, nothing happens.
     */
    final void editSelected(HashSet selectedIds) {
        if (selectedIds.size() == 1) {
            for (Object id : selectedIds) {
                Intent intent = new Intent(context, JournalEditorActivity.class);
                intent.putExtra("action", "edit");
                intent.putExtra("id", (Long)id);
                startActivity(intent);
            }
        }
    }

    /**
     * Deletes each id through JournalStore one at a time, then rebuilds the list once so it
     * reflects every deletion. An empty set only refreshes the list.
     */
    final void deleteSelected(HashSet selectedIds) {
        for (Object id : selectedIds) {
            JournalStore.deleteJournal(context, (Long)id);
        }
        refreshAdapter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the Context for adapters, intents and the store, so it is null until the
        // fragment is attached.
        context = activity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.journal_fragment_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.journal_list_fragment, container, false);
        // Asks for onCreateOptionsMenu to be called, which adds this fragment's Add item to the
        // menu.
        setHasOptionsMenu(true);
		assert root != null;
        listView = (ListView)root.findViewById(R.id.listview);
		periodSpinner = (Spinner)root.findViewById(R.id.period_spinner);
		spinnerAdapter = new PeriodSpinnerAdapter(context, R.layout.spinner_item);
		spinnerAdapter.setDropDownResource(R.layout.spinner_dropdown_item);
		periodSpinner.setAdapter(spinnerAdapter);
		periodSpinner.setOnItemSelectedListener(this);
		// Positions the spinner on the adapter's remembered selection. The resulting
		// onItemSelected callback is what first loads the journal list.
		periodSpinner.setSelection(spinnerAdapter.getSelectedPosition());
		lastSelectedId = -1;
        listView.setOnItemClickListener(itemClickListener);
        listView.setMultiChoiceModeListener(multiChoiceListener);
        return root;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        refreshAdapter();
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
		switch (item.getItemId()) {
			case R.id.menu_add:
				Intent intent = new Intent(context, JournalEditorActivity.class);
				intent.putExtra("action", "new");
				// Opens the editor in new mode under request code 1. The new journal shows on
				// return because onResume rebuilds the list.
				startActivityForResult(intent, 1);
				break;
            default:
                result = super.onOptionsItemSelected(item);
		}
        return result;
    }

    @Override
    public void onResume() {
		// The period list is refreshed first, so refreshAdapter reads the spinner's selection
		// against current periods.
		spinnerAdapter.refresh();
		refreshAdapter();
		super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
