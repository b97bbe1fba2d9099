/*
 * Caches the four TextViews of one journal-line row so a recycled view skips repeated findViewById
 * lookups.
 */
package com.gmail.simonhalim.account;

import android.widget.TextView;

class JournalEntryHolder
{
    public TextView accountNameText;
    public TextView debitText;
    public TextView creditText;
    public TextView descriptionText;
    final JournalEntryAdapter adapter;

    JournalEntryHolder(JournalEntryAdapter adapter)
    {
        this.adapter = adapter;
    }
}
