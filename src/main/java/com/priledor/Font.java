package com.priledor;

/**
 * A standard single-byte font at one size. Metrics are in points at that size, widths come from
 * HelveticaWidths, and characters outside 32..255 are shown as spaces.
 */
public class Font {
    Font baseFont;
    int index;
    float fontSize;
    float ascent;
    float underlinePosition;
    float underlineThickness;
    int firstChar = 32;
    int lastChar = 255;
    int[] charToCode = new int[256];
    boolean multiByte;
    boolean simpleEncoding;
    boolean italic;
    boolean kerningAvailable;
    boolean kerningActive;
    int[][] kerningTable;

    /** Registers the font with the document, which numbers it for the /F operand. */
    public Font(PdfDocument document, CoreFont font) {
        baseFont = this;
        index = document.addFont(new PdfFontResource(font.baseFontName));
        for (int code = 0; code < charToCode.length; code++) {
            charToCode[code] = code;
        }
        setSize(12);
    }

    public void setSize(float size) {
        fontSize = size;
        // Helvetica's ascender and underline metrics, per 1000 units of the size
        ascent = 718 * size / 1000;
        underlinePosition = 100 * size / 1000;
        underlineThickness = 50 * size / 1000;
    }

    float descent() {
        return 207 * fontSize / 1000;
    }

    float lineHeight() {
        return ascent + descent();
    }

    int mapCode(int ch) {
        return (ch < firstChar || ch > lastChar) ? 32 : ch;
    }

    float stringWidth(String text) {
        float units = 0;
        for (int position = 0; position < text.length(); position++) {
            units += HelveticaWidths.widths[mapCode(text.charAt(position)) - 32][1];
        }
        return units * fontSize / 1000;
    }

    float measure(String text) {
        return stringWidth(text);
    }
}
