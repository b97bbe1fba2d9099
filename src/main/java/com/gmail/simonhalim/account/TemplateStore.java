/*
 * Saves a named template and its entry lines in one database transaction. The header goes into
 * Template, then each JournalEntry becomes a TemplateEntries row tied to the new template id.
 * Returns 1 on success and -1 when any step throws, in which case nothing is kept.
 */
package com.gmail.simonhalim.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.gmail.simonhalim.accounting.CentsConverter;
import com.gmail.simonhalim.accounting.DatabaseProvider;

import java.util.List;

public class TemplateStore
{
    private static String templateTable = "Template";
    private static String templateEntriesTable = "TemplateEntries";
    private static String idColumn = "_id";
    private static String templateNameColumn = "template_name";
    private static String descriptionColumn = "description";

    public static long saveTemplate(Context context, String templateName, String description, List entries)
    {
        long result = -1;
        SQLiteDatabase database = DatabaseProvider.getDatabase(context);

        database.beginTransaction();
        try
        {
            if (templateName.contains("'"))
                templateName.replace("'", "''");

            if (description.contains("'"))
                description.replace("'", "''");

            ContentValues values = new ContentValues();
            values.put(templateNameColumn, templateName);
            values.put(descriptionColumn, description);
            // insertOrThrow sends a failed header insert to the catch, so no entries are written
            // without a header.
            long templateId = database.insertOrThrow(templateTable, null, values);

            insertTemplateEntries(database, templateId, entries);
            // Reached only when every insert succeeded; without this call endTransaction rolls all
            // rows back.
            database.setTransactionSuccessful();
            result = 1;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = -1;
        }
        finally
        {
            database.endTransaction();
        }

        return result;
    }

    /**
     * Runs inside saveTemplate's transaction. row_num keeps list order starting from 0, and
     * amounts are stored as whole cents from CentsConverter. Any failing insert propagates and
     * aborts the whole save.
     */
    private static void insertTemplateEntries(SQLiteDatabase database, long templateId, List entries)
    {
        for (int i = 0; i < entries.size(); i++)
        {
            JournalEntry entry = (JournalEntry) entries.get(i);

            ContentValues values = new ContentValues();
            values.put("template_id", templateId);
            values.put("row_num", i);
            values.put("account_id", entry.getAccountId());
            values.put("debit", CentsConverter.toCents(entry.getDebit()));
            values.put("credit", CentsConverter.toCents(entry.getCredit()));
            values.put("description", entry.getDescription());

            database.insertOrThrow(templateEntriesTable, null, values);
        }

    }

}
