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
        return ((BufferedImage) app.canvas.getImage()).getRGB(x, y) & 0xFFFFFF;
    }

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
        until(() -> events.contains(VisualPresenter.VISUAL_COMPLETE));
        assertEquals(VisualPresenter.VISUAL_PLAYING, events.get(0));
        BufferedImage screen = (BufferedImage) panel.getImage();
        assertEquals(BLUE, screen.getRGB(presenter.getX() + 1, presenter.getY() + 1) & 0xFFFFFF);
        Display.setCurrent(app.canvas);
    }

    @Test
    void aCanvasEncodedAsJpegReadsBackAsAMediaImage() {
        EncodedImage encoded = ImageEncoder.getEncoder("JPEG").encode(app.canvas, 0, 0, 16, 8);
        assertTrue(encoded.size() > 0);
        Image copy = Image.createImage(16, 8);
        copy.getGraphics().drawImage(encoded.getImage().getImage(), 0, 0);
        assertTrue(near(copy.getGraphics().getPixel(1, 1), RED));
        assertTrue(near(copy.getGraphics().getPixel(6, 1), BLUE));
        assertThrows(UIException.class, () -> ImageEncoder.getEncoder("PNG"));
    }

    @Test
    void aPalettedImageDrawsWithItsChangedPalette() throws Exception {
        PalettedImage p = PalettedImage.createPalettedImage(ImageApp.class.getResourceAsStream("still.gif"));
        Palette palette = p.getPalette();
        for (int i = 0; i < palette.getEntryCount(); i++) {
            if (palette.getEntry(i) == RED) {
                palette.setEntry(i, 0x00FF00);
            }
        }
        Graphics g = Image.createImage(8, 8).getGraphics();
        g.drawImage(p, 0, 0);
        assertEquals(0x00FF00, g.getPixel(1, 1));
        assertEquals(BLUE, g.getPixel(6, 1));
    }

    @Test
    void spriteSetsAndImageMapsDraw() {
        Image gif = app.gif.getImage();
        Graphics g = Image.createImage(40, 10).getGraphics();
        Sprite sprite = new Sprite(gif, 4, 0, 4, 8);
        sprite.setLocation(10, 0);
        g.drawSpriteSet(new SpriteSet(new Sprite[] {sprite}));
        assertEquals(BLUE, g.getPixel(11, 1));
        assertEquals(0xFFFFFF, g.getPixel(15, 1));
        g.drawImageMap(new ImageMap(8, 8, 2, 1, new int[] {-1, 0}, new Image[] {gif}), 20, 0);
        assertEquals(0xFFFFFF, g.getPixel(21, 1));
        assertEquals(RED, g.getPixel(29, 1));

        com.ixvano.opt.ui.Graphics2 g2 = (com.ixvano.opt.ui.Graphics2) Image.createImage(40, 10).getGraphics();
        com.ixvano.opt.ui.Sprite flipped = new com.ixvano.opt.ui.Sprite(gif);
        flipped.setFlipMode(Graphics.FLIP_HORIZONTAL);
        g2.drawSpriteSet(new com.ixvano.opt.ui.SpriteSet(new com.ixvano.opt.ui.Sprite[] {flipped}), 0, 1);
        assertEquals(BLUE, g2.getPixel(1, 1));
        g2.drawImageMap(new com.ixvano.opt.ui.ImageMap(8, 8, 2, 1, new byte[] {0, -1}, new Image[] {gif}), 20, 0);
        assertEquals(RED, g2.getPixel(21, 1));
        assertEquals(0xFFFFFF, g2.getPixel(29, 1));
        g2.drawNthImage(app.gif, 0, 30, 0);
        assertEquals(BLUE, g2.getPixel(36, 1));
    }

    @Test
    void refusesWhatTheCodeChecks() throws Exception {
        assertThrows(IllegalArgumentException.class, () -> MediaManager.getImage("still.gif").use());
        MediaImage unused = MediaManager.getImage("resource:///apps/still.gif");
        assertEquals(1, assertThrows(UIException.class, unused::getImage).getStatus());
        MediaImage gif = MediaManager.getImage("resource:///apps/still.gif");
        gif.use();
        gif.dispose();
        assertThrows(UIException.class, gif::use);
        assertEquals(UIException.UNSUPPORTED_FORMAT,
            assertThrows(UIException.class, () -> MediaManager.getImage(new byte[] {1, 2, 3}).use()).getStatus());
    }
}
