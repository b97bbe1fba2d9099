/*
 * Holds the four TextViews of one AccountCursorAdapter row so getView can refill a recycled row
 * without further findViewById calls; it also keeps a reference to the adapter that made it.
 */
package com.gmail.simonhalim.account;

import android.widget.TextView;

class ViewHolder {
    public TextView idText;
    public TextView numberText;
    public TextView nameText;
    public TextView categoryText;
    final AccountCursorAdapter list;
    
    ViewHolder(AccountCursorAdapter list){
        this.list = list;
    }
    
}
