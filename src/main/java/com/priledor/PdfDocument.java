package com.priledor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A PDF file of one page per attached PdfContentWriter, using standard Type 1 fonts. Nothing is
 * written to the stream until finish.
 */
public class PdfDocument {
    /** Font resources by object number, filled when the file is written. */
    Map fontMap = new HashMap();

    private final OutputStream out;
    private final List<PdfContentWriter> pages = new ArrayList<PdfContentWriter>();
    private final List<PdfFontResource> fonts = new ArrayList<PdfFontResource>();
    private final ByteArrayOutputStream file = new ByteArrayOutputStream();
    private final List<Integer> offsets = new ArrayList<Integer>();

    public PdfDocument(OutputStream out) {
        this.out = out;
    }

    void attachWriter(PdfContentWriter writer) {
        pages.add(writer);
    }

    /** Returns the font's number in the page resources, 1 for the first font. */
    int addFont(PdfFontResource font) {
        fonts.add(font);
        return fonts.size();
    }

    /**
     * Writes the catalog (object 1), the page tree (2), the fonts, then each page with its content
     * stream, followed by the cross-reference table. The stream is flushed, not closed.
     */
    public void finish() throws IOException {
        write("%PDF-1.4\n");
        int firstPage = 3 + fonts.size();
        StringBuilder fontNames = new StringBuilder();
        StringBuilder kids = new StringBuilder();
        for (int k = 0; k < fonts.size(); k++) {
            fonts.get(k).setObjectNumber(3 + k);
            fontMap.put(fonts.get(k).objectNumber, fonts.get(k));
            fontNames.append("/F").append(k + 1).append(' ').append(3 + k).append(" 0 R ");
        }
        for (int p = 0; p < pages.size(); p++) {
            kids.append(firstPage + 2 * p).append(" 0 R ");
        }

        startObject();
        write("<< /Type /Catalog /Pages 2 0 R >>");
        startObject();
        write("<< /Type /Pages /Kids [ " + kids + "] /Count " + pages.size() + " >>");
        for (PdfFontResource font : fonts) {
            startObject();
            write("<< /Type /Font /Subtype /Type1 /BaseFont /" + font.baseFontName + " /Encoding /WinAnsiEncoding >>");
        }
        for (PdfContentWriter page : pages) {
            startObject();
            write("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + page.pageWidth + " " + page.pageHeight
                    + "] /Resources << /Font << " + fontNames + ">> >> /Contents " + (offsets.size() + 1) + " 0 R >>");
            startObject();
            write("<< /Length " + page.buffer.size() + " >>\nstream\n");
            page.buffer.writeTo(file);
            write("\nendstream");
        }
        write("\nendobj\n");

        int xref = file.size();
        write("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            write(String.format("%010d 00000 n \n", offset));
        }
        write("trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        file.writeTo(out);
        out.flush();
    }

    /** Ends the object before, if any, and opens the next numbered one. */
    private void startObject() throws IOException {
        if (!offsets.isEmpty()) {
            write("\nendobj\n");
        }
        offsets.add(file.size());
        write(offsets.size() + " 0 obj\n");
    }

    private void write(String text) throws IOException {
        file.write(text.getBytes("ISO-8859-1"));
    }
}
