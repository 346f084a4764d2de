package com.ixvano.ui;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.imageio.ImageIO;

class PalettedImageImpl  extends PalettedImage{

	protected PalettedImageImpl() {
		super();
		installFinalizer();
	}
	
    /**
     * Wraps an existing native image handle instead of creating one.
     */
    PalettedImageImpl(int imageId) {
	    super();
	    this.imageID = imageId;
    }
	
	public int getWidth() {
		return getWidth0(this.imageID);
	}

	public int getHeight() {
		return getHeight0(this.imageID);
	}

	
    /**
     * Each decoded image starts with a Palette of its own colours, so getPalette is non-null until
     * setPalette is given null.
     */
    private Palette palette;
	
    public static PalettedImage createPalettedImage(InputStream in) {
        PalettedImageImpl image = new PalettedImageImpl();
        // The buffer grows until the stream ends; instantiate receives the whole buffer, unread
        // bytes left zero.
        byte buffer[] = new byte[2048];
        int sz = 0; 
        int readed = -1;
        try {
			readed = in.read(buffer, 0, buffer.length);
		} catch (IOException e) {
			readed = -1;
		}
        // A first read that fails or hits end of stream makes sz -1.
        sz += readed;
        // Stops at end of stream or on IOException; a full buffer is doubled first.
        while(readed != -1){
            if (sz == buffer.length) {
                byte grown[] = new byte[sz * 2];
                System.arraycopy(buffer, 0, grown, 0, sz);
                buffer = grown;
            }
            try {
    			readed = in.read(buffer, sz, buffer.length-sz);
	        	if (readed > 0) sz += readed;
			} catch (IOException e) {
				readed = -1;
			}
        }
        // With sz not above 0, no native image is made and imageID stays 0.
        if( sz > 0){
            image.imageID = instantiate(buffer);
            image.setPalette(new Palette(getPalette0(image.imageID)));
        }
        return image;
    }
    
    public static PalettedImage createPalettedImage(byte[] image) {
	    PalettedImageImpl palettedImage = new PalettedImageImpl();
        palettedImage.imageID = instantiate(image);
        palettedImage.setPalette(new Palette(getPalette0(palettedImage.imageID)));
        return palettedImage;
    }

    /**
     * The image is drawn with the palette's colours, and with them again whenever one changes.
     */
    public void setPalette(Palette palette) {
        setPaletteInternal(palette);
        if (palette != null) {
            palette.addPalettedImage(this);
        }
    }

    /**
     * Package-private path that stores the palette the same way setPalette does.
     */
    void setPaletteInternal(Palette palette) {
    	this.palette = palette;
    	if (palette != null) {
    	    setPalette0(this.imageID, palette.colorTable);
    	}
    }

    public Palette getPalette() {
        return this.palette;
    }

    public void setTransparentIndex(int index) {
        setTransparentIndex0(this.imageID, index);
    }
    
    public void dispose() {
        if (this.imageID != 0) {
            dispose0(this.imageID);
            this.imageID = 0;
        }
    }
    
    /**
     * The image of every paletted image id as decoded, its palette indexes with the palette they
     * are drawn with. The id's pixels in ImageImpl are drawn from it.
     */
    private static final Hashtable indexed = new Hashtable();

    private static BufferedImage indexed(int imageId) {
        return (BufferedImage) indexed.get(new Integer(imageId));
    }

    /**
     * Draws the indexes with their palette into the id's pixels; the GIF's transparent index
     * stays transparent.
     */
    private static void paint(BufferedImage from, BufferedImage to) {
        int w = from.getWidth();
        int h = from.getHeight();
        to.setRGB(0, 0, w, h, from.getRGB(0, 0, w, h, null, 0, w), 0, w);
    }

    /**
     * Decodes the first image of a GIF (or of any data javax.imageio reads into a palette);
     * other data is refused.
     */
    private static int instantiate(byte[] image) {
        ByteArrayInputStream in = new ByteArrayInputStream(image);
        BufferedImage b = null;
        try {
            b = ImageIO.read(in);
        } catch (Exception e) {
            // undecodable data is refused below
        }
        if (b == null || !(b.getColorModel() instanceof IndexColorModel)) {
            throw new UIException(UIException.UNSUPPORTED_FORMAT, "Unsupported image format");
        }
        BufferedImage pixels = new BufferedImage(b.getWidth(), b.getHeight(), BufferedImage.TYPE_INT_ARGB);
        paint(b, pixels);
        int id = ImageImpl.register(pixels);
        indexed.put(new Integer(id), b);
        return id;
    }

    private static int getColors0(int imageId) {
        BufferedImage b = indexed(imageId);
        return b != null ? ((IndexColorModel) b.getColorModel()).getMapSize() : 0;
    }

    /**
     * The palette as 0xRRGGBB colours, getColors0 of them.
     */
    private static int[] getPalette0(int imageId) {
        int[] colors = new int[getColors0(imageId)];
        if (colors.length > 0) {
            ((IndexColorModel) indexed(imageId).getColorModel()).getRGBs(colors);
        }
        for (int i = 0; i < colors.length; i++) {
            colors[i] &= 0xFFFFFF;
        }
        return colors;
    }

    /**
     * The image keeps its number of colours: the first entries take the new colours (0xRRGGBB),
     * entries beyond the new palette keep theirs and colours beyond the image's are not used.
     * The image's pixels are drawn again with the new palette.
     */
    private static void setPalette0(int imageId, int[] newPalette) {
        repaint(imageId, newPalette, -1);
    }

    /**
     * The palette entry index is drawn transparent, instead of the GIF's transparent index.
     */
    private static void setTransparentIndex0(int imageId, int index) {
        repaint(imageId, new int[0], index);
    }

    /**
     * Draws the image again with the first colours replaced by newPalette and, unless it is -1,
     * with the transparent index given.
     */
    private static void repaint(int imageId, int[] newPalette, int transparent) {
        BufferedImage b = indexed(imageId);
        if (b == null) {
            return;
        }
        IndexColorModel cm = (IndexColorModel) b.getColorModel();
        int[] colors = new int[cm.getMapSize()];
        cm.getRGBs(colors);
        System.arraycopy(newPalette, 0, colors, 0, Math.min(newPalette.length, colors.length));
        cm = new IndexColorModel(cm.getPixelSize(), colors.length, colors, 0, false,
                transparent == -1 ? cm.getTransparentPixel() : transparent, b.getRaster().getTransferType());
        b = new BufferedImage(cm, b.getRaster(), false, null);
        indexed.put(new Integer(imageId), b);
        paint(b, ImageImpl.bitmap(imageId));
    }

    private static int getWidth0(int imageId) {
        return ImageImpl.bitmap(imageId).getWidth();
    }

    private static int getHeight0(int imageId) {
        return ImageImpl.bitmap(imageId).getHeight();
    }

    private static void dispose0(int imageId) {
        indexed.remove(new Integer(imageId));
        ImageImpl.dispose0(imageId);
    }

    /**
     * The image is freed when the object is collected.
     */
    private void installFinalizer() {
        finalizer = new Object() {
            protected void finalize() {
                dispose0(imageID);
            }
        };
    }
    
    private Object finalizer;

}
