/*
 * Static data access for the Account table and its per-period AccountBalance rows, working on
 * DatabaseProvider's database or one the caller supplies. A new account copies its type and normal
 * balance from its category and gets a zero balance row for each period id from the lowest to the
 * highest active period. Deleting removes the account and its balance rows together, but only when
 * no journal entry refers to the account. Account numbers are stored as text padded to at least
 * two digits.
 */
package com.gmail.simonhalim.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.gmail.simonhalim.accounting.DatabaseProvider;

public class AccountDao {
    
    /**
     * Returns 0 after deleting, 1 when journal entries still refer to the account, and -1 when a
     * delete threw and the transaction was rolled back.
     */
    public static int deleteAccountIfUnused(Context context, long id) {
        int ret = 0;
        SQLiteDatabase db = DatabaseProvider.getDatabase(context);
        Cursor transactionCursor = db.rawQuery(String.format(
                "SELECT Count(*) FROM JournalEntries WHERE account_id = %s GROUP BY account_id" ,id), null);
        
        // Because of GROUP BY, an account with no journal entries yields no row at all, so an
        // empty cursor, not a count of zero, marks it unused.
        if (!transactionCursor.moveToFirst()){
            // Both deletes share one transaction, so the account and its balances go together or
            // not at all.
            db.beginTransaction();
            try {
                db.delete("Account", "_id=" + id, null);
                db.delete("AccountBalance", "account_id=" + id, null);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                ret = -1;
            } finally {
                db.endTransaction();
            } 
            
        } else {
            ret = 1;
        }
        transactionCursor.close();
        return ret;
    }
    
    /**
     * Returns the first account_number in descending order for the category, read as an int, or 0
     * when the category has no accounts.
     */
    private static int lastAccountNumber(SQLiteDatabase db, long categoryId){
        Cursor cursor = db.rawQuery(
                "SELECT account_number FROM Account WHERE account_category=" + categoryId + " ORDER BY account_number DESC LIMIT 1", null);
        int lastNumber = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            if ( cursor.getCount() > 0){
                lastNumber = cursor.getInt(0);
            }
            cursor.close();
        }
        
        return lastNumber;
    }
    
    /**
     * With "*" it selects a fixed joined column set whose account_number is the category id, "-"
     * and the account number, e.g. "2-05". Any other columns string selects from Account alone. A
     * non-empty where is appended as given, rows are ordered by category and then number, and the
     * cursor comes back at its first row.
     */
    public static Cursor queryAccounts(SQLiteDatabase db, String columns, String where){
        StringBuilder sql = new StringBuilder();
        if (columns.equals("*")){
            sql.append("SELECT Account._id, AccountCategory._id || '-' || Account.account_number AS account_number, " ).append("Account.account_name, AccountCategory.category_name, " )
            .append("Account.account_type,Account.normal_balance ")
            .append("FROM Account INNER JOIN AccountCategory ON Account.account_category=AccountCategory._id ");
        } else {
            sql.append("SELECT " +columns+ " FROM Account");
        }
        if (!where.equals("")){
            sql.append(" WHERE " +where);
        }
        
        sql.append(" ORDER BY Account.account_category ASC, Account.account_number ASC");
        
        Cursor cursor = db.rawQuery(sql.toString(), null);
        cursor.moveToFirst();        
        return cursor;
    }
    
    public static void updateAccount(SQLiteDatabase db, long id, String number, String name){
        // number must parse as an integer or a NumberFormatException is thrown; "7" is stored as
        // "07".
        int accountNumber = Integer.valueOf(number);
        ContentValues values = new ContentValues();
        values.put("account_number", String.format("%02d", accountNumber));
        values.put("account_name", name);
        
        db.update("Account", values, "_id=" + id, null);
    }
    
    /**
     * An empty number takes the category's last number plus one, e.g. last "05" gives "06". The
     * category cursor is read at its first row without a check, so categoryId must exist. Returns
     * false, with nothing inserted, if the insert throws.
     */
    public static boolean insertAccount(SQLiteDatabase db, String number, String name, long categoryId){
        int accountNumber = 0;
        if ("".equals(number)) {
            accountNumber = lastAccountNumber(db, categoryId) + 1; 
        } else {
            accountNumber = Integer.valueOf(number);
        }
        
        // The new account takes account_type and normal_balance from its category's row.
        Cursor cursor = AccountCategoryQueries.queryById(db, categoryId);
        String accountType = cursor.getString(cursor.getColumnIndex("account_type"));
        String normalBalance = cursor.getString(cursor.getColumnIndex("normal_balance"));          
        cursor.close();
        
        
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("account_number", String.format("%02d", accountNumber));
            values.put("account_name", name);
            values.put("account_category", categoryId);
            values.put("account_type", accountType);
            values.put("normal_balance", normalBalance);
            values.put("inactive", 0);
            // insertOrThrow makes a failed insert throw into the catch, so nothing is committed.
            long accountId = db.insertOrThrow("Account", null, values);
            
            // insert accountBalance row for each period
            Cursor fiscalPeriodCursor = db.rawQuery(
                    " SELECT _id FROM Period WHERE active = 1 ORDER BY _id ASC LIMIT 1", null);
            // -1 stands for no active period; in that case no balance rows are added.
            long fiscalPeriodStart = -1;
            if (fiscalPeriodCursor.moveToFirst()) {
                fiscalPeriodStart = fiscalPeriodCursor.getLong(0); 
            }
            fiscalPeriodCursor.close();
            
            if (fiscalPeriodStart != -1) {
                fiscalPeriodCursor = db.rawQuery(
                        " SELECT _id FROM Period WHERE active = 1 ORDER BY _id DESC LIMIT 1", null);
                long fiscalPeriodEnd = -1;
                if (fiscalPeriodCursor.moveToFirst()) {
                    fiscalPeriodEnd = fiscalPeriodCursor.getLong(0);
                }
                fiscalPeriodCursor.close();
                
                // Adds one row for each id in the inclusive range, e.g. active periods 3 to 5 give
                // rows for 3, 4 and 5; an id inside the range gets a row whether or not that
                // period is active.
                while (fiscalPeriodStart <= fiscalPeriodEnd){
                    String sql = String.format(" INSERT INTO AccountBalance (account_id, period_id, normal_balance, debit, credit, balance) VALUES (%1$s, %2$s, %3$s, 0, 0, 0)", accountId, fiscalPeriodStart, normalBalance);
                    db.execSQL(sql);
                    fiscalPeriodStart++;
                }
            }
            
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            // the transaction is rolled back when it is not marked successful
            return false;
        } finally {
            db.endTransaction();
        } 
    }
    
    /**
     * Reads the account type through a compiled single-value statement and maps an empty or null
     * result to null. If no account has this id, simpleQueryForString throws SQLiteDoneException
     * instead.
     */
    public static String getAccountType(Context context, long accountId) {
        SQLiteDatabase db = DatabaseProvider.getDatabase(context);
        SQLiteStatement smt = db.compileStatement("SELECT account_type FROM Account WHERE _id=" + accountId);
        String type;
        try {
            type = smt.simpleQueryForString();
        } finally {
            // The statement is closed even when the query throws.
            smt.close();
        }
        if (TextUtils.isEmpty(type)){
            return null;
        } else {
            return type;
        }
    }    
}
