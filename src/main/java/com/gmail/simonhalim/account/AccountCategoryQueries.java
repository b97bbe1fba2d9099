/*
 * Builds and runs raw SELECT statements against the AccountCategory table, returning cursors
 * already moved to their first row so callers can read a single-row result directly.
 */
package com.gmail.simonhalim.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AccountCategoryQueries {
    static private String tableName          = "AccountCategory";
    static private String idColumn           = "_id";
    static private String categoryNameColumn = "category_name";
    static private String accountTypeColumn  = "account_type";
    static private String normalBalanceColumn= "normal_balance";
    
    /**
     * Selects the four category columns for the row whose _id equals id; if no row matches, the
     * returned cursor is empty.
     */
    public static Cursor queryById(SQLiteDatabase db, long id){
        String columns = String.format("%s, %s, %s, %s", idColumn, categoryNameColumn, accountTypeColumn, normalBalanceColumn);
        return query(db, columns, idColumn + "=" + id);
    }
    

    
    /**
     * Queries the Account Category table
     * @param db database
     * @param columns includes '_id', 'category_name', 'account_type', 'normal_balance' 
     * @param where example: "_id=1"
     * @return Cursor object
     */
    public static Cursor query(SQLiteDatabase db, String columns, String where){   
        StringBuilder sql = new StringBuilder();
        
        sql.append("SELECT " + columns + " FROM " + tableName);
        // An empty where string leaves out the WHERE clause; a null one throws
        // NullPointerException.
        if (!where.equals("")){
            sql.append(" WHERE " + where);
        }
        
        // execute
        Cursor cursor = db.rawQuery( sql.toString(), null);
        // The cursor starts at its first row so callers such as AccountDao.insertAccount can read
        // columns without moving it; the caller must close it.
        cursor.moveToFirst();
        return cursor;
    }    
    
    
}
