/*
 * Builds a general ledger for one account over one accounting period. It can show the ledger as
 * HTML on a report viewer screen, or write it as a PDF to external storage and open it in a viewer
 * app. onCreate fills the account and period spinners, and onClick sends the two buttons to
 * showReport or exportReport. Both methods follow the same path: check the selections and that the
 * period is active, read the period summary from AccountBalance, list that account's journal
 * entries for the period by date, then add a totals row and an ending-balance row.
 */
package com.gmail.simonhalim.reports;

import org.joda.time.DateTime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.priledor.Font;
import com.priledor.PdfContentWriter;
import com.priledor.PdfDocument;
import com.priledor.TextBlock;
import com.priledor.Color;
import com.priledor.CoreFont;
import com.priledor.PageSize;
import com.priledor.Margins;
import com.gmail.simonhalim.R;
import com.gmail.simonhalim.account.AccountDao;
import com.gmail.simonhalim.account.PeriodSpinnerAdapter;
import com.gmail.simonhalim.accounting.AppPreferences;
import com.gmail.simonhalim.accounting.CentsConverter;
import com.gmail.simonhalim.accounting.DatabaseProvider;
import com.gmail.simonhalim.accounting.DateHelper;
import com.gmail.simonhalim.accounting.MoneyFormat;
import com.gmail.simonhalim.accounting.PeriodQueries;
import com.gmail.simonhalim.accounting.StorageHelper;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class GeneralLedger extends Activity implements View.OnClickListener {
	
	/**
	 * Set to this activity in onCreate. Every database, preference and period helper call in the
	 * report methods is given this context.
	 */
	private Context context;
	/**
	 * Backed by a cursor adapter over the accounts. Its selected item id is the account _id used
	 * in both queries.
	 */
	private Spinner accountSpinner;
	/**
	 * Its selected item id is the period id passed to PeriodQueries and used in both queries.
	 */
	private Spinner periodSpinner;
	/**
	 * Rebuilt from the head markup on each showReport call, so nothing carries over from an
	 * earlier report. It is set to empty in onCreate.
	 */
	private String reportHtml;
	
	/**
	 * Builds the ledger as an HTML table with five columns (date, description, debit, credit,
	 * balance) and passes it in an Intent to ReportViewer. If either spinner is empty or the
	 * period is not active, it only shows a toast.
	 */
	private void showReport() {
		SQLiteDatabase db = DatabaseProvider.getDatabase(context);
		String dateFormat = AppPreferences.getDateFormat(context);
		Cursor values;
		String query;
		long accountId;
		long periodId;
		DateTime periodStartDate;
		DateTime periodEndDate;
		BigDecimal debit, credit;
		BigDecimal openingBalance, endingBalance;
		BigDecimal totalBalance;
		
		// The account is checked before the period because an empty spinner has no selected item
		// id to read.
		if (accountSpinner.getCount() == 0) {
			showNoDataMessage();
			return;
		}
		
		accountId = accountSpinner.getSelectedItemId();
		
		if (periodSpinner.getCount() == 0) {
			showNoDataMessage();
			return;
		}
		
		periodId = periodSpinner.getSelectedItemId();
		// An inactive period stops the report here, before any balance query runs.
		if (!PeriodQueries.isPeriodActive(context, periodId)) {
			showNoDataMessage();
			return;
		}
		
		periodStartDate = PeriodQueries.getPeriodStartDate(context, periodId);
		periodEndDate = PeriodQueries.getPeriodEndDate(context, periodId);
		
		// The opening balance is worked out by reversing the period's net movement. Example: with
		// balance 15000, normal_balance 1, debit 8000 and credit 3000, the opening is 15000 -
		// 1*(5000) = 10000. For an account with normal_balance -1, balance 15000, debit 3000 and
		// credit 8000, the opening is 15000 - (-1)*(-5000) = 10000.
		query = String.format("SELECT " +
				"(balance - normal_balance * (debit - credit)) AS opening_balance, debit, credit, " +
				"balance, normal_balance " +
				"FROM AccountBalance " +
				"WHERE account_id = %1$s AND period_id = %2$s",
				accountId,
				periodId);
		values = db.rawQuery(query, null);
		values.moveToFirst();
		// All four amounts are stored as integers and turned into BigDecimal by
		// CentsConverter.fromCents. The cursor columns are read by position in the SELECT order.
		openingBalance = CentsConverter.fromCents(values.getLong(0));
		debit = CentsConverter.fromCents(values.getLong(1));
		credit = CentsConverter.fromCents(values.getLong(2));
		endingBalance = CentsConverter.fromCents(values.getLong(3));
		// Equals the signed net movement for the period. Example: opening 100.00 and ending 150.00
		// give 50.00, which appears in the balance column of the Total Transaction row.
		totalBalance = endingBalance.subtract(openingBalance);
		new BigDecimal(values.getString(0));
		values.getInt(4);
		values.close();
		
		try {
			reportHtml = 
					HtmlBuilder.getHeadHtml() +
					HtmlBuilder.getStyleHtml() +
					"<body>" +
					"<table>";
			reportHtml += HtmlBuilder.getDoubleLineRow(0, 5) + HtmlBuilder.getHeaderRow("Date, Description, Debit, Credit, Balance") + HtmlBuilder.getDoubleLineRow(0, 5);
			// The beginning row fills only the date and balance cells. Its two empty cells keep
			// the five-column layout.
			reportHtml += "<tr>" +
						"<td class='date-column'>" + periodStartDate.toString( dateFormat) + "</td>" +
						"<td class='description-column'>" + "Beginning balance" + "</td>" +
						"<td class='amount-column'>" + "" + "</td>"+
						"<td class='amount-column'>" + "" +  "</td>"+
						"<td class='amount-column'><p class='amount-text'>" + MoneyFormat.formatMoneyRounded(openingBalance) + "</p></td>" +
					"</tr>";
			
		
			// Joins each entry to its journal header to get the date, and filters by the header's
			// period and the entry's account. The reference column is selected but not read below.
			query = String.format(" SELECT Journal.reference, Journal.date, JournalEntries.debit, "
					+ "JournalEntries.credit, JournalEntries.description "
					+ " FROM JournalEntries INNER JOIN Journal "
					+ "ON JournalEntries.journal_id = Journal._id "
					+ "WHERE Journal.period_id = %1$s AND "
					+ "JournalEntries.account_id = %2$s "
					+ "ORDER BY Journal.date", periodId, accountId);
			
			
			values = db.rawQuery(query, null);
			
			// If the period has no entries, no rows are added, and the table still gets its total
			// and ending rows.
			if (values.moveToFirst()) {
				do {
					
					// Journal dates are stored as millisecond values.
					DateTime entryDate = DateHelper.dateFromMillis(values.getLong(1));
					
					
					// Entry rows leave the balance cell empty, so no running balance is shown.
					reportHtml += 
							"<tr>" +
								"<td class='date-column'>" + entryDate.toString( dateFormat) + "</td>" +
								"<td class='description-column'>" + values.getString(4) + "</td>" +
								"<td class='amount-column'><p class='amount-text'>" + MoneyFormat.formatMoneyRounded(CentsConverter.fromCents(values.getLong(2)))  + "</p></td>" +
								"<td class='amount-column'><p class='amount-text'>" + MoneyFormat.formatMoneyRounded(CentsConverter.fromCents(values.getLong(3)))  +  "</p></td>"+
								"<td class='amount-column'>" + "" + "</td>" +
							"</tr>";
					
					
					
				} while (values.moveToNext());
			}
			values.close();
			
			
			// The debit and credit totals come from the AccountBalance row, not from summing the
			// entry rows listed above.
			reportHtml +=
					HtmlBuilder.getSingleLineRow(2, 2) +
					"<tr>" +
						"<td class='date-column'>" + "" + "</td>" +
						"<td class='description-column'>" + "Total Transaction" +  "</td>" +
						"<td class='amount-column'><p class='amount-text'>"  + MoneyFormat.formatMoneyRounded(debit) + "</p></td>"+
						"<td class='amount-column'><p class='amount-text'>" + MoneyFormat.formatMoneyRounded(credit)  + "</p></td>"+
						"<td class='amount-column'><p class='amount-text'>" + MoneyFormat.formatMoneyRounded(totalBalance)  + "</p></td>"+
					"</tr>"  ;
				
			 
			reportHtml +=
					HtmlBuilder.getSingleLineRow(4, 1) +
					"<tr>" +
						"<td class='date-column'>" + periodEndDate.toString( dateFormat) + "</td>" +
						"<td class='description-column'><p class='total-text'>" + "Ending balance" + "</p></td>" +
						"<td class='amount-column'><p class='total-amount-text'>" + "" + "</p></td>"+
						"<td class='amount-column'><p class='total-amount-text'>" + ""  + "</p></td>"+
						"<td class='amount-column'><p class='total-amount-text'>" + MoneyFormat.formatMoneyRounded(endingBalance)  + "</p></td>" +
					"</tr>" +
					HtmlBuilder.getDoubleLineRow(0, 5);
			
					reportHtml += "</table>";
			
			 
			
			reportHtml += "</body>";
			Log.d("Balance Sheet", reportHtml);
			
			// The viewer gets the finished HTML and a title from string resources.
			Intent intent = new Intent(GeneralLedger.this, ReportViewer.class);
			intent.putExtra("ReportHeader", 
					GeneralLedger.this.getResources().getString(R.string.general_ledger));
			intent.putExtra("ReportHtml", reportHtml);
			startActivity(intent);
			
		}
		catch (Exception e) {
			// Any failure while building the HTML is only logged, and the viewer is not started.
			e.printStackTrace();
		}

		
	}
	
	/**
	 * Reuses one TextBlock for every cell. Each call resets the text, font, position, size,
	 * alignment and flags before drawing, so no setting from the previous cell carries over.
	 */
	private void drawCell(TextBlock textBlock, PdfContentWriter writer, String text, Font font, float x, float y,
			float width, float height, int alignment) {
		
		textBlock.setText(text);
		textBlock.setFont(font);
		textBlock.setPosition(x, y);
		textBlock.setWidth(width);
		textBlock.setHeight(height);
		textBlock.setAlignment(alignment);
		textBlock.setVerticalAlignment(2);
		textBlock.setFlag(262144, false);
		textBlock.setFlag(65536, false);
		textBlock.setFlag(524288, false);
		textBlock.setFlag(131072, false);
		textBlock.draw(writer);
	}
	
	/**
	 * Draws a horizontal rule from x 36 to x 576. That span equals the left margin of 36 plus the
	 * 540-wide title cells, and the right edge of the balance column (520 + 56).
	 */
	private void drawLine(PdfContentWriter writer, float y, float l) {

		drawStrokedLine(writer, 36f, y, 576f, y, l);
		
	}
	
	private void drawStrokedLine(PdfContentWriter writer, float x1, float y1, float x2, float y2, float l) {
		
		// Custom line drawing method
		writer.setLineCapStyle(0);
		writer.setLineWidth(l);
		writer.setStrokeColorRgb(Color.BLACK);
		// An empty dash array makes the stroke solid.
		writer.setDashPattern("[] 0");
		writer.strokeLine(x1, y1, x2, y2);
		
	}
	
	/**
	 * Used for the empty-spinner and inactive-period cases. exportReport uses its own message for
	 * an inactive period.
	 */
	private void showNoDataMessage() {
		Toast.makeText(this, "There is no data to display." , 
				Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Writes the same ledger as showReport to a PDF, then opens it with any app that handles
	 * application/pdf. The storage check runs first, so nothing is queried when storage is not
	 * mounted.
	 */
	private void exportReport() {
		SQLiteDatabase db;
		Cursor values;
		long accountId;
		long periodId;
		DateTime periodStartDate;
		DateTime periodEndDate;
		BigDecimal debit, credit;
		String dateFormat;
		BigDecimal openingBalance;
		BigDecimal totalBalance;
		BigDecimal endingBalance;
		String query;
		
		if (!StorageHelper.isExternalStorageMounted()) {
			Toast.makeText(context, "Cannot access external storage", 
					Toast.LENGTH_LONG).show();
			return;
		}
		
		db = DatabaseProvider.getDatabase(context);
		dateFormat = AppPreferences.getDateFormat(context);
		
		if (accountSpinner.getCount() == 0) {
			showNoDataMessage();
			return;
		}
		
		accountId = accountSpinner.getSelectedItemId();
		
		if (periodSpinner.getCount() == 0) {
			showNoDataMessage();
			return;
		}
		
		periodId = periodSpinner.getSelectedItemId();
		if (!PeriodQueries.isPeriodActive(context, periodId)) {
			Toast.makeText(this, "There is no data in the selected period.", 
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		periodStartDate = PeriodQueries.getPeriodStartDate(context, periodId);
		periodEndDate = PeriodQueries.getPeriodEndDate(context, periodId);
		
		// Uses the same summary query and derivation as showReport, so the HTML and PDF versions
		// show matching figures.
		query = String.format("SELECT " +
				"(balance - normal_balance * (debit - credit)) AS opening_balance, debit, credit, " +
				"balance, normal_balance " +
				"FROM AccountBalance " +
				"WHERE account_id = %1$s AND period_id = %2$s",
				accountId,
				periodId);
		values = db.rawQuery(query, null);
		values.moveToFirst();
		openingBalance = CentsConverter.fromCents(values.getLong(0));
		debit = CentsConverter.fromCents(values.getLong(1));
		credit = CentsConverter.fromCents(values.getLong(2));
		endingBalance = CentsConverter.fromCents(values.getLong(3));
		totalBalance = endingBalance.subtract(openingBalance);
		new BigDecimal(values.getString(0));
		values.getInt(4);
		values.close();
		
		try {
			String storagePath = Environment.getExternalStorageDirectory().getPath();
			// Reports are grouped by the period start month. Each export for the same month
			// overwrites general_ledger.pdf in that folder.
			String reportsPath = "/Daily Accounting/Reports/" + periodStartDate.toString( "yyyy-MM");
			
			File directory = new File(storagePath, reportsPath);
			// The result of mkdirs is not checked. If the folder cannot be created, opening the
			// stream throws and the catch shows the failure toast.
			directory.mkdirs();
			File file = new File(directory, "/general_ledger.pdf");
			FileOutputStream fileStream = new FileOutputStream(file);
			
			PdfDocument document = new PdfDocument(fileStream);
			PdfContentWriter writer = new PdfContentWriter(document, PageSize.LETTER);
			Margins margins = new Margins(36f, 72f, 36f, 72f);
			Font font = new Font(document, CoreFont.HELVETICA);
			font.setSize(9f);
			Font boldFont = new Font(document, CoreFont.HELVETICA_BOLD);
			boldFont.setSize(9f);
			TextBlock textBlock = new TextBlock(font);
			
			// Rows are placed by moving currentY forward from the top margin. Each normal row
			// takes rowHeight, which is 18.
			float currentY = margins.top;
			float rowHeight = 18;
			
			
			// Draw title
			drawCell(textBlock, writer, "General Ledger", boldFont, margins.left, currentY, 540, 16, 
					1048576);
			currentY += rowHeight;
			
			// Draw subtitle
			drawCell(textBlock, writer, periodEndDate.toString( "MMMM yyyy"), boldFont, margins.left, 
					currentY, 540, 16, 1048576);
			// The extra 4 leaves a gap between the subtitle and the header rules.
			currentY += rowHeight + 4;
			
			// Initialize column X-coordinates and widths
			Map<String, ReportColumn> columns = new HashMap<String, ReportColumn>();
			// Each column starts where the previous one ends. Example: date 36 + 56 = 92,
			// description 92 + 316 = 408, debit 408 + 56 = 464, credit 464 + 56 = 520, balance 520
			// + 56 = 576.
			columns.put("date", new ReportColumn(this, 36f, 56f));
			columns.put("description", new ReportColumn(this, 92f, 316f));
			columns.put("debit", new ReportColumn(this, 408f, 56f));
			columns.put("credit", new ReportColumn(this, 464f, 56f));
			columns.put("balance", new ReportColumn(this, 520f, 56f));
			
			// Draw column headers. Draw horizontal lines to frame column headers.
			
			// Implementation of horizontal line
			drawLine(writer, currentY, 0.5f);
			drawLine(writer, currentY + 1, 0.5f);
			
			drawCell(textBlock, writer, "Date", boldFont, columns.get("date").position, currentY,
					columns.get("date").width, rowHeight + 2, 1048576);
			
			drawCell(textBlock, writer, "Description", boldFont, columns.get("description").position, currentY,
					columns.get("description").width, rowHeight + 2, 1048576);
			
			drawCell(textBlock, writer, "Debit", boldFont, columns.get("debit").position, currentY, columns.get("debit").width,
					rowHeight + 2, 1048576);
			
			drawCell(textBlock, writer, "Credit", boldFont, columns.get("credit").position, currentY,
					columns.get("credit").width, rowHeight + 2, 1048576);
			
			drawCell(textBlock, writer, "Balance", boldFont, columns.get("balance").position, currentY,
					columns.get("balance").width, rowHeight + 2, 1048576);
			
			// Header cells are 20 high (rowHeight + 2), so the header takes 20 before the lower
			// rules are drawn.
			currentY += rowHeight + 2;
			
			drawLine(writer, currentY, 0.5f);
			drawLine(writer, currentY + 1, 0.5f);
			
			// Leaves a 12-unit gap between the lower header rule and the beginning balance row.
			currentY += 12;
			
			drawCell(textBlock, writer, periodStartDate.toString( dateFormat), font, columns.get("date").position, currentY,
					columns.get("date").width, rowHeight , 1048576);
			
			drawCell(textBlock, writer, "Beginning balance", font, columns.get("description").position, currentY,
					columns.get("description").width, rowHeight,   0);
			
			drawCell(textBlock, writer, MoneyFormat.formatMoneyRounded(openingBalance), font, columns.get("balance").position, currentY,
					columns.get("balance").width, rowHeight , 2097152);
			currentY += rowHeight ;

			query = String.format(" SELECT Journal.reference, Journal.date, JournalEntries.debit, "
					+ "JournalEntries.credit, JournalEntries.description "
					+ " FROM JournalEntries INNER JOIN Journal "
					+ "ON JournalEntries.journal_id = Journal._id "
					+ "WHERE Journal.period_id = %1$s AND "
					+ "JournalEntries.account_id = %2$s "
					+ "ORDER BY Journal.date", periodId, accountId);
			
			
			values = db.rawQuery(query, null);
			
			// Each entry takes one row with date, description, debit and credit. As in the HTML,
			// the balance column is left empty.
			if (values.moveToFirst()) {
				do {
					
					DateTime entryDate = DateHelper.dateFromMillis(values.getLong(1));
					
					drawCell(textBlock, writer, entryDate.toString( dateFormat), font, columns.get("date").position, currentY,
							columns.get("date").width, rowHeight , 1048576);
					
					drawCell(textBlock, writer, values.getString(4), font, columns.get("description").position, currentY,
							columns.get("description").width, rowHeight ,0);
					
					drawCell(textBlock, writer, MoneyFormat.formatMoneyRounded(CentsConverter.fromCents(values.getLong(2))), font, columns.get("debit").position, currentY,
							columns.get("debit").width, rowHeight, 2097152);
					
					drawCell(textBlock, writer, MoneyFormat.formatMoneyRounded(CentsConverter.fromCents(values.getLong(3))) , font, 
							columns.get("credit").position, currentY,
							columns.get("credit").width, rowHeight ,   2097152);
					currentY += rowHeight ;
					
				} while (values.moveToNext());
			}
			values.close();
			
			
			// The rule is drawn at the top edge of the totals row, so it separates the totals from
			// the entries.
			drawLine(writer, currentY, 0.5f);
			drawCell(textBlock, writer, "Total Transaction", font, columns.get("description").position, currentY,
					columns.get("description").width, rowHeight ,   0);
			drawCell(textBlock, writer, MoneyFormat.formatMoneyRounded(debit) , font, columns.get("debit").position, currentY,
					columns.get("debit").width, rowHeight ,   2097152);
			drawCell(textBlock, writer, MoneyFormat.formatMoneyRounded(credit) , font, 
					columns.get("credit").position, currentY,
					columns.get("credit").width, rowHeight ,   2097152);
			drawCell(textBlock, writer, MoneyFormat.formatMoneyRounded(totalBalance) , font, 
					columns.get("balance").position, currentY,
					columns.get("balance").width, rowHeight ,   2097152);
			currentY += rowHeight ;
			
			
			// Draw current balance
			drawLine(writer, currentY, 0.5f);
			drawCell(textBlock, writer, periodEndDate.toString( dateFormat), font, columns.get("date").position, currentY,
					columns.get("date").width, rowHeight, 1048576);
			drawCell(textBlock, writer, "Ending balance", font, columns.get("description").position, currentY,
					columns.get("description").width, rowHeight, 0);
			drawCell(textBlock, writer, MoneyFormat.formatMoneyRounded(endingBalance), font, columns.get("balance").position, currentY,
					columns.get("balance").width, rowHeight, 2097152);
			currentY += rowHeight;
			
			// Draw footer line
			drawLine(writer, currentY, 0.5f);
			drawLine(writer, currentY+1, 0.5f);
			
			// The document is finished before the stream is closed, so all PDF content is written
			// to the file first.
			document.finish();
			fileStream.close();

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/pdf");
			// The viewer activity is not kept in the back stack after the user leaves it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			
		}
		catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Failed to export or show the report", Toast.LENGTH_LONG).show();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Only the two report buttons are routed. Any other id does nothing.
		switch (v.getId()) {
		case R.id.show_report_button:
			showReport();
			break;
			
		case R.id.export_report_button:
			exportReport();
			break;
			
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_ledger_activity);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Stored so the helpers and report methods can use this activity as their context.
		context = this;
		
		int[] uiBindTo;
		
		accountSpinner = (Spinner) findViewById(R.id.account_spinner);
		periodSpinner = (Spinner) findViewById(R.id.period_spinner);
		findViewById(R.id.show_report_button).setOnClickListener(this);
		findViewById(R.id.export_report_button).setOnClickListener(this);
		
		PeriodSpinnerAdapter spinnerPeriodAdapter = new PeriodSpinnerAdapter(context,
				R.layout.spinner_item);
		spinnerPeriodAdapter.setDropDownResource(R.layout.spinner_dropdown_item);
		periodSpinner.setAdapter(spinnerPeriodAdapter);
		// The period spinner starts on the position chosen by PeriodSpinnerAdapter.
		periodSpinner.setSelection(spinnerPeriodAdapter.getSelectedPosition());
		
		
		uiBindTo = new int[] {android.R.id.text1};
		
		// _id is selected because the cursor adapter takes item ids from that column.
		// getSelectedItemId then hands those ids to the report methods.
		Cursor accountQuery = AccountDao.queryAccounts(DatabaseProvider.getDatabase(context), "_id, account_name", "");
		String[] accounts = new String[] { "account_name" };
		// Maps account_name into the text view of the simple spinner item layout.
		SimpleCursorAdapter accountAdapter = new SimpleCursorAdapter(this, 
				android.R.layout.simple_spinner_item, accountQuery, accounts, uiBindTo, 0);
		accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		accountSpinner.setAdapter(accountAdapter);
		
		reportHtml = "";
		
		
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
			
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (AppPreferences.trackingEnabled) {
			EasyTracker tracker = EasyTracker.getInstance(context);
			tracker.activityStart(this);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (AppPreferences.trackingEnabled) {
			EasyTracker tracker = EasyTracker.getInstance(context);
			tracker.activityStop(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The account cursor stays with the spinner while the screen lives.
		((SimpleCursorAdapter) accountSpinner.getAdapter()).getCursor().close();
		super.onDestroy();
	}
}
