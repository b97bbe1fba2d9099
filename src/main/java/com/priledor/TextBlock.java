/*
 * Lays out and draws a rectangle of text on a PDF content writer: an optional background fill, any
 * chosen border sides, and word-wrapped lines aligned horizontally and vertically. One int field,
 * flags, packs the border sides, horizontal alignment, underline and strikethrough as bits, which
 * hasFlag, getAlignment, isUnderlined and isStrikethrough read back. The setters only store
 * geometry, text and font. draw then paints the background, the borders and the text in that
 * order, so the text lands on top. setText must be called before draw, because drawText splits
 * text directly.
 */
package com.priledor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TextBlock {

    protected String text;
    protected Font font;
    private Font alternateFont;
    /**
     * The block runs from x to x+width and from y to y+height. Text lines advance by adding to y,
     * so the first line sits near y. Padding insets the text on the sides and the top.
     */
    protected float x, y, width, height,lineSpacing,padding;
    private float lineWidth;
    /**
     * verticalAlignment is read by drawText: 1 means bottom, 2 means middle, and any other value
     * means top.
     */
    private int borderColor,backgroundColor,textColor,flags, verticalAlignment;
    private Map styleOptions;
    
    public TextBlock(Font font){
        width = 300;
        height = 200;        
        lineSpacing = 3.0f;
        padding = 1.0f;        
        lineWidth = 0.0f;
        // White is the default, and draw treats it as "no background", so a new block skips the
        // fill.
        backgroundColor = 0xFFFFFF;
        borderColor = 0;
        textColor = 0;
        verticalAlignment = 0;
        styleOptions = null;
        // all four border bits (0x10000..0x80000) plus bit 0x1
        flags = 0xF0001;

        this.font = font;
    }

    private void drawBackground(PdfContentWriter cw){

        cw.setFillColorRgb(backgroundColor);
        cw.fillRectangle(x, y, width, height);

    }

    private void drawBorders(PdfContentWriter cw){

        cw.setStrokeColorRgb(borderColor);
        cw.setLineWidth(lineWidth);

        // border bits: 0x10000 top, 0x20000 bottom, 0x40000 left, 0x80000 right;
        // a full rectangle when all are set, otherwise each side independently
        if (hasFlag(0x10000) && hasFlag(0x20000) && hasFlag(0x40000) && hasFlag(0x80000))
        {
            cw.rectangle(x, y, width, height);
        }
        else
        {
            if (hasFlag(0x10000))
            {
                cw.moveTo(x, y);
                cw.lineTo(x + width, y);
                cw.stroke();
            }
            if (hasFlag(0x20000))
            {
                cw.moveTo(x, y + height);
                cw.lineTo(x + width, y + height);
                cw.stroke();
            }
            if (hasFlag(0x40000))
            {
                cw.moveTo(x, y);
                cw.lineTo(x, y + height);
                cw.stroke();
            }
            if (hasFlag(0x80000))
            {
                cw.moveTo(x + width, y);
                cw.lineTo(x + width, y + height);
                cw.stroke();
            }
        }

    }

    private void drawText(PdfContentWriter cw){

        cw.setStrokeColorRgb(borderColor);
        cw.setFillColorRgb(textColor);
        cw.setFont(font.baseFont);

        // This local shadows the field and holds only the wrapping budget. With the defaults of
        // 300 and 1 it is 298. The alignment code below uses this.width instead.
        float width = this.width - 2*this.padding;

        List<String> textLines = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        // implement word boundary (split string in to lines)
        for (String line : text.split("\n")){

            // A line narrower than the budget is kept whole. Otherwise it is rebuilt word by word,
            // and a new line starts when appending the next word would reach the budget.
            if (font.stringWidth(line) < width){
                textLines.add(line);
            }
            else {
                sb.setLength(0);
                for (String word : line.split("\\s+"))
                    if (font.stringWidth(sb.toString()+" "+word) < width)
                        sb.append(" "+word);
                    else{
                        textLines.add(sb.toString().trim());
                        sb.setLength(0);
                        sb.append(word);
                    }
                // The last partly filled line would otherwise be lost when the word loop ends.
                if (!sb.toString().trim().equals(""))
                    textLines.add(sb.toString().trim());
            }
        }
        
        String[] tempArray = textLines.toArray(new String[0]);

        float lineHeight = font.lineHeight();
        float lineTotal = this.lineSpacing + lineHeight;
        
        // Starting at the ascent puts the first baseline so that the glyph tops sit at the
        // padding.
        float y = this.y + font.ascent + this.padding;        
                
        // vertical alignment: 1 bottom, 2 middle, otherwise top
        if (verticalAlignment == 1){
            // Example: with height 200, lineSpacing 3 and a line height of 12, lineTotal is 15.
            // Four lines take 60, so bottom alignment shifts down by 140 and middle alignment by
            // 70.
            y = y + (height - lineTotal * tempArray.length);
        }
        else if (verticalAlignment == 2){
            y = y + (height - lineTotal * tempArray.length)/2;
        }
        
       
        // show the lines that fit into the block
        for (int i = 0 ; i < tempArray.length ; i++){

            float x;
            // alignment bits: 0x200000 right, 0x100000 center, otherwise left
            if (this.getAlignment() == 0x200000)
                x = this.x + this.width - (font.stringWidth(tempArray[i]) + this.padding);
            else if (this.getAlignment() == 0x100000)
                x = this.x + (this.width-font.stringWidth(tempArray[i]))/2;
            else
                x = this.x + this.padding;



            // If the next line would not fit and this is not the last line, this line's final word
            // is replaced with " ..." to show that text was cut. For example, "total due now"
            // becomes "total due ...".
            if (font.lineHeight() + y + this.lineSpacing + font.descent() >= this.y + this.height && i < tempArray.length - 1){
                int index = tempArray[i].lastIndexOf(' ');
                if(index != -1)
                    tempArray[i] = tempArray[i].substring(0,index) + " ...";
                else
                    tempArray[i] += " ...";
            }
            // Lines whose descent would cross the bottom edge are skipped. The loop still runs to
            // the end but draws nothing more.
            if (font.descent() + y < this.y + this.height){

                // An alternate font takes precedence over styleOptions. styleOptions is used only
                // with a single font.
                if (alternateFont == null)
                {
                    if(styleOptions == null)
                        cw.showText(this.font, tempArray[i], x, y);
                    else
                        cw.showTextWithWords(this.font, tempArray[i], x, y, styleOptions);
                }
                else
                    cw.showMixedText(this.font, alternateFont, tempArray[i], x, y);

                float lineWidth = font.stringWidth(tempArray[i]);

                //draw underline
                if (this.isUnderlined())
                {
                    float underlineOffset = font.underlinePosition;
                    cw.moveTo(x, y + underlineOffset);
                    cw.lineTo(x + lineWidth, y + underlineOffset);
                    cw.stroke();
                }

                //draw strike through
                if (this.isStrikethrough())
                {
                    // Example: with an ascent of 9, the strike line sits 3 units above the
                    // baseline.
                    float strikeOffset = font.ascent/3f;
                    cw.moveTo(x, y - strikeOffset);
                    cw.lineTo(x + lineWidth, y - strikeOffset);
                    cw.stroke();
                }

                // y advances only for drawn lines, so it tracks the next baseline.
                y+= font.lineHeight() + this.lineSpacing;
            }
        }

    }
    
    public int getBackgroundColor(){
        return backgroundColor;
    }
    
    public void setWidth(float width){
        this.width = width;
    }
    
    public void setPosition(float x, float y){
        this.setOrigin(x, y);
    }
    
    public void setFlag(int flag, boolean isSet){

        if(isSet){
            flags = flags | flag;
        }
        else
            flags = flags & ~flag & 0x00FFFFFF;

    }
    
    public void setFont(Font font){
        this.font = font;
    }
    
    /**
     * Background, borders and text are drawn in that order, so the fill never covers the text.
     */
    public void draw(PdfContentWriter w){

        // draw the background?
        if (this.getBackgroundColor() != 0xFFFFFF){
            this.drawBackground(w);
        }
        
        //draw the borders
        this.drawBorders(w);
        
        //draw the text
        this.drawText(w);

    }

    public void setText(String text) {
        this.text = text;
    }
    
    public boolean hasFlag(int flag){
        return ((flags & flag) != 0);
    }

    public int getAlignment() {
        return flags & 0x300000;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setOrigin(float x,float y){
        this.x=x;
        this.y=y;
    }
    
    public void setAlignment(int alignment){
        
        // Both alignment bits are cleared before the new ones are set, so alignments never
        // combine. Bits outside 0x300000 in the argument are ignored.
        flags = flags & 0xCFFFFF;
        flags = flags | (alignment & 0x300000);
    }
    
    public void setVerticalAlignment(int alignment){
        verticalAlignment = alignment;
    }

    public boolean isUnderlined() {
        return (flags & 0x400000) != 0;
    }

    public boolean isStrikethrough() {
        return (flags & 0x800000) != 0;
    }
    
}
