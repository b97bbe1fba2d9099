/*
 * Feeds a list view with the journals of one period. The constructor runs a single query on
 * Journal filtered by period_id and keeps the cursor. The BaseAdapter callbacks move that cursor
 * to the requested position before reading from it. Each row shows the id, reference and notes,
 * plus the date formatted with the user's date pattern from AppPreferences.
 */
package com.gmail.simonhalim.account;

import org.joda.time.DateTime;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gmail.simonhalim.R;
import com.gmail.simonhalim.accounting.AppPreferences;
import com.gmail.simonhalim.accounting.DatabaseProvider;
import com.gmail.simonhalim.accounting.DateHelper;

public class JournalCursorAdapter extends BaseAdapter
{

    private boolean hasRows;
    private Context context;
    private LayoutInflater inflater;
    private Cursor cursor;
    private int layoutResource;
    private int idColumnIndex;
    private int referenceColumnIndex;
    private int dateColumnIndex;
    private int notesColumnIndex;
    private String datePattern;
    private long periodId;

    /**
     * The query runs once here, so later changes to Journal appear only after a new adapter is
     * built. Column indices are looked up only when a first row exists.
     */
    public JournalCursorAdapter(Context context, int resource, long id)
    {
        this.context = context;
        layoutResource = resource;
        periodId = id;
        datePattern = AppPreferences.getDateFormat(context);
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");

        String query = "SELECT _id, reference, date, notes FROM Journal where period_id = " + periodId;
        cursor = DatabaseProvider.getDatabase(context).rawQuery(query, null);
        if (cursor.moveToFirst())
        {
            hasRows = true;
            idColumnIndex = cursor.getColumnIndexOrThrow("_id");
            referenceColumnIndex = cursor.getColumnIndexOrThrow("reference");
            dateColumnIndex = cursor.getColumnIndexOrThrow("date");
            notesColumnIndex = cursor.getColumnIndexOrThrow("notes");
        }
    }

    @Override
    public int getCount()
    {
        return hasRows ? cursor.getCount() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        if(hasRows) {
            cursor.moveToPosition(position);
            // Returns the shared cursor itself, not a copy. The caller must read it before any
            // other position move, such as a getView call, shifts it.
            return cursor;
        }
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        if (!hasRows || !cursor.moveToPosition(position))
        {
            // 0 stands for "no row", both when the query was empty and when the position cannot be
            // reached.
            return 0;
        }
        return cursor.getLong(idColumnIndex);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Unlike getItemId, an unreachable position throws here instead of returning a fallback.
        if (!cursor.moveToPosition(position))
        {
            throw new IllegalStateException("Couldn't move cursor to position " + position);
        }
        JournalCursorHolder holder;
        // New rows inflate the layout and cache their TextViews in a holder stored as the view's
        // tag. Recycled rows reuse that holder, so every view passed back in must have come from
        // layoutResource.
        if (convertView == null)
        {
            convertView = inflater.inflate(layoutResource, parent, false);

            holder = new JournalCursorHolder(this);
            holder.idText = (TextView) convertView.findViewById(R.id.id_text);
            holder.referenceText = (TextView) convertView.findViewById(R.id.reference_text);
            holder.dateText = (TextView) convertView.findViewById(R.id.date_text);
            holder.notesText = (TextView) convertView.findViewById(R.id.notes_text);
            convertView.setTag(holder);
        }
        else
        {
            holder = (JournalCursorHolder) convertView.getTag();
        }

        // The numeric _id column is read as text for display.
        holder.idText.setText(cursor.getString(idColumnIndex));
        holder.referenceText.setText(cursor.getString(referenceColumnIndex));

        // The date column holds epoch milliseconds, which DateHelper turns into a DateTime before
        // formatting.
        DateTime date = DateHelper.dateFromMillis(cursor.getLong(dateColumnIndex));
        holder.dateText.setText(date.toString(datePattern));
        holder.notesText.setText(cursor.getString(notesColumnIndex));

        return convertView;
    }

}
