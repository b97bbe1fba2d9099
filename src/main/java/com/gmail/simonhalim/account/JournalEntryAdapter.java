/*
 * Backs an editable list of journal lines held in memory. Callers add, insert and remove
 * JournalEntry objects through the mutators, each of which calls notifyDataSetChanged so the
 * attached list redraws. getView shows the account name, the description and the two amounts,
 * leaving an amount blank when it is zero.
 */
package com.gmail.simonhalim.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gmail.simonhalim.R;
import com.gmail.simonhalim.accounting.MoneyFormat;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class JournalEntryAdapter extends BaseAdapter
{

    private List entries;
    private LayoutInflater inflater;
    /**
     * Set to true in the constructor and not changed in this class, so every mutator sends the
     * change notice.
     */
    private boolean notifyOnChange;
    private int layoutResource;

    public JournalEntryAdapter(Context context, int resource)
    {
        notifyOnChange = true;
        layoutResource = resource;
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        entries = new ArrayList();
    }

    /**
     * Returns the live list, so changing it directly skips the redraw notice that the mutators
     * send.
     */
    public List getEntries()
    {
        return entries;
    }

    /**
     * The position must be in 0..size-1 or the list throws IndexOutOfBoundsException. insertEntry
     * accepts 0..size.
     */
    public void removeEntry(int position)
    {
        entries.remove(position);
        if (notifyOnChange)
            notifyDataSetChanged();
    }

    public void insertEntry(int position, JournalEntry entry)
    {
        entries.add(position, entry);
        if (notifyOnChange)
            notifyDataSetChanged();
    }

    public void addEntry(JournalEntry entry)
    {
        entries.add(entry);
        if (notifyOnChange)
            notifyDataSetChanged();
    }

    public void addEntries(List entries)
    {
        this.entries.addAll(entries);
        if (notifyOnChange)
            notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return entries.size();
    }

    @Override
    public Object getItem(int position)
    {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are just positions, so they shift when entries are inserted or removed before them.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        JournalEntryHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(layoutResource, parent, false);

            holder = new JournalEntryHolder(this);
            holder.accountNameText = (TextView) convertView.findViewById(R.id.account_name);
            holder.debitText = (TextView) convertView.findViewById(R.id.debit_amount);
            holder.creditText = (TextView) convertView.findViewById(R.id.credit_amount);
            holder.descriptionText = (TextView) convertView.findViewById(R.id.description);
            convertView.setTag(holder);
        }
        else
        {
            holder = (JournalEntryHolder) convertView.getTag();
        }

        JournalEntry entry = (JournalEntry) entries.get(position);

        // compareTo ignores scale, so 0.00 counts as zero and shows blank. equals with
        // BigDecimal.ZERO would not match 0.00.
        String debitAmount = entry.getDebit().compareTo(BigDecimal.ZERO) == 0 ? "" : MoneyFormat.formatMoneyRounded(entry.getDebit());
        String creditAmount = entry.getCredit().compareTo(BigDecimal.ZERO) == 0 ? "" : MoneyFormat.formatMoneyRounded(entry.getCredit());

        holder.accountNameText.setText(entry.getAccountName());
        holder.debitText.setText(debitAmount);
        holder.creditText.setText(creditAmount);
        holder.descriptionText.setText(entry.getDescription());

        return convertView;
    }
}
