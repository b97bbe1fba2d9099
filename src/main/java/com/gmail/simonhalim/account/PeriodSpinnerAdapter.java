/*
 * Supplies a spinner with the active rows of the Period table in _id order, read through one
 * cursor that every callback repositions. Each period name, stored in M/yyyy form, is shown as the
 * full month name and year in both the closed view and the drop-down list. loadPeriods runs from
 * the constructor and from refresh. It also records the position of the period it selects for the
 * current date, which getSelectedPosition reports.
 */
package com.gmail.simonhalim.account;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gmail.simonhalim.R;
import com.gmail.simonhalim.accounting.DatabaseProvider;

public class PeriodSpinnerAdapter extends BaseAdapter
{

    private boolean hasRows;
    private Context context;
    private LayoutInflater inflater;
    private Cursor cursor;
    private int idColumnIndex;
    private int nameColumnIndex;
    private int startDateColumnIndex;
    private int endDateColumnIndex;
    private int resource;
    private int dropDownResource;
    private int selectedPosition;
    private long selectedPeriodId;

    /**
     * Both layouts start as the same resource; setDropDownResource can change the drop-down one
     * later.
     */
    public PeriodSpinnerAdapter(Context context, int resource)
    {
        this.context = context;
        dropDownResource = resource;
        this.resource = resource;
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        loadPeriods();
    }

    /**
     * Opens a new cursor on each call and closes the one before. If no row matches,
     * selectedPosition and selectedPeriodId keep their previous values, which are 0 on first load.
     */
    private void loadPeriods()
    {
        String query = "SELECT _id, name, start_date, end_date FROM Period WHERE active = 1 ORDER BY _id";
        if (cursor != null)
        {
            cursor.close();
        }
        cursor = DatabaseProvider.getDatabase(context).rawQuery(query, null);
        if (cursor.moveToFirst())
        {
            hasRows = true;
            // Column indices are resolved once per load and used by the view and id callbacks.
            idColumnIndex = cursor.getColumnIndexOrThrow("_id");
            nameColumnIndex = cursor.getColumnIndexOrThrow("name");
            startDateColumnIndex = cursor.getColumnIndexOrThrow("start_date");
            endDateColumnIndex = cursor.getColumnIndexOrThrow("end_date");

            int currentMonth = DateTime.now().getMonthOfYear();
            int currentYear = DateTime.now().getYear();

            // Select the period that matches the current date
            int i = 0;
            // i counts rows from 0 in step with the cursor, so on a match it equals the cursor
            // position.
            do
            {
                if (cursor.getInt(2) == currentMonth && cursor.getInt(3) == currentYear)
                {
                    selectedPeriodId = cursor.getLong(0);
                    selectedPosition = i;
                    // Stops at the first match, leaving the cursor on that row.
                    return;
                }
                i++;
            } while (cursor.moveToNext());

        }
    }

    /**
     * Reloads first, so notifyDataSetChanged makes the spinner rebuild from the new cursor.
     */
    public void refresh()
    {
        loadPeriods();
        notifyDataSetChanged();
    }

    /**
     * Only views inflated after this call use the new layout; recycled convertViews keep the
     * layout they were built from.
     */
    public void setDropDownResource(int resource)
    {
        dropDownResource = resource;
    }

    public int getSelectedPosition()
    {
        return selectedPosition;
    }

    @Override
    public int getCount()
    {
        return hasRows ? cursor.getCount() : 0;
    }

    /**
     * Returns null when there are no rows. A null name shows as empty text; otherwise the name
     * goes through DateTimeFormat with "M/yyyy" and "MMMM yyyy".
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        if (hasRows)
        {
            cursor.moveToPosition(position);
            if (convertView == null)
                convertView = inflater.inflate(dropDownResource, parent, false);

            String name = cursor.getString(nameColumnIndex);
            // Joda's parser throws IllegalArgumentException for a name that is not in M/yyyy form.
            String text = name == null ? "" : DateTimeFormat.forPattern("M/yyyy").parseDateTime(name).toString("MMMM yyyy");
            TextView txt = (TextView) convertView.findViewById(R.id.text1);
            txt.setText(text);
        }
        else
        {
            convertView = null;
        }

        return convertView;
    }

    @Override
    public Object getItem(int position)
    {
        if(hasRows) {
            cursor.moveToPosition(position);
            // Returns the shared cursor positioned at the row; a later move by any callback
            // changes what it points to.
            return cursor;
        }
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        if (!hasRows || !cursor.moveToPosition(position))
        {
            // 0 is returned when there are no rows or the position cannot be reached.
            return 0;
        }
        return cursor.getLong(idColumnIndex);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = inflater.inflate(resource, parent, false);
        }

        // Renders the same way as getDropDownView, but uses the closed-view layout resource.
        cursor.moveToPosition(position);
        String text = cursor.getString(nameColumnIndex) == null ? "" : DateTimeFormat.forPattern("M/yyyy").parseDateTime(cursor.getString(nameColumnIndex)).toString("MMMM yyyy");
        TextView txt = (TextView) convertView.findViewById(R.id.text1);
        txt.setText(text);

        return convertView;
    }

}
