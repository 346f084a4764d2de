package com.ixvano.ui;

import java.io.InputStream;

/**
 * PalettedImage is used to store an image with associated palette.
 */
public abstract class PalettedImage extends Image {

    /**
     * PalettedImage default constractor.
     */
    protected PalettedImage() {
    }

    /**
     * Creates a PalettedImage instance from the specified InputStream.
     *
     * @param stream A stream from which the PalettedImage is created.
     * @return A newly created PalettedImage instance.
     * @throws NullPointerException If stream is null.
     * @throws IOException If an I/O error occurs (IOException is thrown in InputStream).
     * @throws MediaException When the stream contains invalid data, or when unable to create an PalettedImage instance from the stream for any reason (MediaException is thrown in PalettedImage).
     * @throws IllegalArgumentException When getAvailable() of stream is 0 or when the specified stream has been closed.
     */
    public static PalettedImage createPalettedImage(InputStream stream) {
        // Both factories delegate to PalettedImageImpl, which decides what input is accepted.
        return PalettedImageImpl.createPalettedImage(stream);
    }

    /**
     * Creates a PalettedImage object from the specified array that stores the image data.
     *
     * @param imagedata The image data.
     * @return A newly created PalettedImage instance.
     * @throws NullPointerException If imagedata is null.
     * @throws MediaException When the data stored in imagedata is not supported for specifications (MediaException is thrown in PalettedImage).
     * @throws IllegalArgumentException When the array specified in imagedata is invalid.
     */
    public static PalettedImage createPalettedImage(byte[] imagedata) {
        return PalettedImageImpl.createPalettedImage(imagedata);
    }

    /**
     * The base class ignores the palette; subclasses hold and apply it.
     */
    public void setPalette(Palette palette) {
        // To be implemented in subclass.
    }

    /**
     * The base class holds no palette, so this returns null unless a subclass overrides it.
     */
    public Palette getPalette() {
        // To be implemented in subclass.
        return null;
    }

    /**
     * Paletted images cannot be drawn into. The method is final, so no subclass can offer a
     * Graphics.
     */
    @Override
    public final Graphics getGraphics() {
        throw new com.ixvano.lang.UnsupportedOperationException();
    }

}
