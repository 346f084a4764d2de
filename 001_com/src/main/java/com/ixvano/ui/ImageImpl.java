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

	private native
	void installFinalizer();

	public static Image createImage(
	int width, int height) {
		// New images are filled with the frame's default background and have no media image.
		return new ImageImpl(
			createImage0(
				width, height,
				Frame.defaultBackground),
			null);
	}

	private static native int
	createImage0(int width, int height,
	int backgoundColor);

	private static native Graphics
	getGraphics0(int id);

	private static native Graphics
	copyGraphics0(int id);

	private native static int
	getWidth0(int id);

	private native static int
	getHeight0(int id);

	private native static void
	dispose0(int id);

}
