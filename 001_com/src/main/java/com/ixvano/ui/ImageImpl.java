package com.ixvano.ui;

/**
 * 画面に表示するイメージを表すクラスです。
 */

class ImageImpl
extends Image {
	Graphics gimage = null;
	MediaImageImpl mediaImage;
	private Object finalizer;

	protected ImageImpl() {
		installFinalizer();
	}

	ImageImpl(int id, MediaImageImpl imageImpl) {
		installFinalizer();
		imageID = id;
		mediaImage = imageImpl;
	}

	/**
	 * An imageID of 0 marks the image as disposed, so repeat calls do nothing. Natively freeing
	 * the image is skipped when it belongs to a media image.
	 */
	public void dispose() {
		int id = imageID;
		if (id != 0) {
			if (mediaImage == null)
				dispose0(id);

			imageID = 0;
		}
	}

	boolean disposed() {
		return imageID ==
			0 ? true : false;
	}

	public int getHeight() {
		return getHeight0(imageID);
	}

	public int getWidth() {
		return getWidth0(imageID);
	}

	public Graphics getGraphics()
	throws
	com.ixvano.lang.UnsupportedOperationException {
		// The native Graphics is fetched once and cached. Each call returns a fresh copy of it.
		if (gimage == null)
			gimage = getGraphics0(
			imageID);

		return copyGraphics0(
			gimage.id);
	}

	/**
	 * The image is freed when the object is collected.
	 */
	private
	void installFinalizer() {
		finalizer = new Object() {
			protected void finalize() {
				dispose();
			}
		};
	}

	/**
	 * The pixels of every image id: images made here, media images and paletted images.
	 */
	private static final java.util.Hashtable bitmaps = new java.util.Hashtable();
	private static int lastId;

	static synchronized int register(java.awt.image.BufferedImage b) {
		do {
			lastId = lastId == Integer.MAX_VALUE ? 1 : lastId + 1;
		} while (bitmaps.containsKey(new Integer(lastId)));
		bitmaps.put(new Integer(lastId), b);
		return lastId;
	}

	static java.awt.image.BufferedImage bitmap(int id) {
		return (java.awt.image.BufferedImage) bitmaps.get(new Integer(id));
	}

	static java.awt.image.BufferedImage bitmap(Image image) {
		return bitmap(image.imageID);
	}

	public static Image createImage(
	int width, int height) {
		// New images are filled with the frame's default background and have no media image.
		return new ImageImpl(
			createImage0(
				width, height,
				Frame.defaultBackground),
			null);
	}

	private static int
	createImage0(int width, int height,
	int backgoundColor) {
		java.awt.image.BufferedImage b = new java.awt.image.BufferedImage(
			width, height, java.awt.image.BufferedImage.TYPE_INT_ARGB);
		java.awt.Graphics g = b.getGraphics();
		g.setColor(new java.awt.Color(backgoundColor));
		g.fillRect(0, 0, width, height);
		g.dispose();
		return register(b);
	}

	private static Graphics
	getGraphics0(int id) {
		return Graphics.create(null, Graphics.createGraphics(bitmap(id)));
	}

	private static Graphics
	copyGraphics0(int id) {
		return Graphics.create(null, Graphics.copyGraphics(id, 1));
	}

	private static int
	getWidth0(int id) {
		java.awt.image.BufferedImage b = bitmap(id);
		return b != null ? b.getWidth() : 0;
	}

	private static int
	getHeight0(int id) {
		java.awt.image.BufferedImage b = bitmap(id);
		return b != null ? b.getHeight() : 0;
	}

	static void
	dispose0(int id) {
		bitmaps.remove(new Integer(id));
	}

}
