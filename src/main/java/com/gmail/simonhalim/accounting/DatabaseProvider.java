/*
 * Holds one lazily opened writable database for the whole process. It opens with the application
 * context, so the database does not keep an Activity alive.
 */
package com.gmail.simonhalim.accounting;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseProvider {
    private static LedgerDatabaseHelper helper;
    private static SQLiteDatabase database;

    public static SQLiteDatabase getDatabase(Context context) {
        if (database == null) {
            helper = new LedgerDatabaseHelper(context.getApplicationContext());
            database = helper.getWritableDatabase();
        }
        return database;
    }

    /**
     * Call only after getDatabase has opened the database; before that, helper is null.
     */
    public static void closeDatabase() {
        database = null;
        helper.close();
        helper = null;
    }
}
