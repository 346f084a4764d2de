/*
 * Loads a GIF by resource URL and a JPEG from a class resource stream, and calls use on each
 * before anything is drawn. Any loading failure is rethrown unchecked from start. The Canvas
 * paints a white background, then the images side by side along the top, each in a different way.
 */
package apps;

import com.ixvano.ui.Canvas;
import com.ixvano.ui.Display;
import com.ixvano.ui.Graphics;
import com.ixvano.ui.IApplication;
import com.ixvano.ui.MediaImage;
import com.ixvano.ui.MediaManager;

/**
 * A Canvas that draws a GIF of its own resources (red left half, blue right half) whole, in part,
 * scaled, flipped and through a matrix, and a green JPEG.
 */
public class ImageApp extends IApplication {
    public static volatile ImageApp started;
    public Canvas canvas;
    public MediaImage gif, jpeg;
    public volatile int paints;

    public void start() {
        try {
            gif = MediaManager.getImage("resource:///apps/still.gif");
            gif.use();
            jpeg = MediaManager.getImage(getClass().getResourceAsStream("photo.jpg"));
            jpeg.use();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        canvas = new Canvas() {
            public void paint(Graphics g) {
                g.lock();
                g.setColor(Graphics.getColorOfName(Graphics.WHITE));
                g.fillRect(0, 0, getWidth(), getHeight());
                g.drawImage(gif.getImage(), 0, 0);
                // Copies the 4 by 8 area whose corner is (4, 0) in the GIF to (20, 0).
                g.drawImage(gif.getImage(), 20, 0, 4, 0, 4, 8);
                // The 8 by 8 area from (0, 0) is stretched to 16 by 16 at (40, 0).
                g.drawScaledImage(gif.getImage(), 40, 0, 16, 16, 0, 0, 8, 8);
                g.setFlipMode(Graphics.FLIP_HORIZONTAL);
                g.drawImage(gif.getImage(), 60, 0);
                // The flip mode stays set on the Graphics, so it is put back to FLIP_NONE before
                // the matrix and JPEG draws.
                g.setFlipMode(Graphics.FLIP_NONE);
                g.drawImage(gif.getImage(), new int[] {8192, 0, 80 * 4096, 0, 8192, 0});
                g.drawImage(jpeg.getImage(), 100, 0);
                g.unlock(true);
                paints++;
            }
        };
        Display.setCurrent(canvas);
        started = this;
    }
}
