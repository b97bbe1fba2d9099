/*
 * Lists every account joined with its category, ordered by category and then by account number,
 * and fills four text fields per row through a ViewHolder kept in the row's tag. The constructor
 * opens one cursor that all accessors reposition, so a value read through getItem holds only until
 * the next call. The shown number joins the category _id and the account number, e.g. category 2
 * with number "05" shows as "2.05".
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

import com.gmail.simonhalim.R;
import com.gmail.simonhalim.accounting.DatabaseProvider;

public class AccountCursorAdapter extends BaseAdapter {
    private int layoutResource;
    private LayoutInflater inflater;
    private Cursor cursor;
    /**
     * Set only when the join returned a row; otherwise the cached column indexes stay 0.
     */
    private boolean hasRows;
    
    private int idColumn;
    private int numberColumn;
    private int nameColumn;
    private int categoryColumn;
    
    public AccountCursorAdapter(Context context, int layoutResource){
        this.layoutResource = layoutResource;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        
        SQLiteDatabase db = DatabaseProvider.getDatabase(context);        
        // The INNER JOIN leaves out any account whose account_category matches no AccountCategory
        // row.
        cursor = db.rawQuery("SELECT Account._id, AccountCategory._id || '.' || Account.account_number AS account_number, " 
                + " Account.account_name, AccountCategory.category_name "
                + " FROM Account INNER JOIN AccountCategory ON Account.account_category = AccountCategory._id " 
                + "ORDER BY Account.account_category ASC, Account.account_number ASC", null);        
        if (cursor.moveToFirst()) {
            this.hasRows = true;
            this.idColumn = cursor.getColumnIndexOrThrow("_id");
            this.numberColumn = cursor.getColumnIndexOrThrow("account_number");
            this.nameColumn = cursor.getColumnIndexOrThrow("account_name");
            this.categoryColumn = cursor.getColumnIndexOrThrow("category_name");
        }        
    }
    
    @Override
    public int getCount() {
        return hasRows ? cursor.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (hasRows) {
            this.cursor.moveToPosition(position);
            return this.cursor;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        long id = 0;
        // Yields 0 for an empty cursor or an out-of-range position.
        if (hasRows && this.cursor.moveToPosition(position)) {
            id = cursor.getLong(idColumn);
        }
        return id; 
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {        
        // A position the cursor cannot reach raises IllegalStateException.
        if (this.cursor.moveToPosition(position)){
            View row;
            ViewHolder holder;
            // New rows look up their four TextViews once and store them in the tag. Recycled rows
            // get them back from getTag, so convertView must be a row this adapter created.
            if (convertView == null) {
                row = inflater.inflate(layoutResource, parent, false);
                holder = new ViewHolder(this);
                holder.idText = (TextView) row.findViewById(R.id.id_text);
                holder.numberText = (TextView) row.findViewById(R.id.number_text);
                holder.nameText = (TextView) row.findViewById(R.id.name_text);
                holder.categoryText = (TextView) row.findViewById(R.id.category_text);
                row.setTag(holder);
                 
            }  else {
                holder = (ViewHolder) convertView.getTag();
                row = convertView;
            }
            // The _id column is read with getString, so the cursor turns the integer into text.
            holder.idText.setText(cursor.getString(this.idColumn));
            holder.numberText.setText(cursor.getString(this.numberColumn));            
            holder.nameText.setText(cursor.getString(this.nameColumn));
            holder.categoryText.setText(cursor.getString(this.categoryColumn));
            return row;
        } else {
            throw new IllegalStateException("Couldn't move cursor to position " + position);
        }
    }
}
