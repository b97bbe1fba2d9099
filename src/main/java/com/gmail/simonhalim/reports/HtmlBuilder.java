/*
 * Static helpers that return HTML fragments as strings for report pages: a head with a viewport
 * meta tag, a style block defining the classes used by report rows, a header row, and table rows
 * that hold a single or double horizontal rule. No fields are kept, so calls are independent.
 * Callers concatenate the pieces in order: head, style, then the body table built from rows such
 * as these, as IncomeStatement does.
 */
package com.gmail.simonhalim.reports;

public class HtmlBuilder {

    public static String getHeadHtml() {
        return "<head><meta name=\"viewport\" content=\"initial-scale=1.0, "
                + "width=device-width, minimum-scale=1.0, maximum-scale=1.5, user-scalable=yes\" />"
                + "</head>";
    }

    /**
     * Emits cols empty cells, then one cell spanning colSpan columns that holds a double rule;
     * getDoubleLineRow(0, 5) gives a rule across a five-column table, while (2, 3) leaves the
     * first two columns blank.
     */
    public static String getDoubleLineRow(int cols, int colSpan) {
        String returnStr = "<tr>";
        for (int i = 0; i < cols; i++) {
            returnStr += "<td />";
        }
        returnStr += "<td colspan=\"" + colSpan + "\"><hr class='double-line' /></td>";
        returnStr += "</tr>";
        return returnStr;
    }

    public static String getHeaderRow(String dateCol) {
        String htmlOutput = "";
        // Splits only on a comma followed by one space, so "Jan, Feb" gives two th cells while
        // "Jan,Feb" stays as one.
        for (String dateStr : dateCol.split(", ")) {
            htmlOutput += "<th>" + dateStr + "</th>";
        }

        return "<tr>" + htmlOutput + "</tr>";
    }

    /**
     * The class names here must match those used in row markup: single-line and double-line by the
     * rule rows, and the column and text classes by IncomeStatement.
     */
    public static String getStyleHtml() {
        return "<style type='text/css'>"
                + "body { margin:0; }"
                + " table { border-collapse: collapse; font-size:small; }"
                + ".single-line { margin:0.2em 0 0.2em 0; border:0 black none; border-top: 1 black solid; }"
                + ".double-line { margin:0.2em 0 0.2em 0; border:0 black none; border-top: 5 black double; }"
                + ".upper-line { margin:0 0 0 0; height:0.75em; border:0; box-shadow:inset 0 -12 12 -12 rgba(0,0,0,0.5)}"
                + ".lower-line { margin:0 0 0 0; height:0.75em; border:0; box-shadow:inset 0 12 12 -12 rgba(0,0,0,0.5);}"
                + ".date-column { min-width:6em;max-width:6em; }"
                + " .description-column { min-width:18em;max-width:20em;word-wrap:break-word; }"
                + " .amount-column { min-width:5.5em;max-width:5.5em; }"
                + " .amount-text { text-align:right; }"
                + ".total-text { font-weight:bold; margin:0.25em 0 0.2em 0; }"
                + ".total-amount-text { text-align:right; font-weight:bold; margin:0.25em 0 0.2em 0; }"
                + "</style>";
    }

    /**
     * Same layout as getDoubleLineRow, but the rule uses the single-line class.
     */
    public static String getSingleLineRow(int cols, int colSpan) {
        String returnStr = "<tr>";
        for (int i = 0; i < cols; i++) {
            returnStr += "<td />";
        }
        returnStr += "<td colspan=\"" + colSpan + "\"><hr class='single-line' /></td>";
        returnStr += "</tr>";

        return returnStr;
    }
}
