/*
 * Caches the four TextViews of one journal row so a recycled view skips repeated findViewById
 * lookups.
 */
package com.gmail.simonhalim.account;

import android.widget.TextView;

class JournalCursorHolder
{
    public TextView idText;
    public TextView referenceText;
    public TextView dateText;
    public TextView notesText;
    final JournalCursorAdapter adapter;

    JournalCursorHolder(JournalCursorAdapter adapter)
    {
        this.adapter = adapter;
    }
}
