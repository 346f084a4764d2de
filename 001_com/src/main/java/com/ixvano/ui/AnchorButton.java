/*
 * A link-style button that shows an optional framed image followed by word-wrapped text. Each
 * constructor and setter marks the layout stale and calls layout() while holding the object's
 * lock. The setters then ask the owning panel to relayout after that lock is released. The private
 * layout pass fills brPos with the end index of each wrapped line, records the first baseline and
 * the image's downward offset, and sets the default size. paint copies those fields under the same
 * lock and draws from the copy, using the pressed and focus state to choose between inverted and
 * underlined lines.
 */
package com.ixvano.ui;

public class AnchorButton extends AbstractButton {

    public AnchorButton() {
        // Delegates with a null image, which leaves text null; layout and paint then substitute
        // two spaces for it.
        this((Image)null);
    }

    public AnchorButton(Image image) {
        this.image = image;
        if (image != null) {
            this.image_width = image.getWidth();
            this.image_height = image.getHeight();
        }
        // Unlike the two-argument constructor, text stays null here; both layout and paint apply
        // the same placeholder, so the stored break indices still match the painted string.
        this.text = null;
        this.needLayout = true;
        // Runs before the button belongs to a panel, so wrapping uses the maxWidth initializer,
        // the display width minus two.
        this.layout();
    }

    public AnchorButton(String text) {
        this(null, text);
    }

    public AnchorButton(Image image, String text) {
        // A null text becomes empty, so this constructor never stores null text.
        if (text == null) text = "";
        this.image = image;
        if (image != null) {
            this.image_width = image.getWidth();
            this.image_height = image.getHeight();
        }
        this.text  = text;
        this.needLayout = true;
        this.layout();
    }

    public void setImage(Image image) {
        synchronized (this) {
            this.image = image;
            if (image != null) {
                this.image_width = image.getWidth();
                this.image_height = image.getHeight();
            }
            this.needLayout = true;
            this.layout();
        }

        // Panel relayout is done after this button's lock is released, not inside the synchronized
        // block.
        if (panel != null) {
            panel.layout();
        }

    }

    public void setText(String text) {
        synchronized (this) {
            this.text = text;
            this.needLayout = true;
            this.layout();
        }

        if (this.panel != null) {
            panel.layout();
        }
    }

    public void setSize(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Component width or height is negative");
        }

        synchronized (this) {
            this.width        = width;
            this.height       = height;
            // Marks the size as fixed: the layout pass then keeps width and height instead of
            // deriving them from the content, and stops wrapping once a baseline passes the
            // height.
            this.explicitSize = true;
            this.needLayout   = true;
            this.layout();
        }

