package com.ixvano.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The drawing state behind a Graphics id: what it draws on, its colour, font, origin, clips, line
 * style and flip mode. Colours are 0xRRGGBB.
 */
final class DrawingContext {
    private static final Hashtable table = new Hashtable();
    private static int lastId;
    private static final DrawingContext DISPOSED = new DrawingContext(null, null);
    /** Held while the screen is drawn on, from lock to unlock, so that it is read whole. */
    static final ReentrantLock SCREEN = new ReentrantLock();
    /** The images that a sealed string has been drawn on. */
    private static final java.util.Map capsuledImages = new java.util.WeakHashMap();

    /** The pixels of an Image; null for a frame, which draws on the screen. */
    final BufferedImage image;
    /** The emulator's own AWT graphics, drawn through instead of an image. */
    final java.awt.Graphics awt;
    /** Shared by a context and its plain copies, so disabling a frame's graphics stops them all. */
    boolean[] enabled = {true};
    boolean sub;
    boolean capsuled;
    int color;
    int originX, originY;
    /** The runtime's own clip and the application's clip, in surface coordinates; null is none. */
    Rectangle clip, userClip;
    int face, style, size;
    int lineWidth = 1, lineStyle;
    int flipMode;
    int lockDepth;

    DrawingContext(BufferedImage image, java.awt.Graphics awt) {
        this.image = image;
        this.awt = awt;
        if (image == null && awt == null) {
            enabled[0] = false;
        }
    }

    static synchronized int register(DrawingContext c) {
        do {
            lastId = lastId == Integer.MAX_VALUE ? 1 : lastId + 1;
        } while (table.containsKey(new Integer(lastId)));
        table.put(new Integer(lastId), c);
        return lastId;
    }

    /**
     * A disposed or unknown id gives a context that draws nothing.
     */
    static DrawingContext get(int id) {
        DrawingContext c = (DrawingContext) table.get(new Integer(id));
        return c != null ? c : DISPOSED;
    }

    static void dispose(int id) {
        table.remove(new Integer(id));
    }

    void setCapsuled() {
        capsuled = true;
        if (image != null) {
            capsuledImages.put(image, image);
        }
    }

    static boolean isCapsuled(BufferedImage image) {
        return image != null && capsuledImages.containsKey(image);
    }

    /**
     * A sub-context (action 0) is enabled on its own; a plain copy shares the enabled flag.
     */
    DrawingContext copy(boolean asSub) {
        DrawingContext c = new DrawingContext(image, awt);
        c.enabled = asSub ? new boolean[] {enabled[0]} : enabled;
        c.sub = asSub;
        c.capsuled = capsuled;
        c.color = color;
        c.originX = originX;
        c.originY = originY;
        c.clip = clip;
        c.userClip = userClip;
        c.face = face;
        c.style = style;
        c.size = size;
        c.lineWidth = lineWidth;
        c.lineStyle = lineStyle;
        c.flipMode = flipMode;
        return c;
    }

    BufferedImage surface() {
        return image != null ? image : Display.screen;
    }

