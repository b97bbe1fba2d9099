/*
 * Tests of a small PDF writer. The cross-reference test builds two Helvetica fonts and two pages,
 * finishes the document, then checks every offset in the xref table, the trailer, the page and
 * font references and the first stream's length. The locale test checks that a path coordinate
 * keeps a decimal point under German formatting. The text block test reads the positions and text
 * written by a TextBlock through the shown helper, checking right alignment, left-aligned wrapping
 * and cutting with an ellipsis.
 */
package com.priledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfDocumentTest {

    private static String finish(PdfDocument document, ByteArrayOutputStream out) throws Exception {
        document.finish();
        // ISO-8859-1 maps each byte to one char, so string indices equal the byte offsets the xref
        // table records.
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void crossReferencePointsAtEveryObject() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PdfDocument document = new PdfDocument(out);
        Font regular = new Font(document, CoreFont.HELVETICA);
        Font bold = new Font(document, CoreFont.HELVETICA_BOLD);
        new PdfContentWriter(document, PageSize.LETTER).showText(regular, "page one", 72, 72);
        new PdfContentWriter(document, PageSize.LETTER).showText(bold, "page two", 72, 72);

        String pdf = finish(document, out);

        // The pattern is anchored at the end of the file. It captures the entry count, the in-use
        // entries after the free entry for object 0, the trailer's Size and the startxref value.
        Matcher xref = Pattern.compile("xref\n0 (\\d+)\n0000000000 65535 f \n((?:\\d{10} 00000 n \n)*)trailer\n<< /Size (\\d+) /Root 1 0 R >>\nstartxref\n(\\d+)\n%%EOF\n$").matcher(pdf);
        assertTrue(pdf, xref.find());
        String[] offsets = xref.group(2).split("\n");
        // Eight in-use objects plus the free entry for object 0 give a count of 9.
        assertEquals(8, offsets.length);
        assertEquals("9", xref.group(1));
        // startxref must equal the byte position where the "xref" keyword begins.
        assertEquals(xref.start(), Integer.parseInt(xref.group(4)));
        for (int object = 1; object <= offsets.length; object++) {
            // The first ten digits of each entry are the byte offset at which "n 0 obj" must start
            // for object n.
            assertTrue(pdf.startsWith(object + " 0 obj\n", Integer.parseInt(offsets[object - 1].substring(0, 10))));
        }
        assertTrue(pdf.contains("/Kids [ 5 0 R 7 0 R ] /Count 2"));
        assertTrue(pdf.contains("/Font << /F1 3 0 R /F2 4 0 R >>"));
        assertTrue(pdf.contains("4 0 obj\n<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica-Bold"));
        // The two distinct fonts registered give two entries in fontMap.
        assertEquals(2, document.fontMap.size());
        Matcher length = Pattern.compile("<< /Length (\\d+) >>\nstream\n").matcher(pdf);
        assertTrue(length.find());
        // The declared Length counted from the end of "stream\n" must land exactly on
        // "\nendstream".
        assertTrue(pdf.startsWith("\nendstream\nendobj\n", length.end() + Integer.parseInt(length.group(1))));
    }

    @Test
    public void numbersKeepADecimalPointInEveryLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // German formatting uses a comma as the decimal separator, so a locale-dependent writer
        // would produce "-0,5".
        Locale.setDefault(Locale.GERMANY);
        try {
            // A null document is enough here because only the content buffer is read.
            PdfContentWriter writer = new PdfContentWriter(null, PageSize.LETTER);
            writer.lineTo(-0.5f, 10);
            assertTrue(writer.buffer.toString("ISO-8859-1"), writer.buffer.toString("ISO-8859-1").startsWith("-0.5 "));
        } finally {
            // The default locale is restored even when the assertion fails, so later tests are not
            // affected.
            Locale.setDefault(locale);
        }
    }

    /** The x and y written for each text the block shows, with the text. */
    private static List<String> shown(TextBlock block, Font font) throws Exception {
        PdfContentWriter writer = new PdfContentWriter(null, PageSize.LETTER);
        block.draw(writer);
        List<String> lines = new ArrayList<String>();
        // Each match takes x and y from the "cm" operator and the string inside the TJ array on
        // the next line. The dot does not match newlines, so each capture stays within one line.
        Matcher text = Pattern.compile("(\\S+) (\\S+) cm\n\\[ \\((.*)\\) \\] TJ").matcher(writer.buffer.toString("ISO-8859-1"));
        while (text.find()) {
            lines.add(text.group(1) + " " + text.group(2) + " " + text.group(3));
        }
        return lines;
    }

    @Test
    public void textBlocksAlignWrapAndCutWhatDoesNotFit() throws Exception {
        Font font = new Font(new PdfDocument(new ByteArrayOutputStream()), CoreFont.HELVETICA);
        font.setSize(10);
        TextBlock block = new TextBlock(font);
        block.setPosition(100, 100);
        block.setWidth(200);
        block.setHeight(40);
        block.setAlignment(0x200000);
        block.setText("1,180");

        // Right aligned: the text ends one unit of padding inside the right edge, on a baseline one
        // ascent and one padding below the top.
        float x = 100 + 200 - (font.stringWidth("1,180") + 1);
        float baseline = 100 + font.ascent + 1;
        // y is the page height minus the baseline, because PDF measures from the bottom of the
        // page while the block's position counts down from the top.
        assertEquals(x + " " + (PageSize.LETTER[1] - baseline) + " 1,180", shown(block, font).get(0));

        // With alignment 0, lines start at the left edge.
        block.setAlignment(0);
        block.setText("one two three four five six seven eight nine ten eleven twelve thirteen fourteen fifteen "
                + "sixteen seventeen eighteen nineteen twenty twenty-one twenty-two");
        List<String> lines = shown(block, font);
        // The text needs more lines than the 40-unit height holds. Three are drawn, and the last
        // ends in " ...".
        assertEquals(lines.toString(), 3, lines.size());
        // A left-aligned line starts at x = 100 + 1 unit of padding = 101.
        assertTrue(lines.get(0), lines.get(0).startsWith("101 "));
        assertTrue(lines.get(2), lines.get(2).endsWith(" ..."));
        for (String line : lines) {
            // The text after the second space is measured. It must stay under 198, the 200 width
            // less one unit of padding on each side.
            assertTrue(line, font.stringWidth(line.substring(line.indexOf(' ', line.indexOf(' ') + 1) + 1)) < 198);
        }
    }
}
