/*
 * Pairs a GeneralLedger with a column's position and width; only the ledger is final.
 */
package com.gmail.simonhalim.reports;

class ReportColumn
{
  final GeneralLedger ledger;

  float width;
  float position;

  public ReportColumn(final GeneralLedger ledger, float position, float width)
  {
    this.ledger = ledger;
    this.position = position;
    this.width = width;
  }
}
