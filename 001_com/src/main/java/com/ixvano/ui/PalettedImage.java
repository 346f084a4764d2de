package com.ixvano.ui;

import java.io.InputStream;

public class PalettedImage extends Image {

	// constructor
    protected PalettedImage() {
    };

    
	/**
	 * Both factories return a PalettedImageImpl. This class has only a protected constructor.
	 */
	public static PalettedImage createPalettedImage(InputStream arg0) {
		return PalettedImageImpl.createPalettedImage(arg0); 
	}

	public static PalettedImage createPalettedImage(byte[] arg0) {
		return PalettedImageImpl.createPalettedImage(arg0); 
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
