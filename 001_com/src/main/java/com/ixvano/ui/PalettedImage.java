/*
 * Base type whose two factories hand a stream or byte array to PalettedImageImpl; its own palette,
 * graphics and dispose methods do nothing or return null, and getGraphics, being final, returns
 * null in every subclass.
 */
package com.ixvano.ui;

import java.io.InputStream;

public class PalettedImage extends Image {

	// constructor
    protected PalettedImage() {
    };

    
	public static PalettedImage createPalettedImage(InputStream is) {
		return PalettedImageImpl.createPalettedImage(is); 
	}

	public static PalettedImage createPalettedImage(byte[] imageData) {
		return PalettedImageImpl.createPalettedImage(imageData); 
	}
	
	public void setPalette(Palette p) { 
		return; 
	}
	
    public Palette getPalette() { 
    	return null; 
    }
    
    public final Graphics getGraphics() { 
    	return null; 
    }
    

    public void dispose() { 
    	return; 
    }

}
