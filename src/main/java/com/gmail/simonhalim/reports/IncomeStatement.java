/*
 * Lets the user pick a period and produce an income statement for it, either as HTML shown in
 * ReportViewer or as a PDF written to external storage and handed to a PDF viewer. Both paths
 * check the period with PeriodQueries and run the same join of Account and AccountBalance, then
 * walk the cursor twice: first over category 40 rows under Revenues, then over categories 50 and
 * 60 under Expenses. Amounts are read as cents and summed as BigDecimal, and net income is the
 * revenue total minus the expense total, for the current period and for year to date. onCreate
 * fills the period spinner, and onClick routes the two buttons to showReport and exportReport.
 */
package com.gmail.simonhalim.reports;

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
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class IncomeStatement extends Activity implements View.OnClickListener {

  private Context context;
  private Spinner periodSpinner;

  /**
   * Overwritten by each showReport call, which starts it with the head and style before appending
   * rows.
   */
  private String reportHtml;

  /**
   * Builds the HTML statement for the selected period and starts ReportViewer with it. An inactive
   * period stops with a toast before any HTML is built, and a period whose query returns no rows
   * shows nothing at all.
   */
  private void showReport()
  {
    SQLiteDatabase db = DatabaseProvider.getDatabase(context);
    // The spinner's selected item id is passed on as the period id, so the adapter must report
    // period row ids as its item ids.
    long periodId = periodSpinner.getSelectedItemId();
    if (PeriodQueries.isPeriodActive(context, periodId) == false)
    {
      Log.d("showReport", "no data found");
      Toast.makeText(this, "There is no data in the selected period.", Toast.LENGTH_SHORT).show();
      return;
    }

    // The report is one five-column table: description, current amount, current total,
    // year-to-date amount and year-to-date total. Detail amounts fill the second and fourth
    // columns and totals fill the third and fifth.
    reportHtml = HtmlBuilder.getHeadHtml() + HtmlBuilder.getStyleHtml() + "<body><table>";

    // With no leading cells the rule spans all five columns; the header text sits between two such
    // rules.
    reportHtml += HtmlBuilder.getDoubleLineRow(0, 5);
    reportHtml += "<tr><th>Description</th><th colspan='2'>Current Period</th><th colspan='2'>Year to Date</th></tr>";
    reportHtml += HtmlBuilder.getDoubleLineRow(0, 5);
    // A one-em empty row spaces sections apart; the same row follows each total block below.
    reportHtml += "<tr style='height:1em'><td></td></tr>";

    try {
      BigDecimal currentAmountTotal = new BigDecimal("0");
      BigDecimal ytdAmountTotal = new BigDecimal("0");
      BigDecimal currentExpenseTotal = new BigDecimal("0");
      BigDecimal ytdExpenseTotal = new BigDecimal("0");

      // current is the period's debit minus credit scaled by normal_balance, while ytd is the
      // stored balance; both are cents. periodId is a long, so the formatted query holds only
      // digits there.
      String query = String.format("SELECT Account.account_name, Account.account_category, " +
          "(AccountBalance.normal_balance * (AccountBalance.debit - AccountBalance.credit)) AS current, " +
          "AccountBalance.balance as ytd FROM Account INNER JOIN AccountBalance ON Account._id = " +
          "AccountBalance.account_id WHERE AccountBalance.period_id = %1$s AND " +
          "Account.account_type = 'N'", periodId);

      Cursor cursor = db.rawQuery(query, null);

      // No rows means no report: the cursor is closed below and nothing is started.
      if (cursor.moveToFirst())
      {
        reportHtml += "<tr><td>Revenues<td><tr>";

        do
        {
          // In a do-while, continue jumps to the moveToNext test, so rows of other categories are
          // skipped without ending the loop.
          if (cursor.getInt(1) != 40)
          {
            continue;
          }

          // Columns 2 and 3 follow the select list: current, then ytd.
          BigDecimal currentAmount = CentsConverter.fromCents(cursor.getLong(2));
          BigDecimal ytdAmount = CentsConverter.fromCents(cursor.getLong(3));

          currentAmountTotal = currentAmountTotal.add(currentAmount);
          ytdAmountTotal = ytdAmountTotal.add(ytdAmount);

          // Account names are indented by three non-breaking spaces, and each detail row leaves
          // both total columns empty.
          reportHtml += "<tr>" +
              "<td class='description-column'>" +
                  "&nbsp;&nbsp;&nbsp;" + cursor.getString(0) +
              "</td>" +
              "<td class='amount-column'>" +
                "<p class='amount-text'>" +
                  MoneyFormat.formatMoneyRounded(currentAmount) +
                "</p>" +
              "</td>" +
              "<td></td>" +
              "<td class='amount-column'>" +
                "<p class='amount-text'>" +
                  MoneyFormat.formatMoneyRounded(ytdAmount) +
                "</p>" +
              "</td>" +
              "<td></td>" +
            "</tr>";

        } while (cursor.moveToNext());

        // Single rules go above the detail amount columns, and the totals row then places its
        // figures one column to the right, in the total columns.
        reportHtml += "<tr>" +
                  "<td /><td><hr class='single-line' /></td>" +
                  "<td /><td><hr class='single-line' /></td><td /></tr>" +
              "<tr>" +
                  "<td class='description-column'><p class='total-text'>Total Revenues</p></td>" +
                  "<td></td>" +
                  "<td class='amount-column'><p class='total-amount-text'>" +
                    MoneyFormat.formatMoneyRounded(currentAmountTotal) +
                  "</p></td>" +
                  "<td></td>" +
                  "<td class='amount-column'><p class='total-amount-text'>" +
                    MoneyFormat.formatMoneyRounded(ytdAmountTotal) +
                  "</p></td>" +
                "</tr>" +
                "<tr style='height:1em'><td></td></tr>";

        reportHtml += "<tr><td>Expenses<td><tr>";

        // Rewinding lets one query serve both sections; moveToFirst already succeeded above, so
        // the cursor is not empty here.
        cursor.moveToFirst();

        do
        {
          // Categories 50 and 60 are both listed and summed as expenses; a row in any category
          // other than 40, 50 or 60 appears in neither section and does not affect net income.
          if (cursor.getInt(1) == 50 || cursor.getInt(1) == 60)
          {
            BigDecimal currentAmount = CentsConverter.fromCents(cursor.getLong(2));
            BigDecimal ytdAmount = CentsConverter.fromCents(cursor.getLong(3));

            currentExpenseTotal = currentExpenseTotal.add(currentAmount);
            ytdExpenseTotal = ytdExpenseTotal.add(ytdAmount);

            reportHtml += "<tr><td class='description-column'>" +
              "&nbsp;&nbsp;&nbsp;" + cursor.getString(0) +
              "</td><td class='amount-column'><p class='amount-text'>" +
              MoneyFormat.formatMoneyRounded(currentAmount) +
              "</p></td><td></td><td class='amount-column'><p class='amount-text'>" +
              MoneyFormat.formatMoneyRounded(ytdAmount) +
              "</p></td><td></td></tr>";
          }
        } while (cursor.moveToNext());

        // After the expense total, single rules go under the two total columns to close off the
        // subtraction shown next.
        reportHtml += "<tr>" +
            "<td /><td><hr class='single-line' /></td>" +
            "<td /><td><hr class='single-line' /></td><td /></tr>" +
            "<tr>" +
            "<td class='description-column'><p class='total-text'>Total Expenses</p></td>" +
            "<td></td>" +
            "<td class='amount-column'><p class='total-amount-text'>" +
            MoneyFormat.formatMoneyRounded(currentExpenseTotal) +
            "</p></td>" +
            "<td></td>" +
            "<td class='amount-column'><p class='total-amount-text'>" +
            MoneyFormat.formatMoneyRounded(ytdExpenseTotal) +
            "</p></td>" +
            "</tr>" +
            "<tr>" +
            "<td /><td /><td><hr class='single-line' /></td><td /><td><hr class='single-line' /></td>" +
            "</tr>" +
            "<tr style='height:1em'><td></td></tr>";

        // Per column, net income is revenues minus expenses: revenues of 1200.00 and expenses of
        // 450.00 give 750.00, and expenses above revenues give a negative figure, the loss case of
        // the label.
        BigDecimal currentNetIncome = currentAmountTotal.subtract(currentExpenseTotal);
        BigDecimal ytdNetIncome = ytdAmountTotal.subtract(ytdExpenseTotal);

        reportHtml += "<tr>" +
            "<td class='description-column'><p class='total-text'>Net Income (Loss)</p></td>" +
            "<td></td>" +
            "<td class='amount-column'><p class='total-amount-text'>" +
            MoneyFormat.formatMoneyRounded(currentNetIncome) +
            "</p></td>" +
            "<td></td>" +
            "<td class='amount-column'><p class='total-amount-text'>" +
            MoneyFormat.formatMoneyRounded(ytdNetIncome) +
            "</p></td>" +
            "</tr>" +
            "<tr>" +
            "<td /><td /><td><hr class='double-line' /></td><td /><td><hr class='double-line' /></td>" +
            "</tr>" +
            "<tr style='height:1em'><td></td></tr>";


        reportHtml += "</table></body>";

        // The HTML and the localized title travel as intent extras; the keys ReportHtml and
        // ReportHeader must match those ReportViewer reads.
        Intent intent = new Intent(this, ReportViewer.class);
        intent.putExtra("ReportHeader", this.getResources().getString(R.string.income_statement));
        intent.putExtra("ReportHtml", reportHtml);
        startActivity(intent);

        Log.d("Income Statement", reportHtml);

        // This path closes the cursor before returning, so the close after the if block runs only
        // when no rows came back.
        cursor.close();
        return;
      }
      cursor.close();
    }
    catch (Exception e)
    {
      // Errors here are only printed; no toast is shown, unlike exportReport.
      e.printStackTrace();
    }

  }

  // Draws one cell of text at the given position and size.
  private void drawCell(TextBlock tb, PdfContentWriter pdfcontent, String text, Font font,
      float x, float y, float w, float h, int align) {
    // One TextBlock is reused for every cell, so each property is set again on every call to keep
    // the previous cell's text, font, position, size or alignment from carrying over.
    tb.setText(text);
    tb.setFont(font);
    tb.setPosition(x, y);
    tb.setWidth(w);
    tb.setHeight(h);
    tb.setAlignment(align);
    // Vertical alignment and the four flags are fixed to the same values for every cell; only the
    // horizontal alignment comes from the caller.
    tb.setVerticalAlignment(2);
    tb.setFlag(262144, false);
    tb.setFlag(65536, false);
    tb.setFlag(524288, false);
    tb.setFlag(131072, false);
    tb.draw(pdfcontent);
  }

  // Draws a full-width horizontal rule.
  private void drawHorizontalRule(PdfContentWriter pdfcontent, float y, float w)
  {
    // Runs from x 36 to 576, the left start plus the 540-unit width of the title cells, which is
    // also the right edge of the ytdTotal column (520 + 56).
    drawRule(pdfcontent, 36f, y, 576f, y, w);
  }

  private void drawRule(PdfContentWriter pdfcontent, float x, float y, float xEnd, float yEnd,
      float w)
  {
    // Every stroke setting is set on each call, with an empty dash array meaning a solid line in
    // PDF terms, so a rule does not depend on settings left by earlier drawing.
    pdfcontent.setLineCapStyle(0);
    pdfcontent.setLineWidth(w);
    pdfcontent.setStrokeColorRgb(Color.BLACK);
    pdfcontent.setDashPattern("[] 0");
    pdfcontent.strokeLine(x, y, xEnd, yEnd);
  }

  /**
   * Writes the report as a PDF under external storage and opens it with an app that handles
   * application/pdf. It uses the same checks and query as showReport, and does nothing visible
   * when there are no rows; an exception is shown as a toast.
   */
  private void exportReport()
  {
    // Storage is checked before the period, so an unmounted volume is reported even for a period
    // with no data.
    if (StorageHelper.isExternalStorageMounted() == false)
    {
      Toast.makeText(context, "Cannot access external storage", Toast.LENGTH_LONG).show();
      return;
    }

    SQLiteDatabase db = DatabaseProvider.getDatabase(context);
    long periodId = periodSpinner.getSelectedItemId();
    if (PeriodQueries.isPeriodActive(context, periodId) == false)
    {
      Log.d("showReport", "no data found");
      Toast.makeText(this, "There is no data in the selected period.", Toast.LENGTH_SHORT).show();
      return;
    }

    try {
      // Files go under a folder named from the period start date as yyyy-MM, and each export for
      // that period writes income_statement.pdf there, replacing any earlier file of that name.
      String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
      String relativeOutputPath = "/Daily Accounting/Reports/" +
          PeriodQueries.getPeriodStartDate(context, periodId).toString("yyyy-MM");

      File outputDir = new File(externalStoragePath, relativeOutputPath);
      // The result of mkdirs is not checked. If the folder is missing, opening the stream throws
      // FileNotFoundException, which is printed and shown as a toast.
      outputDir.mkdirs();
      // The leading slash in the child name still resolves inside outputDir.
      File outputFile = new File(outputDir, "/income_statement.pdf");

      FileOutputStream fos = new FileOutputStream(outputFile);
      PdfDocument doc = new PdfDocument(fos);
      PdfContentWriter pdfcontent = new PdfContentWriter(doc, PageSize.LETTER);

      // Only left and top are read below: left places the title cells and top is the starting y.
      Margins margins = new Margins(36f, 72f, 36f, 72f);

      Font font = new Font(doc, CoreFont.HELVETICA);
      font.setSize(9.0f);

      Font boldFont = new Font(doc, CoreFont.HELVETICA_BOLD);
      boldFont.setSize(9.0f);

      // y tracks the current line and is advanced after each row by its height, 16 for text rows
      // and 20 for the column header, plus gaps of 6 or 12.
      float y = margins.top;
      TextBlock tb = new TextBlock(font);

      // The title and period cells both span the full 540-unit width from the left margin.
      drawCell(tb, pdfcontent, "Income Statement", boldFont, margins.left, y,
          540f, 16, 1048576);
      y += 16;

      // The second title line shows the period's end date as full month name and year.
      drawCell(tb, pdfcontent, PeriodQueries.getPeriodEndDate(context, periodId).toString("MMMM yyyy"),
          boldFont, margins.left, y, 540f, 16,
          1048576);
      y += 22;

      // Each column's amount field serves as its x and total as its width: description runs 36 to
      // 336, current 336 to 392, currentTotal 392 to 448, then after a 16-unit gap ytd runs 464 to
      // 520 and ytdTotal 520 to 576.
      Map<String, IncomeStatementRow> segments = new HashMap<String, IncomeStatementRow>();
      segments.put("description", new IncomeStatementRow(this, 36f, 300f));

      segments.put("current", new IncomeStatementRow(this, 336f, 56f));

      segments.put("currentTotal", new IncomeStatementRow(this, 392f, 56f));

      segments.put("ytd", new IncomeStatementRow(this, 464f, 56f));

      segments.put("ytdTotal", new IncomeStatementRow(this, 520f, 56f));

      // Two 0.5-wide rules one unit apart draw a double line, both above and below the column
      // header.
      drawHorizontalRule(pdfcontent, y, 0.5f);

      drawHorizontalRule(pdfcontent, y + 1, 0.5f);


      drawCell(tb, pdfcontent, "Description", boldFont, segments.get("description").amount, y,
          segments.get("description").total, 20, 1048576);

      // Doubling the width makes Current Period span current and currentTotal, 336 to 448; Year to
      // Date spans 464 to 576 the same way.
      drawCell(tb, pdfcontent, "Current Period", boldFont, segments.get("current").amount, y,
          (segments.get("current").total * 2), 20, 1048576);

      drawCell(tb, pdfcontent, "Year to Date", boldFont, segments.get("ytd").amount, y,
          (segments.get("ytd").total * 2), 20, 1048576);
      y += 20;

      drawHorizontalRule(pdfcontent, y, 0.5f);

      drawHorizontalRule(pdfcontent, y + 1, 0.5f);


      // A 12-unit gap separates the header from the first section.
      y += 12;

      BigDecimal currentAmountTotal = new BigDecimal("0");
      BigDecimal ytdAmountTotal = new BigDecimal("0");
      BigDecimal currentExpenseTotal = new BigDecimal("0");
      BigDecimal ytdExpenseTotal = new BigDecimal("0");

      String query = String.format("SELECT Account.account_name, Account.account_category, " +
          "(AccountBalance.normal_balance * (AccountBalance.debit - AccountBalance.credit)) AS current, " +
          "AccountBalance.balance as ytd FROM Account INNER JOIN AccountBalance ON Account._id = " +
          "AccountBalance.account_id WHERE AccountBalance.period_id = %1$s AND " +
          "Account.account_type = 'N'", periodId);

      // Same query as showReport, so both outputs list the same rows.
      Cursor cursor = db.rawQuery(query, null);

      if (cursor.moveToFirst()) {
        drawCell(tb, pdfcontent, "Revenues", font, segments.get("description").amount, y,
            segments.get("description").total, 16, 0);
        y += 16;

        do {
          // As in showReport, continue moves on to the next row.
          if (cursor.getInt(1) != 40)
          {
            continue;
          }

          BigDecimal currentAmount = CentsConverter.fromCents(cursor.getLong(2));
          BigDecimal ytdAmount = CentsConverter.fromCents(cursor.getLong(3));

          currentAmountTotal = currentAmountTotal.add(currentAmount);
          ytdAmountTotal = ytdAmountTotal.add(ytdAmount);

          // The five leading spaces indent account names under their section heading, matching the
          // &nbsp; indent in the HTML version.
          drawCell(tb, pdfcontent, "     " + cursor.getString(0), font,
              segments.get("description").amount, y, segments.get("description").total, 16,
              0);

          drawCell(tb, pdfcontent, MoneyFormat.formatMoneyRounded(currentAmount), font,
              segments.get("current").amount, y, segments.get("current").total, 16,
              2097152);

          drawCell(tb, pdfcontent, MoneyFormat.formatMoneyRounded(ytdAmount), font,
              segments.get("ytd").amount, y, segments.get("ytd").total, 16,
              2097152);

          y += 16;
        } while (cursor.moveToNext());

        // Rules under the detail amount columns close the revenue list; y is not advanced, so the
        // total row is drawn on the same line as the rules.
        drawRule(pdfcontent, segments.get("current").amount, y,
            segments.get("current").amount + segments.get("current").total, y, 0.5f);

        drawRule(pdfcontent, segments.get("ytd").amount, y,
            segments.get("ytd").amount + segments.get("ytd").total, y, 0.5f);

        drawCell(tb, pdfcontent, "Total Revenues", font, segments.get("description").amount, y,
            segments.get("description").total, 16, 0);

        // Totals sit one column right of the detail amounts, in the total columns, and use the
        // bold font.
        drawCell(tb, pdfcontent, MoneyFormat.formatMoneyRounded(currentAmountTotal), boldFont,
            segments.get("currentTotal").amount, y, segments.get("currentTotal").total, 16,
            2097152);

        drawCell(tb, pdfcontent, MoneyFormat.formatMoneyRounded(ytdAmountTotal), boldFont,
            segments.get("ytdTotal").amount, y, segments.get("ytdTotal").total, 16,
            2097152);

        // The row height plus a 6-unit gap before the Expenses heading.
        y += 16;
        y += 6;

        drawCell(tb, pdfcontent, "Expenses", font, segments.get("description").amount, y,
            segments.get("description").total, 16, 0);
        y += 16;

        // Rewinds to walk the same rows again, as in showReport.
        cursor.moveToFirst();

        do {
          // Only matching rows advance y, so skipped rows leave no blank lines; the same holds for
          // the revenue loop.
          if (cursor.getInt(1) == 50 || cursor.getInt(1) == 60) {
            BigDecimal currentAmount = CentsConverter.fromCents(cursor.getLong(2));
            BigDecimal ytdAmount = CentsConverter.fromCents(cursor.getLong(3));

            currentExpenseTotal = currentExpenseTotal.add(currentAmount);
            ytdExpenseTotal = ytdExpenseTotal.add(ytdAmount);

            drawCell(tb, pdfcontent, "     " + cursor.getString(0), font,
                segments.get("description").amount, y, segments.get("description").total, 16,
                0);

            drawCell(tb, pdfcontent, MoneyFormat.formatMoneyRounded(currentAmount), font,
                segments.get("current").amount, y, segments.get("current").total, 16, 2097152);

            drawCell(tb, pdfcontent, MoneyFormat.formatMoneyRounded(ytdAmount), font,
                segments.get("ytd").amount, y, segments.get("ytd").total, 16, 2097152);

            y += 16;
          }
        } while (cursor.moveToNext());

        drawRule(pdfcontent, segments.get("current").amount, y,
            segments.get("current").amount + segments.get("current").total, y, 0.5f);

        drawRule(pdfcontent, segments.get("ytd").amount, y,
            segments.get("ytd").amount + segments.get("ytd").total, y, 0.5f);

        drawCell(tb, pdfcontent, "Total Expenses", font, segments.get("description").amount, y,
            segments.get("description").total, 16, 0);

        drawCell(tb, pdfcontent, MoneyFormat.formatMoneyRounded(currentExpenseTotal), boldFont,
            segments.get("currentTotal").amount, y, segments.get("currentTotal").total, 16,
            2097152);

        drawCell(tb, pdfcontent, MoneyFormat.formatMoneyRounded(ytdExpenseTotal), boldFont,
            segments.get("ytdTotal").amount, y, segments.get("ytdTotal").total, 16, 2097152);

        y += 16;

        // Rules under both total columns close the expense total before net income, as in the HTML
        // layout.
        drawRule(pdfcontent, segments.get("currentTotal").amount, y,
            segments.get("currentTotal").amount + segments.get("currentTotal").total, y, 0.5f);

        drawRule(pdfcontent, segments.get("ytdTotal").amount, y,
            segments.get("ytdTotal").amount + segments.get("ytdTotal").total, y, 0.5f);

        y += 6;

        // Same subtraction as in showReport, per column.
        BigDecimal currentNetIncome = currentAmountTotal.subtract(currentExpenseTotal);
        BigDecimal ytdNetIncome = ytdAmountTotal.subtract(ytdExpenseTotal);

        drawCell(tb, pdfcontent, "Net Income (Loss)", font, segments.get("description").amount, y,
            segments.get("description").total, 16, 0);

        drawCell(tb, pdfcontent, MoneyFormat.formatMoneyRounded(currentNetIncome), boldFont,
            segments.get("currentTotal").amount, y, segments.get("currentTotal").total, 16,
            2097152);

        drawCell(tb, pdfcontent, MoneyFormat.formatMoneyRounded(ytdNetIncome), boldFont,
            segments.get("ytdTotal").amount, y, segments.get("ytdTotal").total, 16, 2097152);

        y += 16;

        // Double underline below the net income totals.
        drawRule(pdfcontent, segments.get("currentTotal").amount, y,
            segments.get("currentTotal").amount + segments.get("currentTotal").total, y, 0.5f);

        drawRule(pdfcontent, segments.get("currentTotal").amount, y + 1,
            segments.get("currentTotal").amount + segments.get("currentTotal").total, y + 1, 0.5f);

        drawRule(pdfcontent, segments.get("ytdTotal").amount, y,
            segments.get("ytdTotal").amount + segments.get("ytdTotal").total, y, 0.5f);

        drawRule(pdfcontent, segments.get("ytdTotal").amount, y + 1,
            segments.get("ytdTotal").amount + segments.get("ytdTotal").total, y + 1, 0.5f);

        // The document is finished before its stream is closed, and both happen before the viewer
        // is started, so the file on disk is complete when it is opened.
        doc.finish();
        fos.close();

        // Any installed app that handles application/pdf can open the file URI; if none does,
        // startActivity throws and the general catch shows the failure toast.
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setDataAndType(Uri.fromFile(outputFile), "application/" + "pdf");
        // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        cursor.close();
        startActivity(pdfIntent);

        return;
      }
      // No rows: nothing was drawn, so the empty file is not kept.
      cursor.close();
      fos.close();
      outputFile.delete();
    }
    catch (FileNotFoundException fnfe)
    {
      // Both handlers print the trace and show the same toast; a FileNotFoundException comes from
      // opening the output stream.
      fnfe.printStackTrace();
      Toast.makeText(this, "Failed to export or show the report", Toast.LENGTH_LONG).show();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Toast.makeText(this, "Failed to export or show the report", Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onClick(View view) {
    // Clicks from any other view match no case and do nothing.
    switch (view.getId())
    {
      case R.id.show_report_button: {
        showReport();
        break;
      }

      case R.id.export_report_button: {
        exportReport();
        break;
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.income_statement_activity);
    this.getActionBar().setDisplayHomeAsUpEnabled(true);
    // Set before the adapter below receives it, and before any button can be clicked.
    context = this;

    periodSpinner = (Spinner) findViewById(R.id.period_spinner);

    findViewById(R.id.show_report_button).setOnClickListener(this);
    findViewById(R.id.export_report_button).setOnClickListener(this);

    // The adapter supplies both the period list and the position selected at start.
    PeriodSpinnerAdapter adapter = new PeriodSpinnerAdapter(context, R.layout.spinner_item);
    adapter.setDropDownResource(R.layout.spinner_dropdown_item);
    periodSpinner.setAdapter(adapter);
    periodSpinner.setSelection(adapter.getSelectedPosition());

    reportHtml = "";
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The action bar's up button just finishes this activity.
      case android.R.id.home: {
        finish();

        return true;
      }
      default: {
        return super.onOptionsItemSelected(item);
      }
    }
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    // Analytics start and stop are paired in onStart and onStop, and both depend on the same
    // preference flag.
    if (AppPreferences.trackingEnabled) {
      EasyTracker.getInstance(context).activityStart(this);
    }
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    if (AppPreferences.trackingEnabled) {
      EasyTracker.getInstance(context).activityStop(this);
    }
  }
}
