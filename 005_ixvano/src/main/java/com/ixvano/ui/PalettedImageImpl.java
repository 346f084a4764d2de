package com.ixvano.ui;

import java.io.IOException;
import java.io.InputStream;

class PalettedImageImpl  extends PalettedImage{

	protected PalettedImageImpl() {
		super();
	}
	
    /**
     * Wraps an existing native image handle instead of creating one.
     */
    PalettedImageImpl(int imageData) {
	    super();
	    this.imageID = imageData;
    }
	
	public int getWidth() {
		return getWidth0(this.imageID);
	}

	public int getHeight() {
		return getHeight0(this.imageID);
	}

	
    /**
     * Each image starts with its own Palette, so getPalette is non-null until setPalette is given
     * null.
     */
    private Palette palette = new Palette(0xFFFFFFFF);
	
    public static PalettedImage createPalettedImage(InputStream in) {
        PalettedImageImpl image = new PalettedImageImpl();
        // Input longer than 2048 bytes is cut off; instantiate receives the whole buffer, unread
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
        // Stops at end of stream, on IOException, or once 2048 bytes are read.
        while(readed != -1 && sz < 2048){
            try {
    			readed = in.read(buffer, sz, buffer.length-sz);
	        	sz += readed;
			} catch (IOException e) {
				readed = -1;
			}
        }
        // With sz not above 0, no native image is made and imageID stays 0.
        if( sz > 0){
            image.imageID = instantiate(buffer);
        }
        return image;
    }
    
    public static PalettedImage createPalettedImage(byte[] image) {
	    PalettedImageImpl palettedImage = new PalettedImageImpl();
        // No size limit here, unlike the stream form.
        palettedImage.imageID = instantiate(image);
        return palettedImage;
    }

    public void setPalette(Palette palette) {
        this.palette = palette;
    }

    /**
     * Package-private path that stores the palette the same way setPalette does.
     */
    void setPaletteInternal(Palette palette) {
    	this.palette = palette;
    }

    public Palette getPalette() {
        return this.palette;
    }
    
    public void dispose() {
    }
    
    private native static int instantiate(byte[] image);
    private native static int getColors0(int imageId);
    private native static int[] getPalette0(int imageId);
    private native static void setPalette0(int imageId, int[] newPalette);    
    private native static int getWidth0(int imageId);
    private native static int getHeight0(int imageId);
    private native static void dispose0(int imageId);
    private native void installFinalizer();
    
    private Object finalizer;

}
