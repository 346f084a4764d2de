/*
 * Stores media images in the image folder and reads them back through three entry points: a
 * picker, a lookup by id and add. Each public entry point checks launch state and the ADF's
 * AccessUserInfo key before it touches the folder. Added images are turned into GIF bytes by
 * encode, and ImageFolder.add returns their ids. Read paths fetch the stored bytes by id and
 * rebuild a MediaImage through MediaManager, so an instance holds both the id and a decoded image,
 * while getInputStream reads the folder again on every call.
 */
package com.ixvano.system;

import com.ixvano.ui.MediaImage;
import com.ixvano.ui.MediaManager;
import com.ixvano.ui.UIException;

public final class ImageStore {
	static {
		init();
	}
	
	private MediaImage mi;
	private int id;
	
	/**
	 * The image folder is kept in memory, open from the start.
	 */
	private static boolean init() {
		return true;
	}

	private static int getMAppState() {
		return com.ixvano.ui.AppManager.getState();
	}

	/**
	 * A media image tells its size only while it is in use.
	 */
	private static boolean isUse(MediaImage mi) {
		try {
			mi.getWidth();
			return true;
		} catch (UIException e) {
			return false;
		}
	}

	/**
	 * The ADF's AccessUserInfo key, read as the application's parameter of that name (the
	 * emulator page's, or else the system property); "yes" allows.
	 */
	private static boolean isAccessUserInfo() {
		return "yes".equalsIgnoreCase(com.ixvano.ui.IApplication.getCurrentApp().getParameter("AccessUserInfo"));
	}

	private static int addEntry0(MediaImage mi) {
		return ImageFolder.add(encode(mi));
	}

	/**
	 * Ids come back in input order, with one folder add per image.
	 */
	private static int[] addEntry1(MediaImage []mi) {
		int[] ids = new int[mi.length];
		for (int i = 0; i < mi.length; ++i) {
			ids[i] = addEntry0(mi[i]);
		}
		return ids;
	}

