/*
 * Starts the emulator page in appletviewer with apps.CanvasApp and drives it with AWT events. It
 * checks that the drawing lands in the phone screen, that the page's own image loader reads the
 * background file, and that key presses and releases reach the Canvas together with the keypad
 * state. It also checks that F1 arrives as SOFT1, and that a click on the drawn SOFT2 key ends the
 * application, after which keys are no longer delivered. Screenshots are taken by painting the
 * applet into a BufferedImage.
 */
import static apps.Await.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import apps.CanvasApp;
import com.ixvano.ui.Display;
import com.ixvano.ui.MameMediaImage;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** The emulator page with apps.CanvasApp, in a window (run under Xvfb). */
class EmulatorPageTest {
    /**
     * Offset of the phone screen within the applet: canvas point (x, y) is checked at applet point
     * (SCREEN_X + x, SCREEN_Y + y).
     */
    static final int SCREEN_X = 16, SCREEN_Y = 16;

    /**
     * Paints the applet into a new RGB image of the applet's size, so its pixels can be read off
     * screen.
     */
    static BufferedImage shot(Component applet) {
        BufferedImage b = new BufferedImage(applet.getWidth(), applet.getHeight(), BufferedImage.TYPE_INT_RGB);
        applet.paint(b.getGraphics());
        return b;
    }

    /**
     * Counts the pixels in the w by h box at (x, y) whose colour, with alpha masked off, equals
     * rgb; the box must lie inside the image or getRGB throws.
     */
    static int inkIn(BufferedImage b, int x, int y, int w, int h, int rgb) {
        int n = 0;
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                n += (b.getRGB(i, j) & 0xFFFFFF) == rgb ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    void runsTheApplicationInThePhoneAndHandsItTheKeys() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        appletviewer.AppletViewer.main(new String[] {"001_com/page/iAppliEmulator.html"});
        until(() -> CanvasApp.started != null && CanvasApp.started.canvas.paints > 0);
        CanvasApp app = CanvasApp.started;
        Component applet = Frame.getFrames()[0].getComponent(0);
        // The drawing shows in the phone screen, with the soft label under it.
        until(() -> {
            BufferedImage b = shot(applet);
            // Canvas (20, 20) lies inside the red 50 by 30 rectangle at (10, 10), and (190, 15)
            // lies inside the yellow 40 by 20 image drawn at (180, 10); white pixels in the box at
            // y 241 are the soft label below the screen.
            return (b.getRGB(SCREEN_X + 20, SCREEN_Y + 20) & 0xFFFFFF) == 0xFF0000
                && (b.getRGB(SCREEN_X + 190, SCREEN_Y + 15) & 0xFFFFFF) == 0xFFFF00
                && inkIn(b, SCREEN_X + 1, SCREEN_Y + 241, 28, 13, 0xFFFFFF) > 10;
        });

        // The emulator's own image loader reads files beside the page.
        com.ixvano.ui.Image background = new MameMediaImage("iAppliEmulatorBackground.gif").getImage();
        assertEquals(272, background.getWidth());
        com.ixvano.ui.Image copy = com.ixvano.ui.Image.createImage(20, 20);
        copy.getGraphics().drawImage(background, 0, 0);
        // Pixel (15, 15) of the background is the grey 0x3C3C3C that the phone screen shows once
        // the application has ended.
        assertEquals(0x3C3C3C, copy.getGraphics().getPixel(15, 15));

        applet.dispatchEvent(new KeyEvent(applet, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_5, '5'));
        until(() -> app.canvas.lastKey == 5 && app.canvas.lastType == 0);
        // Key 5 held gives a keypad state with only bit 5 set: 1 << 5 = 32.
        assertEquals(1 << 5, app.canvas.keypad);
        applet.dispatchEvent(new KeyEvent(applet, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_5, '5'));
        until(() -> app.canvas.lastType == 1);
        // After the release the Canvas repaints, so more than 20 black pixels must show in the box
        // around the text line drawn at canvas y 80.
        until(() -> inkIn(shot(applet), SCREEN_X + 10, SCREEN_Y + 69, 60, 14, 0) > 20);

        applet.dispatchEvent(new KeyEvent(applet, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED));
        until(() -> app.canvas.lastKey == Display.KEY_SOFT1);

        // A click on the drawn SOFT2 key ends the application, and the phone shows its background.
        applet.dispatchEvent(new MouseEvent(applet, MouseEvent.MOUSE_MOVED, 0, 0, 230, 294, 0, false));
        // Applet point (230, 294) is where the drawn SOFT2 key sits, and the move comes first at
        // that same point.
        applet.dispatchEvent(new MouseEvent(applet, MouseEvent.MOUSE_PRESSED, 0, 0, 230, 294, 1, false));
        until(() -> !app.isAlive());
        assertEquals(Display.KEY_SOFT2, app.canvas.lastKey);
        // Once the application has ended, the point that was red shows the background grey.
        until(() -> (shot(applet).getRGB(SCREEN_X + 20, SCREEN_Y + 20) & 0xFFFFFF) == 0x3C3C3C);
        assertFalse(app.isAlive());

        // The ended application gets no more keys.
        applet.dispatchEvent(new KeyEvent(applet, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_5, '5'));
        // A key that is not delivered changes nothing that can be waited on, so a fixed pause
        // gives it time before lastKey is checked to be unchanged.
        Thread.sleep(300);
        assertEquals(Display.KEY_SOFT2, app.canvas.lastKey);
    }
}
