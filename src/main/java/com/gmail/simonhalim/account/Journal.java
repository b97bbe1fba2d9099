/*
 * Holds one journal header (id, reference, date, notes and a system flag) as plain fields.
 * JournalStore reads it when writing rows and fills it when loading a journal by id.
 */
package com.gmail.simonhalim.account;

import org.joda.time.DateTime;

import android.text.TextUtils;

public class Journal
{
    private long id;
    private String reference;
    private DateTime date;
    private String notes;
    private boolean isSystem;

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setDate(DateTime date)
    {
        this.date = date;
    }

    public void setReference(String reference)
    {
        this.reference = reference;
    }

    public void setSystem(boolean isSystem)
    {
        this.isSystem = isSystem;
    }

    /**
     * Null and empty input are both stored as "", so getNotes returns null only if setNotes was
     * never called.
     */
    public void setNotes(String notes)
    {
        if (TextUtils.isEmpty(notes))
        {
            this.notes = "";
        }
        else
        {
            this.notes = notes;
        }
    }

    public boolean isSystem()
    {
        return isSystem;
    }

    public String getReference()
    {
        return reference;
    }

    public DateTime getDate()
    {
        return date;
    }

    public String getNotes()
    {
        return notes;
    }
}
