package com.ixvano.ui;

/**
 * This class provides a platform-independent representation of system-local fonts.
 * 特性:
 * FACE: FACE_SYSTEM, FACE_MONOSPACE, FACE_PROPORTIONAL。
 * STYLE: STYLE_PLAIN, STYLE_BOLD, STYLE_ITALIC, STYLE_BOLDITALIC。
 * SIZE: SIZE_SMALL, SIZE_MEDIUM, SIZE_LARGE。
 *  
 */

public class Font {
    /*
    * Standard font attributes have 0x7 in the top four bits; the face is
    * encoded in bits 24-27, the style in bits 16-19 and the size in bits 8-11.
     */

    public static final int FACE_SYSTEM = 0x71000000;
    public static final int FACE_MONOSPACE = 0x72000000;
    public static final int FACE_PROPORTIONAL = 0x73000000;

    public static final int STYLE_PLAIN = 0x70100000;
    public static final int STYLE_BOLD = 0x70110000;
    public static final int STYLE_ITALIC = 0x70120000;
    public static final int STYLE_BOLDITALIC = 0x70130000;

    public static final int SIZE_MEDIUM = 0x70000200;
    public static final int SIZE_SMALL = 0x70000100;
    public static final int SIZE_LARGE = 0x70000300;


    public static final int TYPE_DEFAULT = 0x0;
    public static final int TYPE_HEADING = 0x1;

    // Internal font attributes
    int face;
    int style;
    int size;

    /*
    * This constructor builds a font given a composite value that specifies
    * font attributes using the above constants.
     */
    Font(int attribs) {
        // The top nibble selects the encoding. 0x7 means the constants above, 0 means TYPE_DEFAULT
        // or TYPE_HEADING, and any other value throws.
        int type = attribs & 0xf0000000;
        if (type == 0x70000000) {// It's a standard font
            // FACE_SYSTEM | STYLE_BOLD | SIZE_LARGE is 0x71110300, which gives face 1, style 1 and
            // size 3.
            int fontface = (attribs & 0x0f000000) >> 24;
            int fontstyle = (attribs & 0x000f0000) >> 16;
            int fontsize = (attribs & 0x00000f00) >> 8;

            // A nibble outside the listed values leaves the field at 0, which is system, plain or
            // medium.
            if (fontface == 0x1) {
                face = 0; // system
            } else if (fontface == 0x2) {
                face = 1; // monospace
            } else if (fontface == 0x3) {
                face = 2; // proportional
            }

            if (fontstyle >= 0 && fontstyle <= 3) {
                style = fontstyle;
            }

            // Medium is stored as 0, so it is also the value for an unset or unknown size.
            if (fontsize == 0x1) {
                size = 1; // small
            } else if (fontsize == 0x2) {
                size = 0; // medium
            } else if (fontsize == 0x3) {
                size = 2; // large
            }

        } else if (type == TYPE_DEFAULT){
                // If lowest bit set, it's a bold, large "heading" font
                if ((attribs & 0x1) != 0) {
                    // Only the lowest bit is tested, so any attribute value whose top nibble is 0
                    // is accepted here.
                    this.face = 0;
                    this.style = 1;
                    this.size = 2;
                }
                else {
                    // Initialize the default font attributes
                    this.face = 0;
                    this.style = 0;
                    this.size = 0;
                }
            } else {
            throw new IllegalArgumentException("Invalid font type");
        }
    }



    /*
    * This is a protected constructor that creates an uninitialized font object
     */
    protected Font() {
    }

    /*
    * Get the default font object
     */
    public static Font getDefaultFont() {
        // 0x71100200 is system face, plain style, medium size.
        return defaultFont;
    }

    // Creates a font from the given attribute value
    public static Font getFont(int attributes) {
        // Each call returns a new object. Compare fonts with equals, not ==.
        return new Font(attributes);
    }


    public int getLineBreak(String str, int offset, int length, int width) {
        return getLineBreak0(face, style, size, str, offset, length, width);
    }

    /*
    * Get the basic font metrics.
     */
    public int getAscent() {
        return getAscent(face, style, size);
    }
    public int getDescent() {
        return getDescent(face, style, size);
    }
    public int getHeight() {
        return getAscent() + getDescent();
    }

    /*
    * This method returns the height of the bounding box of the given string.
    * 如果给定的字符串参数是null，抛出NullPointerException。
     */
    public int getBBoxHeight(String str) {
        if (str == null)
            throw new NullPointerException();

        // A string that is not empty gets the full ascent plus descent, whatever characters it
        // holds.
        if (str.length() == 0)
            return 0;

        // It too includes the descent.
        return getHeight();
    }

    /*
    * This method returns the width of the bounding box of the given string.
     */
    public int getBBoxWidth(String str) {
        if (str == null)
            throw new NullPointerException();

        return stringWidth(str);
    }

    /*
    * Combines face, style and size into the hash code.
     */
    public int hashCode() {
        // Uses the same three fields as equals, which keeps the two consistent. The fields stay
        // within 0 to 3, so they do not overlap.
        return (face << 24) | (style << 16) | (size << 8);
    }



    /*
    * This method determines equality between two font objects
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Font))
            return false;

        Font f = (Font) obj;
        if (f.face != face || f.style != style || f.size != size)
            return false;
        else
            return true;
    }


 
    /*
    * This method returns the width of a string.
     */
    public int stringWidth(String text) {
        return stringWidth0(face, style, size, text, 0, -1);
    }

    /*
    * This method returns the width of a part of a string.
     */
    int stringWidth(String text, int offset, int len) {
        return stringWidth0(face, style, size, text, offset, len);
    }

    private native int getAscent(int face, int style, int size);
    private native int getDescent(int face, int style, int size);
    private native int stringWidth0(int face, int style, int size, String text, int offset, int length);
    private native int getLineBreak0(int face, int style, int size, String text, int offset, int length, int width);

    // these are set in the class initialization block.
    static Font defaultFont = new Font(0x71100200);
    static int defaultAscent = defaultFont.getAscent();
    static int defaultDescent = defaultFont.getDescent();
    static int defaultHeight = defaultFont.getHeight();
    static int defaultWidth = defaultFont.stringWidth("m");
}
