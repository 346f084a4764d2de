/*
 * Builds images backed by native handles: each factory turns encoded bytes into an id from
 * instantiate, stores it in imageID, and getWidth, getHeight and dispose pass that id to the
 * natives. The no-argument constructor installs a native finalizer before any id is assigned;
 * dispose frees the handle and zeroes the id.
 */
package com.ixvano.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class PalettedImageImpl extends PalettedImage {
	private Object finalizer; 
	private Palette palette;

	// constructor
    protected PalettedImageImpl() {
    	installFinalizer();
    }
    
    PalettedImageImpl(int ID) {
    	
    }

    public int getWidth() {
    	return getWidth0(imageID);
    };
    
    public int getHeight() {
    	return getHeight0(imageID); 
    };

	public static PalettedImage createPalettedImage(InputStream is) {
		PalettedImageImpl pi = new PalettedImageImpl();
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte buf[] = new byte[512];
			int n = 0;
			// Reads until end of stream, 512 bytes at a time, so the native call gets the whole
			// encoded image in one array; 1300 bytes arrive as 512, 512 and 276.
			while ((n = is.read(buf)) != -1) {
				baos.write(buf, 0, n);
			}
			byte[] rawData = baos.toByteArray();

			pi.imageID = instantiate(rawData); 
			return pi;
		} catch (IOException e) {
		}
		// Reached only when reading throws; instantiate is then never called for this image.
		return pi;
	}

	public static PalettedImage createPalettedImage(byte[] imageData) {
		PalettedImageImpl pi = new PalettedImageImpl();
		pi.imageID = instantiate(imageData); 
		return pi;
	}
	
	public void setPalette(Palette p) { 
		return; 
	}
	
	void setPaletteInternal(Palette p) {
	}
	
    public Palette getPalette() { 
    	return null; 
    }
    

    public void dispose() { 
    	// Zeroing the id after freeing makes a second dispose do nothing rather than free the
    	// handle again.
    	if (imageID != 0) {
    		dispose0(imageID);
    		imageID = 0;
    	}
    }
    
    private static native int instantiate(byte[] imageData);
    private static native int getColors0(int id);
    private static native int[] getPalette0(int id);
    private static native void setPalette0(int id, int[] colors);
    private static native int getWidth0(int id);
    private static native int getHeight0(int id); 
    private static native void dispose0(int id);
    private native void installFinalizer(); 
}
