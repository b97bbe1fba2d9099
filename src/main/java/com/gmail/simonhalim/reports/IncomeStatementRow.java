package com.gmail.simonhalim.reports;

/**
 * Represents a single row in income and expense statement
 * 
 */
class IncomeStatementRow {
	/**
	 * Pairs a statement with the amount and total shown on one row.
	 */
	final IncomeStatement statement;
	float amount;
	float total;

	public IncomeStatementRow(IncomeStatement statement, float amount, float total) {
		this.statement = statement;
		this.amount = amount;
		this.total = total;
	}
}
