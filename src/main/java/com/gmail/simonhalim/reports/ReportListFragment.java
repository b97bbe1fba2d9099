/*
 * Shows a fixed list of three report names and opens the matching report activity when one is
 * tapped. The order built in populateList is what onItemClick relies on: positions 0, 1 and 2 map
 * to the balance sheet, the income statement and the general ledger. The context saved in onAttach
 * feeds the adapter, and the fragment lifecycle runs onAttach before onCreateView.
 */
package com.gmail.simonhalim.reports;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gmail.simonhalim.R;

import java.util.ArrayList;

/**
 * Fragment listing the available reports.
 */
public class ReportListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView reportList;
    private Context context;

    @SuppressWarnings("unused")
    private long selectedId;

    private void populateList() {
        ArrayList<String> list = new ArrayList<String>();
        list.add(getString(R.string.balance_sheet));
        list.add(getString(R.string.income_statement));
        list.add(getString(R.string.general_ledger));
        // Uses the built-in single-line item layout; labels come from string resources, so the
        // text follows the device locale.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, list);
        reportList.setAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.report_list_fragment, container, false);
        setHasOptionsMenu(true);
        reportList = (ListView) rootView.findViewById(R.id.listview);
        reportList.setOnItemClickListener(this);
        registerForContextMenu(reportList);
        populateList();
        // Set default value
        selectedId = -1;
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions outside 0 to 2 do nothing, so adding a report means adding it in populateList
        // and a case here at the same index.
        switch (position) {
        case 0: // Balance sheet
            startActivity(new Intent(getActivity(), BalanceSheet.class));
            break;
        case 1: // Income statement
            startActivity(new Intent(getActivity(), IncomeStatement.class));
            break;
        case 2: // General ledger
            startActivity(new Intent(getActivity(), GeneralLedger.class));
            break;
        }
    }
}
