package com.priledor;

/**
 * A font object of the PDF file, written by PdfDocument under its object number.
 */
class PdfFontResource {
    final String baseFontName;
    int objectNumber;

    PdfFontResource(String baseFontName) {
        this.baseFontName = baseFontName;
    }

    void setObjectNumber(int objectNumber) {
        this.objectNumber = objectNumber;
    }
}
