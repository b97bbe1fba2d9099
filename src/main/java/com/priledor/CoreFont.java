package com.priledor;

/**
 * The standard PDF fonts a Font can be made from, by their PDF base font names.
 */
public enum CoreFont {
    HELVETICA("Helvetica"),
    HELVETICA_BOLD("Helvetica-Bold");

    final String baseFontName;

    CoreFont(String baseFontName) {
        this.baseFontName = baseFontName;
    }
}
