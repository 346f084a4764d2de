/*
 * Keeps every image's pixels in a static table keyed by int id, and id 0 marks a disposed image.
 */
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

	public void dispose() {
		int id = imageID;
		if (id != 0) {
			// Pixels are removed from the table only for images made here; for a media image only
			// the id is dropped.
			if (mediaImage == null)
				dispose0(id);

			imageID = 0;
		}
	}

	boolean disposed() {
		return imageID == 0;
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
		// One Graphics on the bitmap is made lazily, and each call returns a copy of it.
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
		// The inner object refers back to this image, so the two are collected together, and its
		// finalize frees the pixels.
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
		// Ids wrap from Integer.MAX_VALUE to 1, so 0 is never handed out, and ids still in the
		// table are skipped.
		do {
			lastId = lastId == Integer.MAX_VALUE ? 1 : lastId + 1;
		} while (bitmaps.containsKey(new Integer(lastId)));
		bitmaps.put(new Integer(lastId), b);
		return lastId;
	}

	/**
	 * A disposed image (id 0, or an id freed since) is refused.
	 */
	static java.awt.image.BufferedImage bitmap(int id) {
		java.awt.image.BufferedImage b = (java.awt.image.BufferedImage) bitmaps.get(new Integer(id));
		if (b == null)
			throw new UIException(UIException.ILLEGAL_STATE, "Image already disposed");
		return b;
	}

	/**
	 * The pixels as the image is drawn: with its alpha, and without its transparent colour when
	 * that is enabled.
	 */
	static java.awt.image.BufferedImage bitmap(Image image) {
		java.awt.image.BufferedImage b = bitmap(image.imageID);
		// Example: a pixel with alpha 255 and image alpha 128 becomes 255*128/255 = 128. A pixel
		// matching the transparent colour becomes 0, which is fully clear. The result is a new
		// image, and the stored pixels are left unchanged.
		if (image.alpha == 255 && !image.transparentEnabled)
			return b;
		int w = b.getWidth(), h = b.getHeight();
		int[] pixels = b.getRGB(0, 0, w, h, null, 0, w);
		for (int i = 0; i < pixels.length; i++) {
			int rgb = pixels[i] & 0xFFFFFF;
			pixels[i] = image.transparentEnabled && rgb == (image.transparentColor & 0xFFFFFF) ? 0
					: ((pixels[i] >>> 24) * image.alpha / 255) << 24 | rgb;
		}
		java.awt.image.BufferedImage drawn = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_ARGB);
		drawn.setRGB(0, 0, w, h, pixels, 0, w);
		return drawn;
	}

	public static Image createImage(
	int width, int height) {
		return new ImageImpl(
			createImage0(
				width, height,
				Frame.defaultBackground),
			null);
	}

	private static int
	createImage0(int width, int height,
	int backgoundColor) {
		// A new image starts filled with the frame's default background.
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
		return bitmap(id).getWidth();
	}

	private static int
	getHeight0(int id) {
		return bitmap(id).getHeight();
	}

	static void
	dispose0(int id) {
		bitmaps.remove(new Integer(id));
	}

}
