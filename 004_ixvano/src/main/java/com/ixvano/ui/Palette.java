package com.ixvano.ui;

/**
 * A palette for image.
 */
public class Palette {
    private PalettedImage[] palImage;
    int [] colorTable;
    /**
     * Creates a new palette instance.
     * @param N The number of entries to be stored in this palette.
     * @throws IllegalArgumentException If N is zero/negative.
     */
    public Palette(int N) {
        // A palette must hold at least one entry, so getEntryCount() is never 0 for a constructed
        // palette.
        if (N <= 0) {
            throw new IllegalArgumentException("N is zero/negative");
        }
        colorTable = new int[N];
        // Every entry starts with the same color, the one returned for name 0.
        for (int i = 0; i < colorTable.length; ++i) {
            colorTable[i] = Graphics.getColorOfName(Graphics.BLACK);
        }
    }
    /**
     * Creates a new palette instance and initializes entries in the palette.
     * @param colors An array to be used to initialize entries in the palette.
     * @throws NullPointerException If colors is null.
     * @throws IllegalArgumentException If the length of colors is zero or some element of colors is not specified in
     * the 24-bit RGB format.
     */
    public Palette(int[] colors) {
        if (colors == null) {
            throw new NullPointerException();
        }
        if (colors.length == 0) {
            throw new IllegalArgumentException("Array size is zero");
        }
        // Entries are copied into a new array, so later changes to colors do not reach this
        // palette.
        colorTable = new int[colors.length];
        for (int i = 0; i < colors.length; ++i) {
            int color = colors[i];
            // Validation happens per element while copying, so a bad element throws after earlier
            // entries were already copied into the unused table.
            if (!Graphics.validColor(color)) {
                throw new IllegalArgumentException("Invalid color");
            }
            colorTable[i] = color;
        }
    }

    /**
     * Gets the number of entries currently stored in this palette.
     * @return The number of entries currently stored in this palette.
     */
    public int getEntryCount() {
        if (colorTable == null) {
            return 0;
        } else {
            return colorTable.length;
        }
    }

    /**
     * Stores color in entry at the specified index in this palette.
     * @param index An index of the entry to be changed.
     * @param color A color to be stored.
     * @throws ArrayIndexOutOfBoundsException If index is not in the range 0 to getEntryCount() - 1.
     * @throws IllegalArgumentException If color is not specified in the 24-bit RGB format.
     */
    public void setEntry(int index, int color) {
        if (index < 0 || index >= colorTable.length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (!Graphics.validColor(color)) {
            throw new IllegalArgumentException("Invalid color");
        }
        // The entry is stored before images are notified, so each image reads the new value when
        // it takes the palette again.
        this.colorTable[index] = color;
        if (palImage != null) {
            for (int i = 0; i < palImage.length; ++i) {
                // Only registered images with a non-zero imageID are re-applied; slots left null
                // are skipped.
                if (palImage[i] != null && palImage[i].imageID != 0) {
                    ((PalettedImageImpl)palImage[i]).setPaletteInternal(this);
                }
            }
        }
    }

    /**
     * Gets the color at the specified index in this palette.
     * @param index An index of the queried entry.
     * @return The color stored in the entry at the position index in this palette.
     * @throws ArrayIndexOutOfBoundsException If index is not in the range 0 to getEntryCount() - 1.
     */
    public int getEntry(int index) {
        if (index < 0 || index >= colorTable.length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return this.colorTable[index];
    }

    /**
     * Registers an image so that setEntry can push color changes to it. Registering the same image
     * twice is a no-op.
     */
    void addPalettedImage(PalettedImage image) {
        int size = 0;
        int pos = 0;
        synchronized (this) {
            if (palImage != null) {
                for (int i = 0; i < palImage.length; ++i) {
                    if (palImage[i] != null) {
                        if (palImage[i] == image) {
                            return;
                        } else {
                            ++size;
                        }
                    }
                }
                if (size != 0) {
                    // The new array holds the non-null images plus the new one, e.g. [a, null, b]
                    // becomes [a, b, image].
                    PalettedImage[] tmp = new PalettedImage[size + 1];
                    for (int i = 0; i < palImage.length; ++i) {
                        if (palImage[i] != null) {
                            tmp[pos++] = palImage[i];
                        }
                    }
                    tmp[pos] = image;
                    palImage = tmp;
                } else {
                    palImage = null;
                }
            } else {
                palImage = new PalettedImage[1];
                palImage[0] = image;
            }
        }
    }
}
