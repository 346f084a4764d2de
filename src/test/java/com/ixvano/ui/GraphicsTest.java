/*
 * Draws on 40 by 40 off-screen images and reads pixels back to check the origin and clip rules,
 * copyArea, fillPolygon with an offset, and text drawn from a bitmap font that the test installs.
 * Each test starts from blank(), which leaves the image white and the colour red, so any red pixel
 * is one the test drew.
 */
package com.ixvano.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Drawing on an off-screen image: origin, clips, copyArea, polygons and text in the bitmap font. */
class GraphicsTest {
    static final int WHITE = 0xFFFFFF, RED = 0xFF0000;

    static Graphics blank() {
        Graphics g = Image.createImage(40, 40).getGraphics();
        g.setColor(WHITE);
        g.fillRect(0, 0, 40, 40);
        g.setColor(RED);
        return g;
    }

    @Test
    void clipsFollowTheOriginAndClearClipLiftsOnlyTheApplicationsClip() {
        Graphics g = blank();
        // getPixel follows the origin too: the clip 0..4 narrowed by clipRect to x 2..4 covers
        // device x 12..14, so translated (1,1) at device (11,11) stays white and (3,3) at (13,13)
        // turns red.
        g.setOrigin(10, 10);
        g.setClip(0, 0, 5, 5);
        g.clipRect(2, 0, 10, 10);
        g.fillRect(-10, -10, 40, 40);
        assertEquals(WHITE, g.getPixel(1, 1));
        assertEquals(RED, g.getPixel(3, 3));
        assertEquals(WHITE, g.getPixel(6, 6));
        g.clearClip();
        // The asserts show this rectangle is taken in device coordinates: it covers device 0..11,
        // so translated (1,1) at device (11,11) is red, while (6,6) at device (16,16) stays white.
        g.setClipInternal(0, 0, 12, 12);
        g.fillRect(-10, -10, 40, 40);
        assertEquals(RED, g.getPixel(1, 1));
        assertEquals(WHITE, g.getPixel(6, 6));
    }

    @Test
    void copyAreaMovesToTheGivenPointAndPolygonsStartAtTheOffset() {
        Graphics g = blank();
        g.fillRect(0, 0, 4, 4);
        g.copyArea(0, 0, 4, 4, 20, 20);
        assertEquals(RED, g.getPixel(21, 21));
        assertEquals(WHITE, g.getPixel(25, 25));
        // With offset 1 and count 3 the leading 99 entries are skipped and the triangle is (30,0),
        // (39,0), (39,9); (37,2) lies inside it and (31,8) lies below its diagonal.
        g.fillPolygon(new int[] {99, 30, 39, 39}, new int[] {99, 0, 0, 9}, 1, 3);
        assertEquals(RED, g.getPixel(37, 2));
        assertEquals(WHITE, g.getPixel(31, 8));
    }

    @Test
    void textUsesTheBitmapFontWithTheBaselineAtY() {
        // The table holds 13 rows for each of 96 characters starting at 0x20; only 'A' is filled,
        // with row 0 starting at the glyph's left edge and rows 1 to 12 five columns to its right.
        byte[] font = new byte[96 * 13];
        for (int row = 0; row < 13; row++) {
            font[('A' - 0x20) * 13 + row] = (byte) (row == 0 ? 0x80 : 0x04);
        }
        Font.setFontData(font);
        Graphics g = blank();
        g.drawString("AA", 2, 20);
        // With the baseline at y 20 the glyph's top row lands at y 9, so its 13 rows run from 9 to
        // 21; the second 'A' starts 6 pixels on, at x 8, and puts its lower rows at x 13.
        assertEquals(RED, g.getPixel(2, 9));
        assertEquals(WHITE, g.getPixel(3, 9));
        assertEquals(RED, g.getPixel(13, 21));
        assertEquals(WHITE, g.getPixel(13, 22));
        Font f = Font.getDefaultFont();
        assertEquals(13, f.getHeight());
        assertEquals(18, f.stringWidth("abc"));
        // Each character is 6 wide, so 3 of them fit in 20 pixels; counted from offset 2, the
        // break falls at index 5.
        assertEquals(5, f.getLineBreak("abcdefgh", 2, 6, 20));
    }
}
