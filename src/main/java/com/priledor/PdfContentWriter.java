/*
 * Writes PDF page content-stream operators into an in-memory byte buffer: path building and
 * stroking, fill and stroke colors, line styles, and text in a chosen font. The y values given to
 * moveTo, lineTo, beginText and showText count from the top and are flipped with pageHeight, so
 * (0,0) is the top-left corner. Colors, line width, cap and dash pattern are cached, and their
 * operators are written only when a value changes. Text bytes go through writeCharacter or
 * writeKernedCharacter depending on the font's encoding, with PDF string delimiters escaped, and
 * every number goes through writeNumber.
 */
package com.priledor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PdfContentWriter {
   
    /**
     * Font last chosen by setFont; showSimpleText reads it to pick how characters are encoded.
     */
    private Font currentFont;
    private DecimalFormat numberFormat;
       
    protected PdfDocument document;
    protected List objects;
    /**
     * Walked by embedFonts, which numbers each entry as a PDF object.
     */
    protected List fontResources;
    protected float pageWidth;
    /**
     * Only the height is used, to flip y coordinates.
     */
    protected float pageHeight;
    /**
     * Receives every byte of the content stream; it starts at 8 KB and grows as needed.
     */
    protected ByteArrayOutputStream buffer;
    
    /** Coefficients a, b, c, d written before the position in the text cm operator. */
    protected float []textMatrix = new float [] { 1, 0, 0, 1};
    /**
     * Text rendering mode; showText writes a Tr operator only when it is not 0.
     */
    protected int renderMode = 0;
    
    protected float[] shadingMatrix = null; 
    protected float[] patternMatrix = null; 
    protected float[] clipMatrix = null;
    protected float[] transformMatrix = null;

    /**
     * Stroke and fill colors start as black, the PDF default, so a first request for black writes
     * nothing.
     */
    private float[] strokeColor = new float[] { 0f, 0f, 0f};
    private float[] fillColor = new float[] { 0f, 0f, 0f};
    /**
     * Starts at -1 so the first setLineWidth call with any non-negative width writes a w operator.
     */
    private float lineWidth = -1f;
    /**
     * Starts at 0, the PDF default butt cap, so setLineCapStyle(0) writes nothing until another
     * cap has been set.
     */
    private int lineCap = 0;
    private int lineJoin = 0;
    /**
     * "[] 0" is the PDF solid-line pattern; setDashPattern writes only a string that differs from
     * it.
     */
    private String dashPattern = "[] 0";
    
    private List pendingItems = new ArrayList();
    
    /** Creates a new PdfContentWriter.
     * @param document document.
     * @param pageSize size of content
     * @throws IOException 
     */
    public PdfContentWriter(PdfDocument document, float[] pageSize) throws IOException{
        this.document = document;
        
        this.objects = new ArrayList();
        this.fontResources = new ArrayList();
        
        // Gives up to ten fractional digits with trailing zeros dropped, always with a decimal
        // point. writeNumber uses it only for values below 0.001.
        this.numberFormat = new DecimalFormat("0.##########", DecimalFormatSymbols.getInstance(Locale.US));
        
        this.pageWidth = pageSize[0];
        this.pageHeight = pageSize[1];
        
        this.buffer = new ByteArrayOutputStream(8192);
        
        // With a null document the writer is built but not attached.
        if (this.document != null) {
            this.document.attachWriter(this);
        }
    }
    
    
    /**
     * Writes one character as two bytes inside a PDF string. Multi-byte fonts use the character's
     * own 16-bit value, e.g. 0x4E2D gives bytes 0x4E and 0x2D; single-byte fonts look up
     * charToCode and split that value into high and low bytes. Characters outside
     * firstChar..lastChar become a space, preceded by a 0 byte or by charToCode[0]. A byte equal
     * to '(', ')' or '\\' gets a backslash, and a low byte of 13 is written as the octal escape
     * \015 so it is not read as a line end.
     */
    private void writeCharacter(int ch, Font font) {
        int tmp = 0;
        byte byte1 = 0;
        byte byte2 = 0;
        
        if (ch < font.firstChar || ch > font.lastChar) {
            // characters outside the font range are written unescaped
            if (font.multiByte) {
                writeByte((byte) 0);
                writeByte((byte) 32);
            } else {
                writeByte((byte) font.charToCode[0]);
                writeByte((byte) font.charToCode[32]);
            }
            return;
        } else {
            if (font.multiByte) {
                byte1 = (byte) (ch >> 8);
                byte2 = (byte) ch;
            } else {
                tmp = font.charToCode[ch];
                byte1 = (byte) (tmp >> 8);
                byte2 = (byte) tmp;
                
            }
        }
        
        if (byte1 == '(' || byte1 == ')' || byte1 == '\\')
            writeByte((byte) '\\');
        writeByte(byte1);
        if (byte2 == 13)
            writeRaw("\\015");
        else {
            if (byte2 == '(' || byte2 == ')' || byte2 == '\\')
                writeByte((byte) '\\');
            writeByte(byte2);
        }
    }        
    
    /**
     * Writes one byte per character and must run inside a TJ array, as showText provides, because
     * a kerning match closes the string, writes a number and opens a new string. Characters out of
     * range are first remapped with font.mapCode. The row kerningTable[ch - 32] is searched from
     * index 2 in (next character, amount) pairs, and a match writes the negated amount, e.g. the
     * pair (86, 80) gives ") -80 (". A next character out of range is looked up as a space, and
     * the last character of the text is never kerned.
     */
    private void writeKernedCharacter(int ch, Font font, String text, int position) {
        int ch2, k;
        
        if ((ch < font.firstChar) || (ch > font.lastChar))
            ch = font.mapCode(ch);
        
        if (ch == '(' || ch == ')' || ch == '\\')
            writeByte((byte) '\\');
        writeByte((byte) ch);
        
        if (font.kerningAvailable && font.kerningActive &&  position < (text.length() - 1)) {
            int idx = ch - 32;
            ch2 = text.charAt(position + 1);
            if (ch2 < font.firstChar || ch2 > font.lastChar)
                ch2 = 32;
            for (k = 2; k < font.kerningTable[idx].length; k += 2) {
                if (font.kerningTable[idx][k] == ch2) {
                    writeRaw(") ");
                    writeInt(-(font.kerningTable[idx][k + 1]));
                    writeRaw(" (");
                    break;
                }
            }
        }
    }
    
    private void writeText(Font font, String text) {
        int i = 0;
        int ch;
        
        // Fonts with simpleEncoding get two bytes per character; all others go through the kerning
        // path.
        for (i = 0; i < text.length(); i++) {
            ch = text.charAt(i);
            if (font.simpleEncoding)
                writeCharacter(ch, font);
            else
                writeKernedCharacter(ch, font, text, i);
        }
    }
    
    
    /**
     * Shows the buffered run with Tj, filled with its colorIndex color, which is a packed 0xRRGGBB
     * Integer, or black when the run has no entry, and then empties the buffer. An empty buffer
     * leaves the color as it is but still writes an empty "() Tj".
     */
    private void flushWord(StringBuilder builder, Map colorIndex) {
        String word =  builder.toString();
        
        if (word.length() > 0) {
            if (colorIndex.containsKey(word)) {
                int color = ((Integer) colorIndex.get(word)).intValue();
                setFillColorRgb(color);
            } else {
                setFillColorRgb(0);
            }
        }
        
        
        showSimpleText(word);
        builder.setLength(0);
    }
    
    
    private void writeColorTriple(float c1, float c2, float c3) {
        writeNumber(c1);
        writeChar(' ');
        writeNumber(c2);
        writeChar(' ');
        writeNumber(c3);
    }
    
    
    
    public void stroke() {
        writeRaw("S\n");
    }
    
    
    protected void writeByte(byte value) {
        buffer.write(value);
    }    
    
    protected void writeChar(char ch) {
        buffer.write((byte) ch);
    }
    
    
    /** Sets the size of the line.
     * @param wd the line width
     */
    public void setLineWidth(float wd) {
        // Writes only when the width differs from the last one written.
        if (lineWidth != wd) {
            lineWidth = wd;
            writeNumber(lineWidth);
            writeRaw(" w\n");
        }
    }
    
    /** Begins a new subpath by moving the current point to (x, y).
     * The y value is measured from the top of the page.
     * @param x float
     * @param y float
     */
    public void moveTo(float x, float y) {
        writeNumber(x);
        writeChar(' ');
        // Flips y so it counts from the top, e.g. pageHeight 842 and y 100 give 742.
        writeNumber(pageHeight-y);
        writeRaw(" m\n");
    }

    /** This operator sets the stroking color.
     * @param r
     * @param g
     * @param b
     */
    public void setStrokeColor(float r, float g, float b) {  
        // Takes components from 0 to 1, as RG expects, and updates the cache after writing.
        if (strokeColor[0] != r || strokeColor[1] != g ||  strokeColor[2] != b) {
            writeColorTriple(r, g, b);
            writeRaw(" RG\n");
            strokeColor[0] = r;
            strokeColor[1] = g;
            strokeColor[2] = b;            
        }
    }
    
    /**
     * Draws one segment as its own subpath and strokes it at once.
     */
    public void strokeLine(float x1, float y1, float x2, float y2) {
        moveTo(x1, y1);
        lineTo(x2, y2);
        stroke();
    }
    
    
    
    
    /**
     * Gives the font resources successive object numbers from pageReference and registers each in
     * document.fontMap under its number.
     */
    protected void embedFonts(int pageReference)  {
        PdfFontResource fontResource;      
        int objectNumber;
        
        for (Iterator iterator = fontResources.iterator(); iterator.hasNext(); ) {
            fontResource = (PdfFontResource) iterator.next();
            // Post-increment gives the first resource the number pageReference itself, e.g. 10
            // gives 10, 11, 12. The parameter is a local copy, so the caller has to account for
            // the numbers used.
            objectNumber = pageReference++;
            fontResource.setObjectNumber(objectNumber);
            
            document.fontMap.put(fontResource.objectNumber, fontResource);
        }
    }
    

    /** Sets the font and size to use for subsequent text operations.
     * @param font set font
     */
    public void setFont(Font font) {
        // Records the font for showSimpleText and writes, e.g., "/F2 12 Tf" for index 2 at size
        // 12.
        currentFont = font;
        writeRaw("/F");
        writeInt(font.index);
        writeChar(' ');
        writeNumber(font.fontSize);
        writeRaw(" Tf\n");
    }
    
        
        /**
         * Shows text split into runs: characters the primary font covers use it,
         * the others use the fallback font.
         */
        public void showMixedText(Font primaryFont, Font fallbackFont, String text, float x, float y) {
            // Multi-byte primary fonts count as covering only U+4E00 to U+9FCC; single-byte ones
            // cover characters whose charToCode entry is nonzero. Each finished run is shown at x,
            // and x then moves by that run's measured width. With a multi-byte primary font, "中ab"
            // shows "中" in the primary font and then "ab" in the fallback font just after it.
            StringBuilder segment =  new StringBuilder();
            int len = text.length();
            int ch;
            boolean usePrimary = true;
            
            for (int i = 0; i < len; i++) {
                ch = text.charAt(i);
                boolean primaryCovers;
                if (primaryFont.multiByte) {
                    primaryCovers =  (ch >= 0x4e00 && ch <= 0x9fcc);
                } else {
                    primaryCovers = primaryFont.charToCode[ch] != 0;
                    
                }
                
                
                if (primaryCovers) {
                    if (!usePrimary) {
                        String tmp =  segment.toString();
                        showText(fallbackFont, tmp, x, y);
                        x += fallbackFont.measure(tmp);
                        segment = new StringBuilder();
                        usePrimary = true;
                    }
                }
                else if (usePrimary) {
                    String tmp =  segment.toString();
                    showText(primaryFont, tmp, x, y);
                    x += primaryFont.measure(tmp);
                    segment = new StringBuilder();
                    usePrimary = false;
                }
                segment.append((char) ch);
            }
            
            if (usePrimary) {
                showText(primaryFont, segment.toString(), x, y);
            }
            else {
                showText(fallbackFont, segment.toString(), x, y);
            }
                
        }
    
    
        /**
         * Null or empty text writes nothing. Each call is wrapped in q/Q and BT/ET, so the cm it
         * writes does not carry over to later drawing.
         */
        public void showText(Font font, String text, float x, float y) {     
            if (text != null && !text.equals("")) {
                writeRaw("q\n");
                writeRaw("BT\n");
            
                setFont(font);
                if (renderMode != 0){
                    writeInt(renderMode);
                    writeRaw(" Tr\n");
                }
                
                float addConstant = 0;
                
                // italic fonts get a slant when the text matrix is the identity
                if (font.italic &&
                        textMatrix[0] == 1.0f &&
                        textMatrix[1] == 0.0f && textMatrix[2] == 0.0f && textMatrix[3] == 1.0f)
                    addConstant = 0.26f;
                
                writeNumber(textMatrix[0]);
                writeChar(' ');
                writeNumber(textMatrix[1]);
                writeChar(' ');
                // The slant goes into the c coefficient; for x 50, y 100 and pageHeight 842 an
                // italic font writes "1 0 0.26 1 50 742 cm" instead of "1 0 0 1 50 742 cm".
                writeNumber(addConstant + textMatrix[2]);
                writeChar(' ');
                writeNumber(textMatrix[3]);
                writeChar(' ');           
                
                writeNumber(x);
                writeChar(' ');
                writeNumber(pageHeight-y);
                writeRaw(" cm\n");
                
                writeRaw("[ (");
                writeText(font, text);
                writeRaw(") ] TJ\n");
                writeRaw("ET\n");
                writeRaw("Q\n");
            
            }
        }
        
        
        
        /**
         * Shows the text in runs of letters/digits and other characters,
         * filling each run with its color from colorIndex, or black if it has none.
         */       
        protected void showTextWithWords(Font font, String text, float x, float y, Map colorIndex){
            
            // Only one Td is written; each run then continues from where the previous run ended.
            beginText(x, y);        
            
            setFont(font);
            
            StringBuilder wordBuf = new StringBuilder();
            StringBuilder symbolBuf = new StringBuilder();
            
            // Each switch between letters or digits and other characters shows the other buffer,
            // so "ab, c" is shown as "ab", ", " and "c". A colorIndex key must equal a whole run
            // to color it.
            for (int i = 0; i < text.length(); i++){
                char c = text.charAt(i);                
                if (Character.isLetterOrDigit(c)) {
                    flushWord(symbolBuf, colorIndex);
                    wordBuf.append(c);                        
                }
                else {
                    flushWord(wordBuf, colorIndex);
                    symbolBuf.append(c);
                }
            }
            
            // One of these two buffers is always empty here, so an empty "() Tj" follows.
            flushWord(wordBuf, colorIndex);
            flushWord(symbolBuf, colorIndex);
            
            endText();
        }
        
            
        /**
         * The value is written as given before " d", so it must already be a PDF dash array with a
         * phase, such as "[3 2] 0".
         */
        public void setDashPattern(String value) {
            if (!value.equals(dashPattern)) {
                dashPattern = value;    
                writeRaw(dashPattern);
                writeRaw(" d\n");
            }
        }

        /**
         * "s" closes the current subpath before stroking it, so rectangle draws its fourth edge.
         */
        public void closeAndStroke() {
            writeRaw("s\n");
        }
    
        
        /** Writes the specified value as an operand of a drawing operator.
         * @param value The value to write.
         */
        protected void writeNumber(float value) {            
            // Whole values are written as integers, e.g. 12.0f gives "12".
            if (value == (int) value) {
                writeInt((int) value);
            } else if (value < 0.001f) {
                writeRaw(numberFormat.format(value));
            } else {
                // Values from 0.001 up use Float.toString, e.g. 12.5f gives "12.5".
                writeRaw(Float.toString(value).replace(',', '.'));
            }
        }
    
        /** Appends a line from the current point to a new point.*/
        public void lineTo(float x, float y) {
            writeNumber(x);
            writeChar(' ');
            // y is flipped the same way as in moveTo.
            writeNumber(pageHeight-y);
            writeRaw(" l\n");
        }
    
        /** This operator sets the nonstroking color.
         * @param r value
         * @param g value
         * @param b value
         */
        public void setFillColor(float r, float g, float b) {
            // Components run from 0 to 1; "rg" sets the color for filling and text, and is written
            // only on change.
            if (fillColor[0] != r || fillColor[1] != g || fillColor[2] != b) {
                writeColorTriple(r, g, b);
                writeRaw(" rg\n");
                fillColor[0] = r;
                fillColor[1] = g;
                fillColor[2] = b;
            }
        }
    
        /**
         * With y counting down from the top, (x, y) is the top-left corner and the outline extends
         * w to the right and h down.
         */
        public void rectangle(float x, float y, float w, float h){
            moveTo(x, y);
            lineTo(x + w, y);
            lineTo(x + w, y + h);
            lineTo(x, y + h);
            closeAndStroke();
        }
    
        public void setStrokeColorRgb(int rgb) {
            // Unpacks 0xRRGGBB into components from 0 to 1, e.g. 0xFF8000 gives 1, about 0.502 and
            // 0; the top byte is ignored.
            float r = ((rgb >> 16) & 0xFF )/ 255f;
            float g = ((rgb >> 8) & 0xFF)/ 255f;
            float b = (rgb & 0xFF)/ 255f;
            setStrokeColor(r, g, b);
        }
    
        
        /**
         * Writes one Tj string at the current text position, so it must run between BT and ET
         * after a font is set. With a simpleEncoding current font each character becomes two
         * bytes; otherwise each writes its low byte, delimiters get a backslash and a tab becomes
         * four spaces, e.g. "a(b" gives "(a\(b) Tj".
         */
        public void showSimpleText(String text) {
            writeChar('(');
            
            if (currentFont != null && currentFont.simpleEncoding)            
                for (int i = 0; i < text.length(); i++) {
                    writeCharacter(text.charAt(i), currentFont);
                }
            else 
                for (int i = 0; i < text.length(); i++) {
                    char ch = text.charAt(i);
                    if (ch == '(' || ch == ')'|| ch == '\\') {
                        writeChar('\\');
                        writeByte((byte) ch);
                    } else if (ch == '\t') {
                        writeChar(' ');
                        writeChar(' ');
                        writeChar(' ');
                        writeChar(' ');
                    } else {
                        writeByte((byte) ch);
                    }
                }
            writeRaw(") Tj\n");
     
        }    
    
        
        /** Paints under the current path not considering the paint as an outline.
         */
        public void fill() {
            writeRaw("f\n");
        }
    
        /**
         * Opens a text object at x and flipped y with Td; each call must be matched by endText.
         */
        public void beginText(float x, float y){
            writeRaw("BT\n");
            writeNumber(x);
            writeChar(' ');
            writeNumber(pageHeight-y);
            writeRaw(" Td\n");
        }
    
        /**
         * Traces the same corners as rectangle; "f" closes the path on its own before filling.
         */
        public void fillRectangle(float x, float y, float w, float h) {
            moveTo(x, y);
            lineTo(x + w, y);
            lineTo(x + w, y + h);
            lineTo(x, y + h);
            fill();
        }
    
        public void setFillColorRgb(int rgb) {
            float r = ((rgb >> 16) & 0xFF )/ 255f;
            float g = ((rgb >> 8) & 0xFF)/ 255f;
            float b = (rgb & 0xFF)/ 255f;
            setFillColor(r, g, b);
        }
    
        
        
        /** Writes the low byte of each character of the string to the output stream.*/
        protected void writeRaw(String value) {
             // Characters above 255 lose their high byte, so only ASCII operator text should pass
             // through here.
             int count = value.length();
             for( int i = 0; i < count; i++) {
                 buffer.write((byte)value.charAt(i));
             }            
        }
        
        
        public void endText() {
            writeRaw("ET\n");
        }
    

        
        /** Sets the line cap style.
         * @param lineCap the line cap style. 
         */
        public void setLineCapStyle(int lineCap) {
            // PDF cap styles are 0 butt, 1 round and 2 projecting square; the J operator is
            // written only when the style changes.
            if (this.lineCap != lineCap) {
                this.lineCap = lineCap;
                writeInt(lineCap);
                writeRaw(" J\n");
            }
        }
    
        /** Writes an integer operand to the output stream.*/
        protected void writeInt(int integer) {           
            // Integer.toString uses no locale, so the digits are always ASCII with no grouping.
            writeRaw(Integer.toString(integer));
        }
            
}
