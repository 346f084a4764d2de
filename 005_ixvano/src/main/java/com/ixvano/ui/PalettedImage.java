package com.ixvano.ui;

import java.io.InputStream;

public abstract class PalettedImage extends Image {

    /**
     * Protected, so instances come from subclasses or the static factories.
     */
    protected PalettedImage() {
    }
    
    public static PalettedImage createPalettedImage(InputStream in) {
        // The stream form reads the stream to its end.
        return PalettedImageImpl.createPalettedImage(in);
    }
    
    public static PalettedImage createPalettedImage(byte[] image) {
        return PalettedImageImpl.createPalettedImage(image);
    }

    
    public void setPalette(Palette palette) {
   }

    public Palette getPalette() {
        return null;
    }

    
    public void setTransparentIndex(int index) {
    }

    /**
     * PalettedImage では描画用の <code>Graphics</code> は取得できず、常に <code>null</code> を返します。
	 */
    public final Graphics getGraphics()  
  	{
  		// Final, so no subclass can return a Graphics here either.
  		return null;
  	}

    /**
     * PalettedImage では本メソッドは無効です。
	 * @param enabled 透明色を有効とする場合は <code>true</code>, 無効とする場合は <code>false</code>
	 */
	public final void setTransparentEnabled(boolean enabled) 
	{
	}
	
}
