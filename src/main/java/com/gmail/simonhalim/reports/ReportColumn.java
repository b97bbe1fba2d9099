package com.gmail.simonhalim.reports;

/**
 * Pairs a ledger with one column's position and width.
 */
class ReportColumn
{
  final GeneralLedger ledger;

  /** y is the column's width and x its position. */
  float y;
  float x;

  public ReportColumn(final GeneralLedger ledger, float position, float width)
  {
    this.ledger = ledger;
    this.x = position;
    this.y = width;
  }
}