        if (panel != null) {
            panel.layout();
        }
    }

    void addedTo(Panel panel) {
        super.addedTo(panel);

        // Panel bounds are inclusive, hence the +1; for left 0, right 239 and x_margin 2 the limit
        // is 240 - 4 = 236.
        int container_width = panel.right - panel.left + 1;
        int avail_width = container_width - panel.x_margin * 2;
        if (this.maxWidth != avail_width) {
            this.maxWidth = avail_width;
            // Only flags the change; the new limit takes effect on the next layout() call.
            this.needLayout = true;
        }
    }

    synchronized void layout() {
        int avail_width;

        if (this.panel != null) {
            // This limit only clamps the current width; the wrapping pass below uses maxWidth
            // instead.
            avail_width = panel.right - panel.left + 1 - panel.x_margin * 2;
        } else
            avail_width = Display.getWidth() - 2;

        if (this.width > avail_width )
            this.width = avail_width;

        if (this.needLayout) {
            layout(this.maxWidth);
            this.needLayout = false;
        }
    }

    private void layout(int avail_width) {
        // Rebuilds the line table from the start; brPos is reused and only ever grown.
        brCount = 0;

        Font font = Font.defaultFont;
        int fontHeight = Font.defaultHeight;
        int fontDescent = Font.defaultDescent;
        int fontAscent = Font.defaultAscent;

        int label_x = 0;
        int label_y = 0;
        int brStart = 0;
        int bg_width = 0;
        int bg_height = 0;
        int img_width = 0;
        int img_height = 0;
        String text_str = this.text;
        Image img = this.image;

        imageTop = 0;

        if (img != null) {
            img_width = image_width;
            img_height = image_height;

            // text starts to the right of the image frame
            label_x = img_width + 4;
            // Places the first baseline so the line's descent ends at img_height + 3; for a
            // 16-pixel image and descent 2 it is 16 + 3 - 2 = 17.
            label_y = img_height + 3 - fontDescent;

            // With an image, a null text draws nothing but an empty one becomes two spaces; paint
            // applies the same rule so brPos indices stay valid.
            if (text_str == null) {
                text_str = "";
            } else if ("".equals(text_str)) {
                text_str = "  ";
            }
        } else {
            label_y = fontAscent;

            // Without an image, null or empty text becomes two spaces, so the anchor still gets a
            // line to draw.
            if (text_str == null || "".equals(text_str)) {
                text_str = "  ";
            }
        }

        boolean explicit = explicitSize;
        bg_width = this.width;
        bg_height = this.height;
        if (bg_width > avail_width) {
            bg_width = avail_width;
        }

        if (!explicit) {

            // default size
            bg_width = 0;
            bg_height = 0;

            if (img != null) {
                bg_width += img_width + 4;
                bg_height += img_height + 4;
            }

            bg_width += font.stringWidth(text_str);

            if (bg_width > avail_width) {
                bg_width = avail_width;
            }

            // Content shorter than a text line is padded to fontHeight + 1 and the image is pushed
            // down by the difference; a 4-pixel image with font height 12 gives bg_height 8, so
            // imageTop = 12 - 8 + 1 = 5 and bg_height becomes 13.
            if (bg_height < fontHeight + 1) {
                imageTop = (fontHeight - bg_height + 1);
                label_y = fontAscent;
                bg_height = fontHeight + 1;
            }

        }

        // image does not fit beside the text: the text goes below the image
        if (label_x > bg_width) {
            // The default width is first set to the full limit; the final width is recomputed
            // after wrapping.
            setDefaultWidth(avail_width);
            label_x = 0;
            label_y = img_height + 4 + fontAscent;
        }

        this.textBase = label_y;

        int brIndex = -1;
        int total = text_str.length();
        int len_str = total;
        int textMaxWidth = 0;

        // Each pass asks the font for the end index of the longest piece from brStart that fits
        // the remaining width, stores it and moves down a line; only the first line is narrowed by
        // the image.
        while (len_str > 0) {
            int br = font.getLineBreak(text_str, brStart, len_str,
                                    bg_width - label_x);

            // Grows the table to twice the next count, e.g. from 8 to 18 entries when the ninth
            // break arrives.
            if (brCount >= brPos.length) {
                int[] newBrPos = new int[(brCount + 1) * 2];
                System.arraycopy(brPos, 0, newBrPos, 0, brCount);
                brPos = newBrPos;
            }

            // A zero result means nothing fit on this line; it is still recorded before the retry
            // below.
            brPos[brCount++] = br;
            if (br > 0) {
                // text width
                int textW = font.stringWidth(text_str, brStart, br - brStart);
                if (textMaxWidth < textW) {
                    textMaxWidth = textW;
                }

                len_str = total - br;
                brStart = br;

                label_x = 0;

                // text height
                if (!explicit) {
                    // Natural height grows to the bottom of the line just placed: its descent plus
                    // one pixel.
                    bg_height = label_y + fontDescent + 1;
                }

                label_y += fontHeight + 1;

                // With an explicit size, wrapping stops as soon as the next baseline falls below
                // the fixed height.
                if (!explicit || label_y <= bg_height) {
                    continue;
                }
            } else {
                label_x = 0;
                label_y += fontHeight + 1;

                // retry once on the next line, then give up
                if ((!explicit || label_y <= bg_height) && brIndex != brStart) {
                    if (label_x == 0) {
                        brIndex = brStart;
                    }
                    continue;
                }
            }
            break;
        }

        // Final width is the widest wrapped line plus the image frame when there is an image, so
        // it can be narrower than the limit.
        bg_width = textMaxWidth;

        if (img != null) {
            bg_width += img_width + 4;
        }
        setDefaultWidth(bg_width);

        // A zero height, as from setSize with height 0, becomes one font height.
        if (bg_height == 0) {
            bg_height = fontHeight;
        }
        setDefaultHeight(bg_height);

    }

    void paint(Graphics g) {
        Font    font = Font.defaultFont;
        int     fontHeight = Font.defaultHeight;
        int     fontDescent = Font.defaultDescent;

        String      text;
        Image       img;
        int[]       brPos;
        int         brCount;
        int         imgTop;
        int         textBase;
        int         y = 0;
        int         margin = 0;
        int         lineWidth;
        int         lineStart, lineEnd;
        int         bg_width; 
        int         bg_height;

        // Copies the layout results under the lock, cloning brPos, so a setter running meanwhile
        // cannot change them mid-paint.
        synchronized (this) {
            img = this.image;
            text = this.text;
            brPos = this.brPos.clone();
            brCount = this.brCount;
            imgTop = this.imageTop;
            textBase = this.textBase;
            bg_width = this.width;
            bg_height = this.height;
        }

        // Same placeholder rule as the layout pass, so the stored break indices refer to the same
        // string.
        if (img != null) {
            if (text == null) {
                text = "";
            } else if ("".equals(text)) {
                text = "  ";
            }
        } else if (text == null || "".equals(text)) {
            text = "  ";
        }

        g.lock();

        if (img != null) {
            int img_width = this.image_width;
            int img_height = this.image_height;

            if (this.enabled) {
                // The focused, unpressed frame uses a 2-pixel line and is one pixel larger; a
                // frame is drawn only while enabled, in whatever color is current.
                if (this.focused && ! pressed) {
                    g.setLineStyle(2, Graphics.LINE_STYLE_NORMAL);
                    g.drawRect(this.x + 1, this.y + imgTop + 1, img_width + 2, img_height + 2);
                } else {
                    g.drawRect(this.x + 1, this.y + imgTop + 1, img_width + 1, img_height + 1);
                }
            }

            g.setColor(this.bgcolor);
            g.fillRect(this.x + 2, this.y + imgTop + 2, img_width, img_height);

            // A failing image draw is ignored, leaving the filled background in its place.
            try {
                g.drawImage(img, this.x + 2, this.y + imgTop + 2, 0, 0, img_width, img_height);
            } catch (UIException e) {}

            margin = img_width + 4;
        }

        // When the image frame is wider than the component, the first line starts at the left edge
        // instead of beside the image.
        if (margin > bg_width) {
            margin = 0;
        }

        y = textBase;
        int fg;
        int bg;
        lineStart = 0;
        // Line i spans from the previous break to brPos[i]; only the first line is offset by the
        // image margin.
        for (int i = 0; i < brCount; i++) {
            lineEnd = brPos[i];
            lineWidth = font.stringWidth(text, lineStart, lineEnd - lineStart);

            fg = this.color;
            bg = this.bgcolor;

            if (this.enabled) {
                if (this.focused) {
                    // focused anchor is drawn inverted unless pressed
                    if (! pressed) {
                        fg = this.bgcolor;
                        bg = this.color;
                    }
                } else {
                    // Unfocused enabled lines are underlined at the descent line; disabled lines
                    // get neither underline nor inversion.
                    g.setColor(this.color);
                    g.drawLine(this.x+margin, this.y+y+fontDescent, this.x+margin+lineWidth, this.y+y+fontDescent);
                }
            }

            g.setColor(bg);
            // The background box runs from baseline - fontHeight + fontDescent for one font
            // height.
            g.fillRect(this.x + margin, this.y + y - fontHeight + fontDescent, lineWidth, fontHeight);
            g.setColor(fg);
            g.drawString(text, lineStart, lineEnd - lineStart,
                                this.x + margin, this.y + y);
            margin = 0;


            y += fontHeight + 1;
            lineStart = lineEnd;
        }

        g.unlock(false);

    }

    private Image image;
    private int image_width;
    private int image_height;
    private String text;

    /**
     * End index into the placeholder-adjusted text of each wrapped line; entries up to brCount are
     * valid.
     */
    private int[] brPos = new int[8];
    private int brCount = 0;

    /**
     * Downward offset of the image when a text line is taller than the image.
     */
    private int imageTop = 0;
    /**
     * Baseline of the first text line, measured from the component's top.
     */
    private int textBase = 0;
    /**
     * Width limit for wrapping; addedTo replaces it with the panel's inner width.
     */
    private int maxWidth = Display.getWidth() - 2;

    private boolean needLayout;

}
