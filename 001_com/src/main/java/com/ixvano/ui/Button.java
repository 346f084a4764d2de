/*
 * A push button with one centered label. setLabel sizes it from the label width and then asks the
 * owning panel to relayout. paint reads the size and label under the same lock and draws a rounded
 * outline, filled and inverted while pressed. Press handling comes from AbstractButton.
 */
package com.ixvano.ui;

public final class Button extends AbstractButton {

    public Button() {
        this(null);
    }

    public Button(String label) {
        setLabel(label);
    }

    public void setLabel(String text) {

        synchronized (this) {

            int minWidth;
            int defaultWidth;
            int defaultHeight;

            // A null or empty label gets no minimum width and a default of a quarter of the
            // display width.
            if (text != null && ! "".equals(text)) {
                this.label = text;
                minWidth = Font.defaultFont.stringWidth(text);
                // Padding of four pixels on each side horizontally and three above and below.
                defaultWidth = Font.defaultFont.stringWidth(text) + 8;
                defaultHeight = Font.defaultHeight + 6;
            } else {
                this.label = "";
                minWidth  = 0;
                defaultWidth = Display.getWidth() / 4;
                defaultHeight = Font.defaultHeight + 4;
            }

            this.labelWidth = minWidth;

            setDefaultWidth(defaultWidth);
            setDefaultHeight(defaultHeight);

        }

        if (panel != null) {
            panel.layout();
        }

    }

    void paint(Graphics g) {
        Font font = Font.defaultFont;
        int ascent = Font.defaultAscent;
        int fontHeight = Font.defaultHeight;

        int w, h;
        int y;
        int label_width;
        String text;

        synchronized (this) {
            w = this.width;
            h = this.height;
            label_width = this.labelWidth;
            text = this.label;
        }

        int margin_x = 4;

        int color;

        if (! this.enabled) {
            color = Graphics.gray;
        } else {
            color = this.color;
        }

        // For w 60 and label width 30 the label starts (60 - 30 - 8) / 2 + 4 = 15 pixels in; below
        // 8 pixels the label is dropped, and when too narrow for it the label is cut at the last
        // break that fits.
        if (w > label_width + 8) {
            // center the label
            margin_x = (w - label_width - 8) / 2 + 4;
        } else if (w < 8) {
            text = "";
        } else if (w-8 < label_width) {
            // cut the label to the available width
            int lineBreak = font.getLineBreak(text, 0, text.length(), w-8);
            text = text.substring(0, lineBreak);
        }

        // Centers the font box vertically, then adds the ascent to reach the baseline.
        y = (h - fontHeight)/2 + this.y + ascent;

        int arc = 4;

        // Pressed: the shape is filled in the current color and the label drawn in bgcolor,
        // inverting the button.
        if (this.pressed) {
            g.roundRect(this.x, this.y,
                        w, h, arc, true);
            g.setColor(this.bgcolor);

        } else {
            // Reads the panel's background, so painting expects the button to be in a panel; the
            // fill is skipped when the colors match.
            if (this.bgcolor != this.panel.bgcolor) {
                g.setColor(this.bgcolor);
                g.roundRect(this.x, this.y, w, h, arc, true);
            }
            
            g.setColor(color);

            // Focus draws a 2-pixel outline inset by one; disabled buttons use gray for outline
            // and label.
            if (this.focused && this.enabled) {

                g.setLineStyle(2, Graphics.LINE_STYLE_NORMAL);
                g.roundRect(this.x+1, this.y+1, w-2, h-2, arc, false);

            } else {

                g.setLineStyle(1, Graphics.LINE_STYLE_NORMAL);
                g.roundRect(this.x, this.y, w-1, h-1, arc, false);

            }

        }

        g.drawString(text, this.x+margin_x, y);
    }


    private String label;
    private int  labelWidth;
}
