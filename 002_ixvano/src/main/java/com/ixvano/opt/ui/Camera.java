/*
 * Holds the same attribute id and value constants as the device camera, without the
 * continuous-image and frame entries. It also keeps an image count and a maximum image length,
 * exposed by getters. setImageSize here takes a width and height instead of a type and index.
 */
package com.ixvano.opt.ui;

import com.ixvano.ui.MediaImage;

import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 * Constant values match com.ixvano.device.Camera, but the capture methods here declare
 * InterruptedIOException instead.
 */
public class Camera {
    /**
     * DEV_ ids are 0 to 2. ATTR_ values restart at 0 for each id, so ATTR_CONTINUOUS_SHOT_OFF and
     * ATTR_QUALITY_HIGH are both 0 and only the id tells them apart.
     */
    public static final int DEV_CONTINUOUS_SHOT = 0;
    public static final int DEV_QUALITY = 1;
    public static final int DEV_SOUND = 2;
    public static final int ATTR_CONTINUOUS_SHOT_OFF = 0;
    public static final int ATTR_CONTINUOUS_SHOT_ON = 1;
    public static final int ATTR_QUALITY_HIGH = 0;
    public static final int ATTR_QUALITY_STANDARD = 1;
    public static final int ATTR_QUALITY_LOW = 2;
    /**
     * Volume bounds, 0 through 127.
     */
    public static final int ATTR_VOLUME_MIN = 0;
    public static final int ATTR_VOLUME_MAX = 127;
    
    private int numberOfImages;
    private long maxImageLength;
    
    protected Camera() {
    }

    public static Camera getCamera(int cameraIndex) {
        return null;
    }

    public void takePicture() throws InterruptedIOException {
    }

    public void takeMovie() throws InterruptedIOException {
    }

    public int getNumberOfImages() {
        return numberOfImages;
    }

    public long getImageLength(int index) {
        return 0L;
    }

    public long getMaxImageLength() {
        return maxImageLength;
    }

    public MediaImage getImage(int index) {
        return null;
    }

    public InputStream getInputStream(int index) {
        return null;
    }

    public void disposeImages() {
    }

    public void setImageSize(int width, int height) {
    }

    public boolean isAvailable(int attributeId) {
        return false;
    }

    public void setAttribute(int attributeId, int value) {
    }

    public int getAttribute(int attributeId) {
        return 0;
    }
}
