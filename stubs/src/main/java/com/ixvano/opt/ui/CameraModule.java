/*
 * Stand-in for the handset's camera, which is not here: one device that takes still pictures of
 * the chosen size (the screen's until one is chosen), each a flat grey JPEG encoded with
 * javax.imageio, and keeps the pictures of its last shot under their paths. It records no movies.
 */
package com.ixvano.opt.ui;

import com.ixvano.ui.Display;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.ImageIO;

public final class CameraModule {
    /** The pictures of one shot in continuous-shot mode. */
    static final int CONTINUOUS_SHOTS = 4;
    private static final int GREY = 0x808080;

    private static int width, height;
    /** The pictures of the last shot by path. */
    private static final Hashtable pictures = new Hashtable();
    private static int taken;

    private CameraModule() {
    }

    static int getDevices() {
        return 1;
    }

    static synchronized void setImageSize(int w, int h) {
        width = w;
        height = h;
    }

    /**
     * Takes one picture, or CONTINUOUS_SHOTS in continuous-shot mode, in place of the last shot's.
     */
    static synchronized String[] takePicture(boolean continuous) {
        pictures.clear();
        String[] paths = new String[continuous ? CONTINUOUS_SHOTS : 1];
        byte[] data = picture();
        for (int i = 0; i < paths.length; i++) {
            paths[i] = "picture" + (++taken) + ".jpg";
            pictures.put(paths[i], data);
        }
        return paths;
    }

    /** The camera records no movies: the path of none. */
    static String takeMovie() {
        return null;
    }

    /** Every picture at the chosen size is the same, so its length is the longest there is. */
    static synchronized int getMaxImageLength() {
        return picture().length;
    }

    /**
     * The bytes of the picture at path, or null when the camera holds none there.
     */
    public static synchronized byte[] getPicture(String path) {
        return (byte[]) pictures.get(path);
    }

    private static byte[] picture() {
        int w = width > 0 ? width : Display.getWidth();
        int h = height > 0 ? height : Display.getHeight();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new java.awt.Color(GREY));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpeg", out);
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
        return out.toByteArray();
    }
}
