/*
 * Decodes a GIF or JPEG into ARGB frames and plays them on a thread of its own. decode builds the
 * frames, composing each GIF frame onto a running canvas after applying the previous frame's
 * disposal. start launches run, which sets the current frame, asks VisualPresenter to show it and
 * sleeps for its delay, repeating the whole set loops times. draw reads the current frame. start,
 * stop and setPaused coordinate with run through this object's lock and the thread field, which
 * marks the one live player.
 */
package com.ixvano.ui;

import com.ixvano.io.j2me.events.Protocol;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;

/**
 * The decoded frames of a media image (one for a still image, several for an animated GIF) and
 * their playing: each frame is drawn after the previous one's delay, and the visual media events
 * PLAYING, STOPPED and COMPLETE are posted for the media id.
 */
final class Animation implements Runnable {
    /**
     * Event kinds, packed into the low bits of the posted event code.
     */
    private static final int PLAYING = 1, STOPPED = 2, COMPLETE = 3;

    final int type;
    final BufferedImage[] frames;
    /** Milliseconds each frame stays. */
    private final int[] delays;
    /** How many times the frames are played; 0 is for ever. */
    private final int loops;
    /**
     * Sent as the modifiers of every posted media event; it is not set in this class.
     */
    int mediaID;
    volatile boolean playing, paused;
    /**
     * Written by the player thread under the lock, but read by draw without it.
     */
    private volatile int frame;
    /**
     * A running player keeps going only while this still refers to it.
     */
    private Thread thread;

    private Animation(int type, BufferedImage[] frames, int[] delays, int loops) {
        this.type = type;
        this.frames = frames;
        this.delays = delays;
        this.loops = loops;
    }

    /**
     * Decodes a GIF, with all its frames composed in turn, or a JPEG; anything else is refused.
     */
    static Animation decode(byte[] data) {
        // Any failure while reading falls through to the unsupported-format error.
        try {
            ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
            Iterator readers = ImageIO.getImageReaders(in);
            // Only the first reader that ImageIO offers is tried.
            if (readers.hasNext()) {
                ImageReader reader = (ImageReader) readers.next();
                reader.setInput(in);
                String format = reader.getFormatName().toLowerCase();
                if (format.equals("jpeg") || format.equals("jpg")) {
                    // A JPEG becomes a single frame with delay 0 that plays once.
                    return new Animation(MediaImageImpl.IMAGE_TYPE_JPEG,
                            new BufferedImage[] {argb(reader.read(0))}, new int[] {0}, 1);
                }
                if (format.equals("gif")) {
                    return gif(reader);
                }
            }
        } catch (Exception e) {
            // undecodable data is refused below
        }
        throw new UIException(UIException.UNSUPPORTED_FORMAT, "Unsupported image format");
    }

    /**
     * Redraws the image as TYPE_INT_ARGB so every frame has the same pixel format.
     */
    private static BufferedImage argb(BufferedImage image) {
        BufferedImage b = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        b.getGraphics().drawImage(image, 0, 0, null);
        return b;
    }

