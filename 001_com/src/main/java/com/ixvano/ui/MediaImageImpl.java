/*
 * Image media held in native code under an int mediaID. use(byte[]) passes the downloaded bytes to
 * createImage and wraps the returned id in an ImageImpl. unuse() stops playback, frees the native
 * image and zeroes the id both here and in that ImageImpl, so later paints draw nothing. play()
 * starts native drawing into the panel's graphics, clipped to the presenter, while ScreenUpdater
 * is locked. The static initializer calls native init once per class load, and each instance sets
 * up a native finalizer.
 */
package com.ixvano.ui;

import com.ixvano.io.ConnectionException;

class MediaImageImpl extends MediaDataImpl implements MediaImage
{
	int mediaID;
	private ImageImpl image;

	// C++ attached data
	private Object finalizer;
	
	static {
		init();
	}
	
	MediaImageImpl(String location)
	{
		super(location);
		initializeFinalizer();
	}

    public Image getImage() {
        if (disposed)
            throw new UIException(UIException.ILLEGAL_STATE, "Media image already disposed");
        return image; 
    }
    
    public int getWidth() {
        if (!ready())
            throw new UIException(UIException.ILLEGAL_STATE, "Media image is not usable");
        return image.getWidth();
    }

    public int getHeight() {
        if (!ready())
            throw new UIException(UIException.ILLEGAL_STATE, "Media image is not usable");
        return image.getHeight();
    }
	void use(byte b[]) throws ConnectionException, UIException
	{
		// A mediaID of 0 means no native image exists; paint() and unuse() test for it.
		mediaID = createImage(b);
		image = new ImageImpl(mediaID, this);
	}
	
	public void unuse() 
	{
		// Playback is stopped before super.unuse() clears used, because stop() and isPlaying()
		// throw unless ready().
		if (ready() && isPlaying())
			stop();			
		super.unuse();
		
		if(mediaID!=0) 
		{
			// The id is cleared before disposeImage, so a second unuse() skips freeing it again.
			int id = mediaID;
			mediaID = 0;
			disposeImage(id); 
			if(image!=null) 
				image.imageID = 0;
		}
	}
	
	public void play(VisualPresenter visualpresenter, int x, int y, int option)
	{
		if(!ready())
			throw new UIException(UIException.ILLEGAL_STATE,
						"Media image is not usable");

		Panel panel = visualpresenter.panel;

		// A presenter with no panel makes play() return without drawing.
		if(panel!=null) 
		{
			if(isPlaying(mediaID))
				stop(mediaID);
			ScreenUpdater.lock();
			Graphics g = panel.impl.graphics;
			if(visualpresenter.visible)
				visualpresenter.setupClipping(g);	
			else 
				g.setClipInternal(-1, -1, 0, 0); // empty clip, nothing is drawn for a hidden presenter
			start(g.id, mediaID, x, y, option);
			ScreenUpdater.unlock();
		}										
	}
	
	public void stop() 
	{
		if(!ready())
			throw new UIException(UIException.ILLEGAL_STATE, "Media image is not usable");
		stop(mediaID);	
	}

	public boolean isPlaying() 
	{
		if(!ready())
			throw new UIException(UIException.ILLEGAL_STATE, "Media image is not usable");
		return isPlaying(mediaID);
	}

	/**
	 * Redraws only while a native image exists, so this is a no-op after unuse().
	 */
	void paint(Graphics g, int x, int y, int op) 
	{
		if (mediaID != 0)
			update(g.id, mediaID, x, y, op);	
	}
	
	private static native void init();
	private static native int createImage(byte b[]);
	private static native void start(int graphicsID, int mediaID, int x, int y, int option);
	private static native void update(int graphicsID, int mediaID, int x, int y, int option);
	private static native boolean isPlaying(int mediaID);
	private static native void stop(int mediaID);
	private static native void disposeImage(int mediaID);
	
	private native void initializeFinalizer();
}
