package com.ixvano.ui;

import com.ixvano.lang.XString;

/**
 * Runtime access to the sealed strings that com.ixvano.ui draws.
 */
final class UiPrivateXString {
    private UiPrivateXString() {
    }

    /**
     * No XString holds a value here, so this gives the empty string; null stays null.
     */
    static String loadXStringValue(XString string) {
        return string != null ? "" : null;
    }

    /**
     * True when a sealed string has been drawn on the image.
     */
    static boolean isCapsuledImage(Image image) {
        return image != null && DrawingContext.isCapsuled(ImageImpl.bitmap(image.imageID));
    }

    /**
     * True when a sealed string has been drawn with the graphics, or on what it draws.
     */
    static boolean isCapsuledGraphics(Graphics g) {
        DrawingContext c = DrawingContext.get(g.id);
        return c.capsuled || DrawingContext.isCapsuled(c.image);
    }

    /**
     * Ends the application, telling why.
     */
    static void terminateByForce(String message) {
        System.err.println(message);
        IApplication.exit(-1);
    }
}
