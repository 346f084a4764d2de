/*
 * Launches the image test application once, waits for its first paint, and then checks media
 * images through pixel reads: whole, partial, scaled and flipped drawing on the canvas, animated
 * GIF playback in a VisualPresenter, JPEG encoding, paletted images, sprite sets, image maps,
 * alpha, transparency and collisions. Most fixtures are small images that are red on the left and
 * blue on the right, so a single pixel on each side shows what was drawn and which way round.
 * Lossy or blended results are compared with near, and each refusal is checked through its
 * exception type or UIException status.
 */
package com.ixvano.ui;

import static apps.Await.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import apps.ImageApp;
import java.awt.image.BufferedImage;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Media images from the application's resources, drawn, played, encoded and refused. */
class ImageTest {
    static final int RED = 0xFF0000, BLUE = 0x0000FF;
    static ImageApp app;

    @BeforeAll
    static void launch() throws Throwable {
        Launcher.main(new String[] {"apps.ImageApp"});
        app = ImageApp.started;
        until(() -> app.paints > 0);
    }

    static int at(int x, int y) {
        // The mask drops alpha so that results compare as plain 0xRRGGBB.
        return ((BufferedImage) app.canvas.getImage()).getRGB(x, y) & 0xFFFFFF;
    }

    /**
     * Passes when each 8-bit channel is within 16 of the expected one; for example, red 0xF0
     * against 0xFF differs by 15 and passes.
     */
    static boolean near(int rgb, int expected) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs(((rgb >> shift) & 0xFF) - ((expected >> shift) & 0xFF)) > 16) {
                return false;
            }
        }
        return true;
    }

    @Test
    void imagesAreDrawnWholeInPartScaledFlippedAndThroughAMatrix() {
        assertEquals(8, app.gif.getWidth());
        // These samples read the canvas as ImageApp painted it, with each group checking a
        // different drawing of the 8-pixel-wide image at its own x position.
        assertEquals(RED, at(1, 1));
        assertEquals(BLUE, at(6, 1));
        assertEquals(BLUE, at(21, 1));
        assertEquals(0xFFFFFF, at(25, 1));
        assertEquals(RED, at(47, 15));
        assertEquals(BLUE, at(48, 15));
        assertEquals(BLUE, at(61, 1));
        assertEquals(RED, at(66, 1));
        assertEquals(RED, at(87, 15));
        assertEquals(BLUE, at(88, 15));
        assertTrue(near(at(103, 3), 0x00FF00));
    }

    @Test
    void anAnimatedGifPlaysInAVisualPresenterOnAPanel() throws Exception {
        MediaImage anim = MediaManager.getImage("resource:///apps/anim.gif");
        anim.use();
        VisualPresenter presenter = new VisualPresenter();
        presenter.setImage(anim);
        Vector<Integer> events = new Vector<>();
        presenter.setMediaListener((source, type, param) -> events.add(type));
        Panel panel = new Panel();
        panel.add(presenter);
        Display.setCurrent(panel);
        presenter.play();
        // The wait ends on VISUAL_COMPLETE; the first event recorded must be VISUAL_PLAYING.
        until(() -> events.contains(VisualPresenter.VISUAL_COMPLETE));
        assertEquals(VisualPresenter.VISUAL_PLAYING, events.get(0));
        BufferedImage screen = (BufferedImage) panel.getImage();
        // After playback the panel shows the animation's last frame, which is blue
        // (drawNthImageDrawsTheGivenFrame shows the frames are red, green, blue).
        assertEquals(BLUE, screen.getRGB(presenter.getX() + 1, presenter.getY() + 1) & 0xFFFFFF);
        // Puts the application's canvas back as the current screen.
        Display.setCurrent(app.canvas);
    }

    @Test
    void aCanvasEncodedAsJpegReadsBackAsAMediaImage() {
        // Encodes the canvas region at (0,0) that is 16 by 8, which covers the red and blue halves
        // read at x 1 and 6.
        EncodedImage encoded = ImageEncoder.getEncoder("JPEG").encode(app.canvas, 0, 0, 16, 8);
        assertTrue(encoded.size() > 0);
        Image copy = Image.createImage(16, 8);
        copy.getGraphics().drawImage(encoded.getImage().getImage(), 0, 0);
        // JPEG is lossy, so the decoded colours are compared with near.
        assertTrue(near(copy.getGraphics().getPixel(1, 1), RED));
        assertTrue(near(copy.getGraphics().getPixel(6, 1), BLUE));
        // Only JPEG has an encoder; asking for PNG throws.
        assertThrows(UIException.class, () -> ImageEncoder.getEncoder("PNG"));
    }

    @Test
    void aPalettedImageDrawsWithItsChangedPalette() throws Exception {
        PalettedImage p = PalettedImage.createPalettedImage(ImageApp.class.getResourceAsStream("still.gif"));
        Palette palette = p.getPalette();
        for (int i = 0; i < palette.getEntryCount(); i++) {
            // Every red entry is repainted green, so the left half draws green, while blue entries
            // are left alone.
            if (palette.getEntry(i) == RED) {
                palette.setEntry(i, 0x00FF00);
            }
        }
        Graphics g = Image.createImage(8, 8).getGraphics();
        g.drawImage(p, 0, 0);
        assertEquals(0x00FF00, g.getPixel(1, 1));
        assertEquals(BLUE, g.getPixel(6, 1));
        p.dispose();
        // After dispose the paletted image can no longer be drawn.
        assertThrows(UIException.class, () -> g.drawImage(p, 0, 0));
    }

    @Test
    void aPalettedImageIsMadeFromAStreamOfMoreThan2048Bytes() throws Exception {
        int[] colors = new int[256];
        for (int i = 0; i < colors.length; i++) {
            // Gives 256 palette colours, each a multiple of 0x010203.
            colors[i] = i * 0x010203;
        }
        BufferedImage noise = new BufferedImage(64, 64, BufferedImage.TYPE_BYTE_INDEXED,
                new java.awt.image.IndexColorModel(8, 256, colors, 0, false, -1, java.awt.image.DataBuffer.TYPE_BYTE));
        // A linear congruential sequence with wrapping int arithmetic; its top byte, 0 to 255,
        // picks each pixel's palette index, so the noise compresses poorly.
        for (int i = 0, seed = 1; i < 64 * 64; i++, seed = seed * 1103515245 + 12345) {
            noise.getRaster().setSample(i % 64, i / 64, 0, seed >>> 24);
        }
        java.io.ByteArrayOutputStream gif = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(noise, "gif", gif);
        // Ensures the GIF stream really exceeds 2048 bytes, the size this test is named for.
        assertTrue(gif.size() > 2048);
        PalettedImage p = PalettedImage.createPalettedImage(new java.io.ByteArrayInputStream(gif.toByteArray()));
        Graphics g = Image.createImage(64, 64).getGraphics();
        g.drawImage(p, 0, 0);
        assertEquals(noise.getRGB(63, 63) & 0xFFFFFF, g.getPixel(63, 63));
    }

    @Test
    void spriteSetsAndImageMapsDraw() {
        Image gif = app.gif.getImage();
        Graphics g = Image.createImage(40, 10).getGraphics();
        // The sprite takes the 4 by 8 region at x 4 of the image, its blue half, and draws it at x
        // 10, so x 11 is blue and x 15, past its width, stays white.
        Sprite sprite = new Sprite(gif, 4, 0, 4, 8);
        sprite.setLocation(10, 0);
        g.drawSpriteSet(new SpriteSet(new Sprite[] {sprite}));
        assertEquals(BLUE, g.getPixel(11, 1));
        assertEquals(0xFFFFFF, g.getPixel(15, 1));
        // Cells are 8 wide: cell 0 holds -1 and is left empty (white at x 21), while cell 1 draws
        // image 0 from x 28, red at x 29.
        g.drawImageMap(new ImageMap(8, 8, 2, 1, new int[] {-1, 0}, new Image[] {gif}), 20, 0);
        assertEquals(0xFFFFFF, g.getPixel(21, 1));
        assertEquals(RED, g.getPixel(29, 1));

        com.ixvano.opt.ui.Graphics2 g2 = (com.ixvano.opt.ui.Graphics2) Image.createImage(40, 10).getGraphics();
        com.ixvano.opt.ui.Sprite flipped = new com.ixvano.opt.ui.Sprite(gif);
        flipped.setFlipMode(Graphics.FLIP_HORIZONTAL);
        // The horizontal flip puts the blue half on the left, so x 1 is blue.
        g2.drawSpriteSet(new com.ixvano.opt.ui.SpriteSet(new com.ixvano.opt.ui.Sprite[] {flipped}), 0, 1);
        assertEquals(BLUE, g2.getPixel(1, 1));
        // Here the byte data puts the image in cell 0 (red at x 21) and leaves cell 1 empty (white
        // at x 29).
        g2.drawImageMap(new com.ixvano.opt.ui.ImageMap(8, 8, 2, 1, new byte[] {0, -1}, new Image[] {gif}), 20, 0);
        assertEquals(RED, g2.getPixel(21, 1));
        assertEquals(0xFFFFFF, g2.getPixel(29, 1));
        g2.drawNthImage(app.gif, 0, 30, 0);
        // Frame 0 is drawn at x 30, so x 36 falls in its blue half.
        assertEquals(BLUE, g2.getPixel(36, 1));
    }

    @Test
    void textIsDrawnInThePagesFontUnderTheLauncher() {
        Graphics g = Image.createImage(40, 16).getGraphics();
        g.setColor(Graphics.getColorOfName(Graphics.BLACK));
        g.drawString("Hello", 0, 12);
        int ink = 0;
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 16; y++) {
                // Counts black pixels; more than 10 means the string was actually rendered.
                ink += g.getPixel(x, y) == 0 ? 1 : 0;
            }
        }
        assertTrue(ink > 10);
    }

    @Test
    void aDisposedImageIsRefusedAndAMapDrawsItsOtherCells() {
        Image gone = Image.createImage(8, 8);
        gone.dispose();
        Graphics g = Image.createImage(16, 8).getGraphics();
        // Both drawing and getWidth on a disposed image throw with status ILLEGAL_STATE.
        assertEquals(UIException.ILLEGAL_STATE, assertThrows(UIException.class, () -> g.drawImage(gone, 0, 0)).getStatus());
        assertEquals(UIException.ILLEGAL_STATE, assertThrows(UIException.class, gone::getWidth).getStatus());
        assertThrows(UIException.class, () -> ImageEncoder.getEncoder("JPEG").encode(gone, 0, 0, 4, 4));
        com.ixvano.opt.ui.Graphics2 g2 = (com.ixvano.opt.ui.Graphics2) g;
        // Cell 0 refers to the disposed image, yet cell 1 still draws the application's image from
        // x 8, red at x 9.
        g2.drawImageMap(new com.ixvano.opt.ui.ImageMap(8, 8, 2, 1, new byte[] {0, 1}, new Image[] {gone, app.gif.getImage()}), 0, 0);
        assertEquals(RED, g.getPixel(9, 1));
    }

    @Test
    void drawNthImageDrawsTheGivenFrame() throws Exception {
        MediaImage anim = MediaManager.getImage("resource:///apps/anim.gif");
        anim.use();
        com.ixvano.opt.ui.Graphics2 g = (com.ixvano.opt.ui.Graphics2) Image.createImage(12, 4).getGraphics();
        for (int i = 0; i < 3; i++) {
            // Frame i is drawn at x = 4 * i, so frames 0, 1 and 2 land at x 0, 4 and 8.
            g.drawNthImage(anim, i, i * 4, 0);
        }
        assertEquals(RED, g.getPixel(1, 1));
        assertEquals(0x00FF00, g.getPixel(5, 1));
        assertEquals(BLUE, g.getPixel(9, 1));
    }

    @Test
    void alphaAndTransparencyApplyWhenTheImageIsDrawn() throws Exception {
        Image half = Image.createImage(4, 4);
        Graphics black = half.getGraphics();
        black.setColor(Graphics.getColorOfName(Graphics.BLACK));
        black.fillRect(0, 0, 4, 4);
        // A black square at alpha 128 over the white image blends to about 0x7F7F7F, which is
        // checked with near.
        half.setAlpha(128);
        assertEquals(128, half.getAlpha());
        Image keyed = Image.createImage(8, 8);
        keyed.getGraphics().drawImage(app.gif.getImage(), 0, 0);
        // The copied image keys out red, so its red left half leaves white at x 9 and its blue
        // half shows at x 14.
        keyed.setTransparentColor(RED);
        keyed.setTransparentEnabled(true);
        PalettedImage paletted = PalettedImage.createPalettedImage(ImageApp.class.getResourceAsStream("still.gif"));
        for (int i = 0; i < paletted.getPalette().getEntryCount(); i++) {
            if (paletted.getPalette().getEntry(i) == BLUE) {
                // Every blue entry in turn becomes the transparent index, so the last blue entry
                // found wins; the blue half then shows white at x 22.
                paletted.setTransparentIndex(i);
            }
        }
        Graphics g = Image.createImage(24, 8).getGraphics();
        g.drawImage(half, 0, 0);
        g.drawImage(keyed, 8, 0);
        g.drawImage(paletted, 16, 0);
        assertTrue(near(g.getPixel(1, 1), 0x7F7F7F));
        assertEquals(RED, keyed.getTransparentColor());
        assertEquals(0xFFFFFF, g.getPixel(9, 1));
        assertEquals(BLUE, g.getPixel(14, 1));
        assertEquals(RED, g.getPixel(17, 1));
        assertEquals(0xFFFFFF, g.getPixel(22, 1));
    }

    @Test
    void spriteSetsTellWhichVisibleSpritesOverlap() {
        Image gif = app.gif.getImage();
        Sprite a = new Sprite(gif), b = new Sprite(gif), c = new Sprite(gif), hidden = new Sprite(gif);
        b.setLocation(4, 4);
        c.setLocation(8, 0);
        hidden.setVisible(false);
        // All four sprites are 8 by 8: a at (0,0), b at (4,4), c at (8,0), and hidden at (0,0) but
        // invisible.
        SpriteSet set = new SpriteSet(new Sprite[] {a, b, c, hidden});
        set.setCollisionAll();
        // Bit i marks a collision with sprite i: a touches only b (0b0010), since c starts at x 8
        // just past a's last column.
        assertEquals(0b0010, set.getCollisionFlag(0));
        // b spans 4..11 both ways and overlaps a and c (0b0101); hidden is never flagged although
        // it sits under a.
        assertEquals(0b0101, set.getCollisionFlag(1));
        assertTrue(set.isCollision(1, 2));
        assertTrue(!set.isCollision(0, 2) && !set.isCollision(0, 3));
        com.ixvano.opt.ui.Sprite d = new com.ixvano.opt.ui.Sprite(gif), e = new com.ixvano.opt.ui.Sprite(gif);
        e.setLocation(7, 7);
        com.ixvano.opt.ui.SpriteSet opt = new com.ixvano.opt.ui.SpriteSet(new com.ixvano.opt.ui.Sprite[] {d, e});
        // Only sprite 1's flags are computed; e at (7,7) overlaps d by the single pixel (7,7).
        opt.setCollisionOf(1);
        assertEquals(0b01, opt.getCollisionFlag(1));
        assertTrue(opt.isCollision(0, 1));
    }

    @Test
    void refusesWhatTheCodeChecks() throws Exception {
        // A name without a scheme is refused when use loads it.
        assertThrows(IllegalArgumentException.class, () -> MediaManager.getImage("still.gif").use());
        MediaImage unused = MediaManager.getImage("resource:///apps/still.gif");
        // getImage before use throws with status 1.
        assertEquals(1, assertThrows(UIException.class, unused::getImage).getStatus());
        MediaImage gif = MediaManager.getImage("resource:///apps/still.gif");
        gif.use();
        gif.dispose();
        // A disposed media image cannot be used again.
        assertThrows(UIException.class, gif::use);
        assertEquals(UIException.UNSUPPORTED_FORMAT,
            assertThrows(UIException.class, () -> MediaManager.getImage(new byte[] {1, 2, 3}).use()).getStatus());
    }
}
