/*
 * Carries one line of a journal: account id and name, debit and credit as BigDecimal, and a
 * description. JournalStore and TemplateStore convert the amounts to and from whole cents.
 * JournalEntryAdapter reads them for display.
 */
package com.gmail.simonhalim.account;

import java.math.BigDecimal;

public class JournalEntry
{
    private long accountId;
    private String accountName;
    private BigDecimal debit;
    private BigDecimal credit;
    private String description;

    public long getAccountId()
    {
        return accountId;
    }

    public void setAccountId(long accountId)
    {
        this.accountId = accountId;
    }

    public void setAccountName(String accountName)
    {
        this.accountName = accountName;
    }

    public void setDebit(BigDecimal debit)
    {
        this.debit = debit;
    }

    public String getAccountName()
    {
        return accountName;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setCredit(BigDecimal credit)
    {
        this.credit = credit;
    }

    public BigDecimal getDebit()
    {
        return debit;
    }

    public BigDecimal getCredit()
    {
        return credit;
    }

    public String getDescription()
    {
        return description;
    }
}
