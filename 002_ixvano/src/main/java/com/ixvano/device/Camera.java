/*
 * Holds camera attribute ids (DEV_) with the values that go with them (ATTR_), plus an image
 * count, a maximum image length, a frame image and three tables of available frame, picture and
 * movie sizes. The count, length and tables are read through getters, and setFrameImage is the
 * only method that assigns a field.
 */
package com.ixvano.device;

import com.ixvano.system.InterruptedOperationException;
import com.ixvano.ui.MediaImage;

import java.io.InputStream;

public class Camera {
    /**
     * Ids run 0 to 4, one per DEV_ constant. The ATTR_ values listed under each id restart at 0,
     * so a value has meaning only beside its id: ATTR_QUALITY_HIGH and ATTR_FRAME_OFF are both 0.
     */
    public static final int DEV_CONTINUOUS_SHOT = 0;
    public static final int ATTR_CONTINUOUS_SHOT_OFF = 0;
    public static final int ATTR_CONTINUOUS_SHOT_ON = 1;
    public static final int DEV_QUALITY = 1;
    public static final int ATTR_QUALITY_HIGH = 0;
    public static final int ATTR_QUALITY_STANDARD = 1;
    public static final int ATTR_QUALITY_LOW = 2;
    public static final int DEV_SOUND = 2;
    /**
     * The volume bounds span 128 steps, 0 through 127.
     */
    public static final int ATTR_VOLUME_MIN = 0;
    public static final int ATTR_VOLUME_MAX = 127;
    public static final int DEV_CONTINUOUS_IMAGES = 3;
    public static final int DEV_FRAME_SHOT = 4;
    public static final int ATTR_FRAME_OFF = 0;
    public static final int ATTR_FRAME_ON = 1;
    
    private int numberOfImages;
    private long maxImageLength;
    private MediaImage frameImage;
    /**
     * Each size table is returned by its getter as this same array, so writes by a caller show up
     * in later calls.
     */
    private int[][] availableFrameSizes;
    private int[][] availablePictureSizes;
    private int[][] availableMovieSizes;
    
    protected Camera() {
    }

    public static Camera getCamera(int cameraIndex) {
        return null;
    }

    public void takePicture() throws InterruptedOperationException {
    }

    public void takeMovie() throws InterruptedOperationException {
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

    public void setImageSize(int type, int index) {
    }

    public boolean isAvailable(int attributeId) {
        return false;
    }

    public void setAttribute(int attributeId, int value) {
    }

    public int getAttribute(int attributeId) {
        return 0;
    }

    public void setFrameImage(MediaImage image) {
        // Keeps the reference as given, null included.
        frameImage = image;
    }

    public int[][] getAvailableFrameSizes() {
        return availableFrameSizes;
    }

    public int[][] getAvailablePictureSizes() {
        return availablePictureSizes;
    }

    public int[][] getAvailableMovieSizes() {
        return availableMovieSizes;
    }
}