	/**
	 * The data a media image was made from is not kept once it is decoded, so the folder stores
	 * the image's pixels, encoded as a GIF.
	 */
	private static byte[] encode(MediaImage mi) {
		int width = mi.getWidth();
		int height = mi.getHeight();
		com.ixvano.ui.Graphics g = mi.getImage().getGraphics();
		int[] rgb = g.getRGBPixels(0, 0, width, height, null, 0);
		g.dispose();
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		// With scansize width, setRGB reads rgb row by row from offset 0, so a 16x20 image takes
		// 320 values.
		image.setRGB(0, 0, width, height, rgb, 0, width);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(image, "gif", out);
		} catch (java.io.IOException e) {
			// A failed ImageIO write is rethrown as a UIException with UNDEFINED status, carrying
			// the IOException's text.
			throw new UIException(UIException.UNDEFINED, e.toString());
		}
		return out.toByteArray();
	}

	/**
	 * The handset's picker: the id the user picks, or -1 for none.
	 */
	private static int selectEntry0() {
		return ImageFolder.pick();
	}

	private static byte[] getImageData(int image_id) {
		return ImageFolder.getImageData(image_id);
	}

	private ImageStore(int id, MediaImage mi) {
		this.id = id;
		this.mi = mi;
	}
	
	public static ImageStore selectEntry() throws InterruptedOperationException {
		if (com.ixvano.ui.IApplication.getCurrentApp().getLaunchType() == 9) {
            throw new com.ixvano.lang.IllegalStateException("Called in ilet mode");
        }
        if (com.ixvano.ui.IApplication.getCurrentApp().getLaunchType() == com.ixvano.ui.IApplication.LAUNCHED_AS_CONCIERGE) {
            if (getMAppState() == 1) {
                throw new com.ixvano.lang.IllegalStateException("Called in deactivation state");
            }
        }
        if(!isAccessUserInfo()){
        	throw new SecurityException("AccessUserInfo key not allowed in ADF");
        }
        
        int id = selectEntry0();
        // Both -1 and zero count as no choice and yield null, so only positive ids are loaded.
        if (id <= 0) return null;
       
        return new ImageStore(id, MediaManager.getImage(ImageStore.getImageData(id)));
	}
	
	/**
	 * Unlike selectEntry and addEntry, this does not check the resident deactivated state. An id
	 * with no stored data is reported as StoreException code 2.
	 */
	public static ImageStore getEntry(int id) throws StoreException {
		if (com.ixvano.ui.IApplication.getCurrentApp().getLaunchType() == 9) {
            throw new com.ixvano.lang.IllegalStateException("Called in ilet mode");
        }
		if(!isAccessUserInfo()){
        	throw new SecurityException("AccessUserInfo key not allowed in ADF");
        }
        
		byte []imagedata = getImageData(id);
        if (imagedata == null){
        	throw new StoreException(2,"Illegal image id");
        }
        return new ImageStore(id, MediaManager.getImage(imagedata));
	}
	
	public static int addEntry(MediaImage mi) throws InterruptedOperationException {
		int launchType =
            com.ixvano.ui.IApplication.getCurrentApp()
                .getLaunchType();
		if (launchType == 9) {
            throw new com.ixvano.lang.IllegalStateException("Called in ilet mode");
        }
		if (launchType == com.ixvano.ui.IApplication.LAUNCHED_AS_CONCIERGE) {
            if (getMAppState() == 1) {
                throw new com.ixvano.lang.IllegalStateException("Called in deactivation state");
            }
        }
		if(mi == null) {
			throw new NullPointerException();
		}
			
		// The image is tested for use before the ADF key, so an unusable image fails with
		// ILLEGAL_STATE even when the key is missing.
		if(!isUse(mi)){
			throw new UIException(UIException.ILLEGAL_STATE,"Media image is not usable");
		}
		if(!isAccessUserInfo()){
        	throw new SecurityException("AccessUserInfo key not allowed in ADF");
        }
		return addEntry0(mi);
	}
	
	public static int[] addEntry(MediaImage []mi) throws InterruptedOperationException {
		int launchType =
            com.ixvano.ui.IApplication.getCurrentApp()
                .getLaunchType();
		if (launchType == 9) {
            throw new com.ixvano.lang.IllegalStateException("Called in ilet mode");
        }
		if (launchType == com.ixvano.ui.IApplication.LAUNCHED_AS_CONCIERGE) {
            if (getMAppState() == 1) {
                throw new com.ixvano.lang.IllegalStateException("Called in deactivation state");
            }
        }
		if(mi == null) {
			throw new NullPointerException();
		}
		if(!isAccessUserInfo()){
        	throw new SecurityException("AccessUserInfo key not allowed in ADF");
        }
		// Every element is checked for null, then every element for use, and both passes run
		// before anything is added, so one bad element means no image is stored.
		for(int i = 0; i < mi.length; ++i){
			if(mi[i] == null){
				throw new NullPointerException();
			}
		}
		for(int i = 0; i < mi.length; ++i){
			if(!isUse(mi[i])){
				throw new UIException(UIException.ILLEGAL_STATE,"Unusable media image is contained");
			}
		}
		
		// An empty array yields null rather than an empty id array.
		return mi.length != 0 ? addEntry1(mi) : null;
	}
	
    public static int addEntry(MediaImage image, boolean exclusive)
            throws InterruptedOperationException {
    	// The exclusive flag is only printed, and storage goes through the single-image addEntry
    	// with all of its checks.
    	System.out.println("exclusive:" + exclusive);
        return addEntry(image);
    
    }
    
    public int getId(){
    	return id;
    }
    
    public MediaImage getImage(){
    	return mi;
    }
    
    /**
     * Each call fetches the bytes from the folder again and wraps them in a fresh stream, so the
     * stream gives the stored GIF, not the pixels of the in-memory image.
     */
    public java.io.InputStream getInputStream(){    
    	return new java.io.ByteArrayInputStream(ImageStore.getImageData(id));
    }
}
