/*
 * Backs a spinner-style list with every row of the AccountCategory table, showing each category
 * name in android.R.id.text1 of the supplied layouts. One cursor is opened in the constructor and
 * held for the adapter's lifetime. Every accessor repositions that shared cursor, so an item
 * returned by getItem stays valid only until the next call moves it. hasRows and the cached column
 * indexes are set only when the query returned at least one row.
 */
package com.gmail.simonhalim.account;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gmail.simonhalim.accounting.DatabaseProvider;

public class AccountCategoryAdapter extends BaseAdapter {
    private int layoutResource;
    private int dropDownLayoutResource;
    private LayoutInflater inflater;
    private Cursor cursor;
    /**
     * False when the query returned no rows; idColumn and nameColumn then stay 0 and getCount
     * reports zero.
     */
    private boolean hasRows;
    
    private int idColumn;
    private int nameColumn;
    
    public AccountCategoryAdapter(Context context, int layoutResource, int dropDownLayoutResource){
        this.layoutResource = layoutResource;
        this.dropDownLayoutResource = dropDownLayoutResource;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        
        SQLiteDatabase db = DatabaseProvider.getDatabase(context);        
        cursor = db.rawQuery("SELECT _id, category_name FROM AccountCategory", null);        
        if (cursor.moveToFirst()) {
            this.hasRows = true;
            this.idColumn = cursor.getColumnIndexOrThrow("_id");
            this.nameColumn = cursor.getColumnIndexOrThrow("category_name");
        }        
    }
    
    /**
     * Scans from the first row comparing _id and returns the zero-based position; for ids 3, 5, 9
     * and id 9 it gives 2. It gives -1 when the id is absent or the table is empty, and it leaves
     * the cursor on the matching or last row.
     */
    public int getPositionForId(long id){
        if (cursor.moveToFirst()) {
            int position = 0;
            do {
                if (cursor.getLong(idColumn) == id) {
                    return position;
                }
                position++;
            } while (cursor.moveToNext());            
        }
        
        return -1;
    }
    
    @Override
    public int getCount() {
        return hasRows ? cursor.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the shared cursor itself, placed at the row; the result of moveToPosition is
        // ignored.
        if (hasRows) {
            this.cursor.moveToPosition(position);
            return this.cursor;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Stays 0 when there are no rows or the position is out of range.
        long id = 0;
        if (hasRows && this.cursor.moveToPosition(position)) {
            id = cursor.getLong(idColumn);
        }
        return id; 
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Any position the cursor cannot reach, including every position on an empty cursor,
        // raises IllegalStateException.
        if (this.cursor.moveToPosition(position)){
            View row;
            // A recycled convertView is reused as is; only new rows inflate the drop-down layout.
            if (convertView == null) {
                row = inflater.inflate(dropDownLayoutResource, parent, false);
            }  else {
                row = convertView;
            }
            TextView text = (TextView)row.findViewById(android.R.id.text1);
            text.setText(cursor.getString(this.nameColumn));
            return row;
        } else {
            throw new IllegalStateException("Couldn't move cursor to position " + position);
        }
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Works like getDropDownView but inflates layoutResource, the collapsed view's layout.
        if (this.cursor.moveToPosition(position)){
            View row;
            if (convertView == null) {
                row = inflater.inflate(layoutResource, parent, false);
            }  else {
                row = convertView;
            }
            TextView text = (TextView)row.findViewById(android.R.id.text1);
            text.setText(cursor.getString(this.nameColumn));
            return row;
        } else {
            throw new IllegalStateException("Couldn't move cursor to position " + position);
        }
    }
}
