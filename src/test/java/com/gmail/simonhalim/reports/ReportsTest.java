/*
 * Posts three March 2015 journals, opens each report from the main drawer and checks both the HTML
 * that ReportViewer loads and the text of the exported PDF. show and export are the shared steps.
 * show clicks the show button and reads the viewer's title and WebView data. export clicks the
 * export button, checks that a PDF viewer is asked to open the written file and returns that file
 * as text. The last test checks the refusals for unmounted storage and for periods with no data.
 */
package com.gmail.simonhalim.reports;

import static com.gmail.simonhalim.Books.journal;
import static com.gmail.simonhalim.Books.line;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.gmail.simonhalim.Books;
import com.gmail.simonhalim.R;
import com.gmail.simonhalim.accounting.AppFlags;
import com.gmail.simonhalim.accounting.DatabaseProvider;
import com.gmail.simonhalim.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * March 2015 (period 63): the owner puts 1000 in the bank, sells for 300 cash and pays 120 of
 * general expenses from the bank.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Before
    public void enterMarch() {
        // Static login flags are reset so no state from an earlier test carries over.
        AppFlags.loggedIn = false;
        AppFlags.loginPending = false;
        journal("CAP", 2015, 3, 1, line(4, "1000", "0"), line(10, "0", "1000"));
        journal("S-1", 2015, 3, 12, line(3, "300", "0"), line(11, "0", "300"));
        journal("EXP", 2015, 3, 20, line(14, "120", "0"), line(4, "0", "120"));
        // Export writes under the external storage directory, which must read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void closeDatabase() {
        DatabaseProvider.closeDatabase();
    }

    /** Opens a report from the drawer's Reports list, as the user does. */
    static <T extends Activity> T openReport(int position, Class<T> type) {
        // Drawer item 3 opens the Reports list. The looper is idled so that list is in place
        // before a report in it is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.drawer_listview)).performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) main.findViewById(R.id.listview)).performItemClick(null, position, position);
        return Books.next(main, type);
    }

    /** Shows the report and returns the HTML that ReportViewer loads, after its title. */
    static String show(Activity report) {
        // ReportViewer is the activity this click starts, and Books.next retrieves it.
        report.findViewById(R.id.show_report_button).performClick();
        ReportViewer viewer = Books.next(report, ReportViewer.class);
        // The title comes first so a single string can be checked for both title and body.
        return viewer.getTitle() + "\n" + shadowOf(viewer.webView).getLastLoadData().data;
    }

    /** Exports the report and returns the PDF's text, after checking the viewer is asked to show it. */
    static String export(Activity report, String name) throws Exception {
        report.findViewById(R.id.export_report_button).performClick();
        // The file goes in a folder named after the month of the data, 2015-03 here.
        File file = new File(Environment.getExternalStorageDirectory(), "Daily Accounting/Reports/2015-03/" + name);
        Intent view = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " application/pdf " + file.getPath(), view.getAction() + " " + view.getType() + " " + view.getData().getPath());
        // ISO-8859-1 maps each byte to exactly one character, so the binary parts of the PDF
        // cannot break the decoding and the text operands read as written.
        String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        // A complete file starts with the PDF 1.4 header and ends with the end-of-file marker and
        // a newline.
        assertTrue(pdf.startsWith("%PDF-1.4") && pdf.endsWith("%%EOF\n"));
        return pdf;
    }

    /**
     * The bank holds 1000 - 120 = 880 and cash holds 300, so cash and bank shows 1,180. Equity is
     * the 1000 credited to account 10 plus the 180 net income, which is also 1,180.
     */
    @Test
    public void balanceSheetSumsAssetsAgainstLiabilitiesAndEquity() throws Exception {
        BalanceSheet report = openReport(0, BalanceSheet.class);

        String html = show(report);
        assertTrue(html.startsWith("Balance Sheet\n"));
        assertTrue(html, html.matches("(?s).*Cash and bank</td><td class='amount-column'><p class='amount-text'>1,180</p>.*"
                + "Total Assets</p></td><td class='amount-column'><p class='total-amount-text'>1,180</p>.*"
                + "Equity</td><td class='amount-column'><p class='amount-text'>1,180</p>.*"
                + "Total Liabilities and Owner's Equity</p></td><td class='amount-column'><p class='total-amount-text'>1,180</p>.*"));

        String pdf = export(report, "balance_sheet.pdf");
        assertTrue(pdf, pdf.matches("(?s).*\\(Balance Sheet\\).*\\(As of 03/31/2015\\).*\\(Cash and bank\\).*\\(1,180\\)"
                + ".*\\(Total Assets\\).*\\(Equity\\).*\\(Total Liabilities and Owner's Equity\\).*"));
    }

    @Test
    public void incomeStatementListsRevenuesExpensesAndNetIncome() throws Exception {
        IncomeStatement report = openReport(1, IncomeStatement.class);

        // Every table tag and every run of &nbsp; or spaces becomes a single space, so the amounts
        // can be matched as plain word sequences.
        String html = show(report).replaceAll("<td></td>|<td />|<p[^>]*>|</p>|<td[^>]*>|</td>|<tr[^>]*>|</tr>|<hr[^>]*>", " ")
                .replaceAll("(&nbsp;| )+", " ");
        assertTrue(html, html.startsWith("Income Statement\n"));
        assertTrue(html, html.contains(" Revenues Sales 300 300 Total Revenues 300 300 "));
        assertTrue(html, html.contains(" General and administration expense 120 120 Selling expense 0 0 Total Expenses 120 120 "));
        // Net income is the 300 of sales less the 120 expense.
        assertTrue(html, html.contains(" Net Income (Loss) 180 180 "));

        String pdf = export(report, "income_statement.pdf");
        // Inside a PDF string literal, parentheses are escaped with a backslash. The label
        // therefore appears as Net Income \(Loss\), and the regex must match a literal backslash
        // before each parenthesis. The five leading spaces indent account lines under their group.
        assertTrue(pdf, pdf.matches("(?s).*\\(March 2015\\).*\\(     Sales\\).*\\(300\\).*\\(Total Revenues\\)"
                + ".*\\(     General and administration expense\\).*\\(120\\).*\\(Net Income \\\\\\(Loss\\\\\\)\\).*\\(180\\).*"));
    }

    @Test
    public void generalLedgerShowsTheAccountsEntriesOfThePeriod() throws Exception {
        GeneralLedger report = openReport(2, GeneralLedger.class);
        // The bank (id 4) is the fourth account in the spinner, after the two system accounts.
        android.widget.Spinner accounts = (android.widget.Spinner) report.findViewById(R.id.account_spinner);
        // Searching by item id rather than a fixed position keeps the selection on the bank even
        // if the spinner's order shifts.
        for (int position = 0; position < accounts.getCount(); position++) {
            if (accounts.getItemIdAtPosition(position) == 4) {
                accounts.setSelection(position);
            }
        }

        String html = show(report).replaceAll("<[^>]*>", " ").replaceAll(" +", " ");
        assertTrue(html, html.startsWith("General Ledger\n"));
        // The bank starts March at 0, takes the 1,000 debit and the 120 credit, and ends at 1,000
        // - 120 = 880.
        assertTrue(html, html.contains(" 03/01/2015 Beginning balance 0 03/01/2015 1,000 0 03/20/2015 0 120 "
                + "Total Transaction 1,000 120 880 03/31/2015 Ending balance 880 "));

        String pdf = export(report, "general_ledger.pdf");
        assertTrue(pdf, pdf.matches("(?s).*\\(Beginning balance\\).*\\(1,000\\).*\\(120\\).*\\(Total Transaction\\).*\\(880\\).*\\(Ending balance\\).*"));
    }

    @Test
    public void periodsWithoutDataAndUnmountedStorageAreRefused() {
        // The export refusal is checked first, while the periods still hold data.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        BalanceSheet report = openReport(0, BalanceSheet.class);
        report.findViewById(R.id.export_report_button).performClick();
        assertEquals("Cannot access external storage", ShadowToast.getTextOfLatestToast());

        // Every period is deactivated after the report has opened, which shows that the data check
        // runs when the button is clicked.
        DatabaseProvider.getDatabase(report).execSQL("UPDATE Period SET active = 0");
        report.findViewById(R.id.show_report_button).performClick();
        assertEquals("There is no data in the selected period.", ShadowToast.getTextOfLatestToast());

        // A general ledger opened after the change has nothing to show and gives its own message.
        GeneralLedger ledger = openReport(2, GeneralLedger.class);
        ledger.findViewById(R.id.show_report_button).performClick();
        assertEquals("There is no data to display.", ShadowToast.getTextOfLatestToast());
    }
}