    private static Animation gif(ImageReader reader) throws java.io.IOException {
        // Passing true makes the reader scan the whole stream to count the frames.
        int n = reader.getNumImages(true);
        Node screen = child(reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
        BufferedImage canvas = new BufferedImage(number(screen, "logicalScreenWidth"),
                number(screen, "logicalScreenHeight"), BufferedImage.TYPE_INT_ARGB);
        BufferedImage[] frames = new BufferedImage[n];
        int[] delays = new int[n];
        // Without a NETSCAPE extension, the frames play once.
        int loops = 1;
        for (int i = 0; i < n; i++) {
            BufferedImage part = reader.read(i);
            IIOMetadata meta = reader.getImageMetadata(i);
            Node tree = meta.getAsTree("javax_imageio_gif_image_1.0");
            Node at = child(tree, "ImageDescriptor");
            Node control = child(tree, "GraphicControlExtension");
            Node apps = child(tree, "ApplicationExtensions");
            for (Node a = apps != null ? apps.getFirstChild() : null; a != null; a = a.getNextSibling()) {
                byte[] b = (byte[]) ((javax.imageio.metadata.IIOMetadataNode) a).getUserObject();
                if ("NETSCAPE".equals(attribute(a, "applicationID")) && b != null && b.length >= 3) {
                    // The loop count is little-endian in bytes 1 and 2: bytes 0x05, 0x00 give 5,
                    // and 0 means for ever. A later frame's extension overrides an earlier one.
                    loops = (b[1] & 0xFF) | (b[2] & 0xFF) << 8;
                }
            }
            int left = number(at, "imageLeftPosition"), top = number(at, "imageTopPosition");
            // Snapshot of the canvas taken before this frame is drawn, for restoreToPrevious.
            BufferedImage before = copy(canvas);
            Graphics2D g = canvas.createGraphics();
            g.drawImage(part, left, top, null);
            g.dispose();
            // Stored as a copy so that later drawing on the canvas leaves this frame intact.
            frames[i] = copy(canvas);
            // GIF delays are in hundredths of a second: a delayTime of 7 gives 70 ms.
            delays[i] = control != null ? number(control, "delayTime") * 10 : 0;
            String disposal = control != null ? attribute(control, "disposalMethod") : "none";
            if ("restoreToBackgroundColor".equals(disposal)) {
                g = canvas.createGraphics();
                // The area is cleared to transparent, not to a background colour.
                g.setComposite(java.awt.AlphaComposite.Clear);
                g.fillRect(left, top, part.getWidth(), part.getHeight());
                g.dispose();
            } else if ("restoreToPrevious".equals(disposal)) {
                canvas = before;
            }
        }
        return new Animation(MediaImageImpl.IMAGE_TYPE_GIF, frames, delays, loops);
    }

    private static BufferedImage copy(BufferedImage b) {
        // Builds a new image from a fresh copy of the raster with the same colour model.
        return new BufferedImage(b.getColorModel(), b.copyData(null), false, null);
    }

    private static Node child(Node node, String name) {
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeName().equals(name)) {
                return c;
            }
        }
        return null;
    }

    private static String attribute(Node node, String name) {
        // A missing attribute throws here, and decode turns that into the unsupported-format
        // error.
        return node.getAttributes().getNamedItem(name).getNodeValue();
    }

    private static int number(Node node, String name) {
        return Integer.parseInt(attribute(node, name));
    }

    /**
     * Draws the frame shown now at (x, y).
     */
    void draw(DrawingContext c, int x, int y) {
        BufferedImage b = frames[frame];
        c.drawImage(b, x, y, 0, 0, b.getWidth(), b.getHeight(), Graphics.FLIP_NONE);
    }

    synchronized void start() {
        // Stopping first interrupts any old player and posts STOPPED before the new PLAYING.
        stop();
        frame = 0;
        playing = true;
        paused = false;
        post(PLAYING);
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Stopping a playing image posts STOPPED.
     */
    synchronized void stop() {
        // Does nothing once play has ended, so a finished run posts COMPLETE and never also
        // STOPPED.
        if (playing) {
            playing = false;
            paused = false;
            // Wakes the player from its sleep or its pause wait.
            thread.interrupt();
            thread = null;
            post(STOPPED);
        }
    }

    synchronized void setPaused(boolean paused) {
        // A pause request while not playing is ignored.
        this.paused = paused && playing;
        notifyAll();
    }

    private void post(int kind) {
        // Example: STOPPED (2) is posted with code 0x10002.
        Protocol.post(Display.MEDIA_EVENT, 1 << 16 | kind, mediaID);
    }

    public void run() {
        Thread self = Thread.currentThread();
        try {
            // When loops is 0, this loop never ends by count.
            for (int loop = 0; loops == 0 || loop < loops; loop++) {
                for (int i = 0; i < frames.length; i++) {
                    synchronized (this) {
                        // Waits while paused, unless stop or start has replaced this player.
                        while (paused && thread == self) {
                            wait();
                        }
                        // The player was replaced, so it ends without posting COMPLETE.
                        if (thread != self) {
                            return;
                        }
                        frame = i;
                    }
                    // Called outside the lock, so showing a frame never holds up stop or
                    // setPaused.
                    VisualPresenter.showFrame(mediaID);
                    // Frames stay at least 10 ms: a delay of 0 sleeps 10 ms.
                    Thread.sleep(Math.max(delays[i], 10));
                }
            }
        } catch (InterruptedException e) {
            // An interrupt comes from stop, which has already posted STOPPED.
            return;
        }
        synchronized (this) {
            if (thread == self) {
                playing = false;
                thread = null;
                post(COMPLETE);
            }
        }
    }
}
