/*
 * Activity that builds a balance sheet for the period chosen in a spinner. The sheet is either
 * HTML handed to ReportViewer or a PDF written to external storage and opened in a viewer. Both
 * paths run the same grouped query over the selected period's AccountBalance rows and scan the
 * cursor twice. The first pass takes rows with normal_balance 1 under Total Assets; after a
 * rewind, the second takes rows with -1 under Total Liabilities and Owner's Equity. Amounts are
 * converted from cents via CentsConverter and summed as BigDecimal, and nothing is shown unless
 * PeriodQueries reports the period active.
 */
package com.gmail.simonhalim.reports;

import com.google.analytics.tracking.android.EasyTracker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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
import com.gmail.simonhalim.account.PeriodSpinnerAdapter;
import com.gmail.simonhalim.accounting.AppPreferences;
import com.gmail.simonhalim.accounting.CentsConverter;
import com.gmail.simonhalim.accounting.DatabaseProvider;
import com.gmail.simonhalim.accounting.MoneyFormat;
import com.gmail.simonhalim.accounting.PeriodQueries;
import com.gmail.simonhalim.accounting.StorageHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.math.BigDecimal;

public class BalanceSheet extends Activity implements View.OnClickListener {

	/**
	 * Set to this activity in onCreate and used wherever a Context is needed.
	 */
	private Context context;
	private Spinner periodSpinner;
	/**
	 * Holds the HTML of the most recent report and stays empty until a report query returns rows.
	 */
	private String reportHtml;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_sheet_activity);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		context = this;

		// Get handles to UI views
		periodSpinner = (Spinner) findViewById(R.id.period_spinner);

		// Set listeners
		findViewById(R.id.show_report_button).setOnClickListener(this);
		findViewById(R.id.export_report_button).setOnClickListener(this);

		// Set period spinner
		PeriodSpinnerAdapter adapter = new PeriodSpinnerAdapter(context,
				R.layout.spinner_item);
		adapter.setDropDownResource(R.layout.spinner_dropdown_item);
		periodSpinner.setAdapter(adapter);
		// Starts on the position the adapter reports as selected.
		periodSpinner.setSelection(adapter.getSelectedPosition());

		reportHtml = "";

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_report_button:
			showReport();
			break;
		case R.id.export_report_button:
			exportReport();
			break;
		}

	}

	private void showReport() {
		SQLiteDatabase db = DatabaseProvider.getDatabase(context);
		// The spinner's item id is used directly as the Period _id.
		long periodId = periodSpinner.getSelectedItemId();

		// This only checks whether the period is active. Unlike getPeriodIdForDate, it never
		// activates a period, so an inactive one gets the toast below.
		if (PeriodQueries.isPeriodActive(context, periodId)) {
			Cursor c;
			// Sums balances in cents per normal_balance and category for accounts of type 'R'. The
			// ascending order puts -1 groups before 1 groups, so each section picks its rows by
			// value in a full pass rather than by position.
			String query = "SELECT Account.normal_balance, "
					+ "AccountCategory.category_name, "
					+ "SUM(AccountBalance.balance) "
					+ "FROM (Account INNER JOIN AccountBalance ON "
					+ "Account._id = AccountBalance.account_id) "
					+ "INNER JOIN AccountCategory ON Account.account_category = "
					+ "AccountCategory._id "
					+ "WHERE AccountBalance.period_id = %s AND Account.account_type = 'R' "
					+ "GROUP BY Account.normal_balance, "
					+ "AccountCategory.category_name "
					+ "ORDER BY Account.normal_balance, AccountCategory._id";

			query = String.format(query, periodId);

			try {
				c = db.rawQuery(query, null);

				// An empty result skips everything, with no report and no message; otherwise
				// reportHtml is rebuilt from scratch, replacing any earlier report.
				if (c.moveToFirst()) {
					// Build HTML text
					reportHtml = HtmlBuilder.getHeadHtml();
					reportHtml += HtmlBuilder.getStyleHtml();
					reportHtml += "<body>";
					reportHtml += "<table>";
					reportHtml += HtmlBuilder.getDoubleLineRow(0, 2);
					reportHtml += HtmlBuilder.getHeaderRow("Description, Balance");
					reportHtml += HtmlBuilder.getDoubleLineRow(0, 2);
					reportHtml += "<tr style='height:1em'><td></td></tr>";

					BigDecimal totalBalance = new BigDecimal("0");

					// ASSETS
					do {
						// Assets
						if (c.getInt(0) == 1) {
							BigDecimal balance = CentsConverter
									.fromCents(c.getLong(2));
							totalBalance = totalBalance.add(balance);
							reportHtml += "<tr><td class='description-column'>"
									+ c.getString(1)
									+ "</td>"
									+ "<td class='amount-column'>"
									+ "<p class='amount-text'>"
									+ MoneyFormat.formatMoneyRounded(balance)
									+ "</p>" + "</td>" + "</tr>";
						}
					} while (c.moveToNext());

					reportHtml += HtmlBuilder.getSingleLineRow(0, 2);
					reportHtml += "<tr>"
							+ "<td class='description-column'>"
							+ "<p class='total-text'>Total Assets</p>"
							+ "</td>"
							+ "<td class='amount-column'>"
							+ "<p class='total-amount-text'>"
							+ MoneyFormat
									.formatMoneyRounded(totalBalance)
							+ "</p>" + "</td>" + "</tr>";
					reportHtml += HtmlBuilder.getDoubleLineRow(0, 2);
					reportHtml += "<tr style='height:1em'><td></td></tr>";

					// LIABILITIES AND EQUITY
					totalBalance = new BigDecimal("0");
					// Rewinds so the second pass sees every row again, because the first loop left
					// the cursor past the last row.
					c.moveToFirst();
					do {
						// Liabilities
						if (c.getInt(0) == -1) {
							BigDecimal balance = CentsConverter
									.fromCents(c.getLong(2));
							totalBalance = totalBalance.add(balance);
							reportHtml += "<tr><td class='description-column'>"
									+ c.getString(1)
									+ "</td>"
									+ "<td class='amount-column'>"
									+ "<p class='amount-text'>"
									+ MoneyFormat.formatMoneyRounded(balance)
									+ "</p>" + "</td>" + "</tr>";
						}
					} while (c.moveToNext());

					reportHtml += HtmlBuilder.getSingleLineRow(0, 2);
					reportHtml += "<tr>"
							+ "<td class='description-column'>"
							+ "<p class='total-text'>Total Liabilities and Owner's Equity</p>"
							+ "</td>"
							+ "<td class='amount-column'>"
							+ "<p class='total-amount-text'>"
							+ MoneyFormat
									.formatMoneyRounded(totalBalance)
							+ "</p>" + "</td>" + "</tr>";
					reportHtml += HtmlBuilder.getDoubleLineRow(0, 2);

					reportHtml += "</table>";
					reportHtml += "</body>";

					// Show report
					Intent i = new Intent(this, ReportViewer.class);
					// ReportViewer receives the title and the finished HTML as the ReportHeader
					// and ReportHtml extras.
					i.putExtra("ReportHeader", this.getResources().getString(
							R.string.balance_sheet));
					i.putExtra("ReportHtml", reportHtml);
					startActivity(i);

					Log.d("Balance Sheet", reportHtml);
				}
				c.close();
			} catch (Exception e) {
				// Query or rendering failures are only printed, and the user sees no message.
				e.printStackTrace();
			}
		} else {
			Log.d("showReport", "no data found");
			Toast.makeText(this, "There is no data in the selected period.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * One TextBlock is reused for every row. Each call resets the text, font, position, size,
	 * alignments and the four flags before drawing, so nothing from the previous row leaks in.
	 */
	private void drawRow(TextBlock tb, PdfContentWriter writer, String text,
			Font font, float x, float y, float w, float h, int alignment) {
		// Configure the text block and draw it on the page
		tb.setText(text);
		tb.setFont(font);
		tb.setPosition(x, y);
		tb.setWidth(w);
		tb.setHeight(h);
		tb.setAlignment(alignment);
		tb.setVerticalAlignment(2);
		tb.setFlag(262144, false);
		tb.setFlag(65536, false);
		tb.setFlag(524288, false);
		tb.setFlag(131072, false);

		tb.draw(writer);
	}

	/**
	 * Draws a horizontal line from x 72 to 540, the same span as the rows. That is 72 + 468 for
	 * full-width rows, and 432 + 108 for the Balance column.
	 */
	private void drawRule(PdfContentWriter writer, float y, float lineWidth) {
		drawLine(writer, 72, y, 540, y, lineWidth);
	}

	/**
	 * Resets the cap style, width, colour and a solid dash pattern before every stroke, so each
	 * line looks the same whatever state the writer had before.
	 */
	private void drawLine(PdfContentWriter writer, float moveToX,
			float moveToY, float lineToX, float lineToY, float lineWidth) {
		writer.setLineCapStyle(0);
		writer.setLineWidth(lineWidth);
		writer.setStrokeColorRgb(Color.BLACK);
		writer.setDashPattern("[] 0");
		writer.strokeLine(moveToX, moveToY, lineToX, lineToY);
	}

	private void exportReport() {

		boolean mExternalStorageAvailable = StorageHelper
				.isExternalStorageMounted();

		if (!mExternalStorageAvailable) {
			Toast.makeText(context, "Cannot access external storage",
					Toast.LENGTH_LONG).show();
		} else {

			SQLiteDatabase db = DatabaseProvider.getDatabase(context);
			// Uses the same period id, activity check and query as showReport; only the output
			// differs.
			long periodId = periodSpinner.getSelectedItemId();

			if (PeriodQueries.isPeriodActive(context, periodId)) {
				Cursor c;
				String query = "SELECT Account.normal_balance, "
						+ "AccountCategory.category_name, "
						+ "SUM(AccountBalance.balance) "
						+ "FROM (Account INNER JOIN AccountBalance ON "
						+ "Account._id = AccountBalance.account_id) "
						+ "INNER JOIN AccountCategory ON Account.account_category = "
						+ "AccountCategory._id "
						+ "WHERE AccountBalance.period_id = %s AND Account.account_type = 'R' "
						+ "GROUP BY Account.normal_balance, "
						+ "AccountCategory.category_name "
						+ "ORDER BY Account.normal_balance, AccountCategory._id";

				query = String.format(query, periodId);

				try {
					c = db.rawQuery(query, null);

					// As in showReport, an empty result produces no file and no message.
					if (c.moveToFirst()) {
						FileOutputStream fos;
						try {

							// The output path is external storage, then Daily
							// Accounting/Reports/<yyyy-MM of the period start>/balance_sheet.pdf.
							// Exporting again for a period starting in the same month therefore
							// overwrites the file.
							String newPathname = Environment
									.getExternalStorageDirectory().getPath();
							String reportsSubdir = "/Daily Accounting/Reports/"
									+ PeriodQueries.getPeriodStartDate(context,
											periodId).toString("yyyy-MM");

							// Directory & file for reports
							File f = new File(newPathname, reportsSubdir);
							// If the folders cannot be made, opening the stream fails with
							// FileNotFoundException, which is logged and shown as a toast.
							f.mkdirs();
							File file = new File(f, "/balance_sheet.pdf");
							fos = new FileOutputStream(file);

							// Create a new document from the OutputStream.
							PdfDocument document = new PdfDocument(fos);

							// Uses one Letter-size page, and the 72-point left margin starts every
							// full-width row at x 72.
							PdfContentWriter writer = new PdfContentWriter(document, PageSize.LETTER);
							Margins margins = new Margins(72, 72, 72, 72);

							// Create Fonts.
							Font helvetica = new Font(document, CoreFont.HELVETICA);
							helvetica.setSize(9f);
							Font helveticaBold = new Font(document, CoreFont.HELVETICA_BOLD);
							helveticaBold.setSize(9f);

							// Create a single text block for rendering all the
							// text.
							TextBlock tb = new TextBlock(helvetica);
							// rowY is the y of the next row and only grows. Trace: title at 72,
							// date at 88, double rule at 110 and 111 with the headers, rule again
							// at 130 and 131, first data row at 142.
							float rowY = margins.top;

							// Report name
							drawRow(tb, writer, "Balance Sheet", helveticaBold,
									margins.left, rowY, 468, 16, 1048576);

							rowY += 16;

							// As of date
							drawRow(
									tb,
									writer,
									"As of "
											+ PeriodQueries
													.getPeriodEndDate(context,
															periodId)
													.toString(
															AppPreferences
																	.getDateFormat(context)),
									helveticaBold, margins.left, rowY, 468, 16,
									1048576);

							rowY += 22;

							// Rule
							drawRule(writer, rowY, 0.5f);
							// Two 0.5-wide rules one unit apart form a double line.
							drawRule(writer, rowY + 1, 0.5f);

							// Column headers
							drawRow(tb, writer, "Description", helveticaBold,
									margins.left, rowY, 360, 20, 1048576);

							drawRow(tb, writer, "Balance", helveticaBold, 432,
									rowY, 108, 20, 1048576);

							rowY += 20;

							// Rule
							drawRule(writer, rowY, 0.5f);
							drawRule(writer, rowY + 1, 0.5f);

							rowY += 12;

							// Data
							BigDecimal totalBalance = new BigDecimal("0");

							// ASSETS
							do {
								// Assets
								if (c.getInt(0) == 1) {
									BigDecimal balance = CentsConverter
											.fromCents(c.getLong(2));
									totalBalance = totalBalance.add(balance);

									// Description
									drawRow(tb, writer, c.getString(1),
											helvetica, 72, rowY, 360, 16, 0);

									// Accumulated balance
									drawRow(tb, writer, MoneyFormat
											.formatMoneyRounded(balance),
											helvetica, 432, rowY, 108, 16,
											2097152);

									// Only printed rows advance rowY, so liability rows skipped in
									// this pass take no space.
									rowY += 16;
								}
							} while (c.moveToNext());

							// Leaves a small gap, then puts the single rule at the top of the
							// 18-high total row drawn at the same y.
							rowY += 2;

							// Rule
							drawRule(writer, rowY, 0.5f);

							// Account balance label
							drawRow(tb, writer, "Total Assets", helveticaBold,
									72, rowY, 360, 18, 0);

							// Debit/Credit balance
							drawRow(tb, writer, MoneyFormat
									.formatMoneyRounded(totalBalance),
									helveticaBold, 432, rowY, 108, 18,
									2097152);

							// The double rule goes under the total, and then a 12-unit gap
							// separates the liability section.
							rowY += 18;

							// Rule
							drawRule(writer, rowY, 0.5f);
							drawRule(writer, rowY + 1, 0.5f);

							rowY += 12;

							// LIABILITIES AND EQUITY
							totalBalance = new BigDecimal("0");
							// Rewinds for the second pass, as in showReport.
							c.moveToFirst();
							do {
								// Liabilities
								if (c.getInt(0) == -1) {
									BigDecimal balance = CentsConverter
											.fromCents(c.getLong(2));
									totalBalance = totalBalance.add(balance);

									// Description
									drawRow(tb, writer, c.getString(1),
											helvetica, 72, rowY, 360, 16, 0);

									// Accumulated balance
									drawRow(tb, writer, MoneyFormat
											.formatMoneyRounded(balance),
											helvetica, 432, rowY, 108, 16,
											2097152);

									rowY += 16;
								}
							} while (c.moveToNext());

							rowY += 2;

							// Rule
							drawRule(writer, rowY, 0.5f);

							// Account balance label
							drawRow(tb, writer, "Total Liabilities and Owner's Equity",
									helveticaBold, 72, rowY, 360, 18, 0);

							// Debit/Credit balance
							drawRow(tb, writer, MoneyFormat
									.formatMoneyRounded(totalBalance),
									helveticaBold, 432, rowY, 108, 18,
									2097152);

							rowY += 18;

							// Rule
							drawRule(writer, rowY, 0.5f);
							drawRule(writer, rowY + 1, 0.5f);

							// finish() completes the document written over fos, so it must run
							// before the stream is closed.
							document.finish();
							fos.close(); // Close the output stream.

							// Open in PDF viewer
							Intent intent = new Intent(
									Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file),
									"application/pdf");
							// FLAG_ACTIVITY_NO_HISTORY keeps the viewer off the back stack once
							// the user leaves it.
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							startActivity(intent);

						} catch (ActivityNotFoundException e) {
							// startActivity throws this when no installed app handles a PDF view
							// intent, and the file has already been written by then.
							Toast.makeText(this,
									"PDF viewer is not installed",
									Toast.LENGTH_LONG).show();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							Toast.makeText(this, "Failed to export or show the report",
									Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							// Any other failure while writing or drawing gets the same generic
							// message.
							e.printStackTrace();
							Toast.makeText(this, "Failed to export or show the report",
									Toast.LENGTH_LONG).show();
						}
					}
					c.close();

				} catch (Exception e) {
					// Failures from the query or the cursor itself are only printed, with no
					// message.
					e.printStackTrace();
				}
			} else {
				Log.d("showReport", "no data found");
				Toast.makeText(this,
						"There is no data in the selected period.",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action-bar up button, enabled in onCreate, simply finishes this activity.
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
		// Activity start and stop are sent to EasyTracker only while AppPreferences.adsEnabled is
		// set, and onStop checks the same flag.
		if (AppPreferences.adsEnabled) {
			EasyTracker.getInstance(context).activityStart(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (AppPreferences.adsEnabled) {
			EasyTracker.getInstance(context).activityStop(this);
		}
	}

}