    /**
     * A Java2D graphics set up with the clips, origin, colour and line style, or null when this
     * context may not draw.
     */
    Graphics2D begin() {
        if (!enabled[0]) {
            return null;
        }
        if (onScreen()) {
            SCREEN.lock();
        }
        Graphics2D g = (Graphics2D) (awt != null ? awt.create() : surface().createGraphics());
        if (clip != null) {
            g.clipRect(clip.x, clip.y, clip.width, clip.height);
        }
        if (userClip != null) {
            g.clipRect(userClip.x, userClip.y, userClip.width, userClip.height);
        }
        g.translate(originX, originY);
        g.setColor(new Color(color));
        g.setStroke(lineStyle == Graphics.LINE_STYLE_DOTTED
                ? new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
                        new float[] {lineWidth, lineWidth}, 0)
                : new BasicStroke(lineWidth));
        return g;
    }

    /**
     * Ends one drawing operation; a change of the screen outside a lock is shown at once.
     */
    void end(Graphics2D g) {
        g.dispose();
        if (onScreen()) {
            SCREEN.unlock();
            if (lockDepth == 0) {
                Display.screenChanged();
            }
        }
    }

    boolean onScreen() {
        return image == null && awt == null;
    }

    void lock() {
        lockDepth++;
        if (onScreen()) {
            SCREEN.lock();
        }
    }

    /**
     * Changes made under the lock are shown once the last lock ends with repaintNow.
     */
    void unlock(boolean repaintNow) {
        if (lockDepth > 0 && --lockDepth == 0 && repaintNow && onScreen()) {
            Display.screenChanged();
        }
        if (onScreen() && SCREEN.isHeldByCurrentThread()) {
            SCREEN.unlock();
        }
    }

    /**
     * The runtime's clip replaces the application's one.
     */
    void setClip(int x, int y, int width, int height) {
        clip = new Rectangle(x, y, width, height);
        userClip = null;
    }

    void setUserClip(int x, int y, int width, int height) {
        userClip = new Rectangle(originX + x, originY + y, width, height);
    }

    void clipRect(int x, int y, int width, int height) {
        Rectangle r = new Rectangle(originX + x, originY + y, width, height);
        userClip = userClip == null ? r : userClip.intersection(r);
    }

    void copyArea(int x, int y, int width, int height, int newX, int newY) {
        Graphics2D g = begin();
        if (g != null) {
            g.copyArea(x, y, width, height, newX - x, newY - y);
            end(g);
        }
    }

    void line(int x1, int y1, int x2, int y2) {
        Graphics2D g = begin();
        if (g != null) {
            g.drawLine(x1, y1, x2, y2);
            end(g);
        }
    }

    void rect(int x, int y, int width, int height, boolean fill) {
        Graphics2D g = begin();
        if (g != null) {
            if (fill) {
                g.fillRect(x, y, width, height);
            } else {
                g.drawRect(x, y, width, height);
            }
            end(g);
        }
    }

    void clearRect(int x, int y, int width, int height, int bgcolor) {
        int c = color;
        color = bgcolor;
        rect(x, y, width, height, true);
        color = c;
    }

    void roundRect(int x, int y, int width, int height, int arc, boolean fill) {
        Graphics2D g = begin();
        if (g != null) {
            if (fill) {
                g.fillRoundRect(x, y, width, height, arc, arc);
            } else {
                g.drawRoundRect(x, y, width, height, arc, arc);
            }
            end(g);
        }
    }

    void arc(int x, int y, int width, int height, int startAngle, int arcAngle, boolean fill) {
        Graphics2D g = begin();
        if (g != null) {
            if (fill) {
                g.fillArc(x, y, width, height, startAngle, arcAngle);
            } else {
                g.drawArc(x, y, width, height, startAngle, arcAngle);
            }
            end(g);
        }
    }

    /**
     * Points [offset, offset + count) of the two arrays.
     */
    void poly(int[] xPoints, int[] yPoints, int offset, int count, boolean fill) {
        int[] xs = new int[count];
        int[] ys = new int[count];
        System.arraycopy(xPoints, offset, xs, 0, count);
        System.arraycopy(yPoints, offset, ys, 0, count);
        Graphics2D g = begin();
        if (g != null) {
            if (fill) {
                g.fillPolygon(xs, ys, count);
            } else {
                g.drawPolyline(xs, ys, count);
            }
            end(g);
        }
    }

    /**
     * Text in the bitmap font of Font.setFontData, y at the baseline. Characters the font has no
     * glyph for take their cell and stay blank. Until a start sets the font, it is read from the
     * emulator page's font image on the class path.
     */
    void chars(char[] data, int offset, int length, int x, int y) {
        if (Font.fontData == null) {
            Font.setFontData(readFont());
        }
        byte[] font = Font.fontData;
        Graphics2D g = begin();
        if (g != null) {
            int top = y - Font.ASCENT;
            for (int i = 0; i < length; i++) {
                int glyph = data[offset + i] - 0x20;
                if (font == null || glyph < 0 || glyph >= 96) {
                    continue;
                }
                int left = x + i * Font.CHAR_WIDTH;
                for (int row = 0; row < Font.CHAR_HEIGHT; row++) {
                    int bits = font[glyph * Font.CHAR_HEIGHT + row];
                    for (int col = 0; col < Font.CHAR_WIDTH; col++) {
                        if ((bits & (0x80 >> col)) != 0) {
                            g.fillRect(left + col, top + row, 1, 1);
                        }
                    }
                }
            }
            end(g);
        }
    }

    /**
     * The glyphs of iAppliEmulatorFont.gif, 16 to a row in 7x14 cells, as the emulator page reads
     * them: a pixel whose R+G+B is under 384 is ink.
     */
    private static byte[] readFont() {
        byte[] font = new byte[96 * Font.CHAR_HEIGHT];
        try {
            BufferedImage gif = javax.imageio.ImageIO.read(DrawingContext.class.getResource("/iAppliEmulatorFont.gif"));
            for (int ch = 0; ch < 96; ch++) {
                for (int row = 0; row < Font.CHAR_HEIGHT; row++) {
                    for (int col = 0; col < Font.CHAR_WIDTH; col++) {
                        Color p = new Color(gif.getRGB((ch & 0x0f) * 7 + col, ch / 0x10 * 14 + row));
                        if (p.getRed() + p.getGreen() + p.getBlue() < 384) {
                            font[ch * Font.CHAR_HEIGHT + row] |= 0x80 >> col;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // no font image: text stays blank
        }
        return font;
    }

    int getPixel(int x, int y) {
        BufferedImage s = surface();
        if (s == null) {
            return 0;
        }
        x += originX;
        y += originY;
        if (x < 0 || y < 0 || x >= s.getWidth() || y >= s.getHeight()) {
            return 0;
        }
        return s.getRGB(x, y) & 0xFFFFFF;
    }

    void setPixel(int x, int y, int c) {
        clearRect(x, y, 1, 1, c);
    }

    /**
     * The part (sx, sy, width, height) of src drawn at (dx, dy), flipped or turned by mode.
     */
    void drawImage(BufferedImage src, int dx, int dy, int sx, int sy, int width, int height, int mode) {
        AffineTransform at = AffineTransform.getTranslateInstance(dx, dy);
        switch (mode) {
        case Graphics.FLIP_HORIZONTAL:
            at.translate(width, 0);
            at.scale(-1, 1);
            break;
        case Graphics.FLIP_VERTICAL:
            at.translate(0, height);
            at.scale(1, -1);
            break;
        case Graphics.FLIP_ROTATE:
            at.translate(width, height);
            at.scale(-1, -1);
            break;
        case Graphics.FLIP_ROTATE_LEFT:
            at.translate(0, width);
            at.quadrantRotate(-1);
            break;
        case Graphics.FLIP_ROTATE_RIGHT:
            at.translate(height, 0);
            at.quadrantRotate(1);
            break;
        }
        drawImage(src, sx, sy, width, height, at);
    }

    /**
     * The part (sx, sy, width, height) of src drawn through at, which places the part's own
     * coordinates.
     */
    void drawImage(BufferedImage src, int sx, int sy, int width, int height, AffineTransform at) {
        Rectangle r = new Rectangle(sx, sy, width, height).intersection(
                new Rectangle(0, 0, src.getWidth(), src.getHeight()));
        if (r.isEmpty()) {
            return;
        }
        Graphics2D g = begin();
        if (g != null) {
            at = new AffineTransform(at);
            at.translate(r.x - sx, r.y - sy);
            g.drawImage(src.getSubimage(r.x, r.y, r.width, r.height), at, null);
            end(g);
        }
    }

    void drawScaledImage(BufferedImage src, int dx, int dy, int dw, int dh, int sx, int sy, int sw, int sh) {
        if (sw <= 0 || sh <= 0) {
            return;
        }
        AffineTransform at = AffineTransform.getTranslateInstance(dx, dy);
        at.scale((double) dw / sw, (double) dh / sh);
        drawImage(src, sx, sy, sw, sh, at);
    }
}
