package com.ixvano.ui;

/**
 * The Image of an AWT image that the emulator loaded.
 */
class MameImage extends ImageImpl {
	MameImage(java.awt.Image image) {
		super(createImage0(image), null);
	}

	/**
	 * Waits until the image is loaded, then keeps its pixels.
	 */
	private static int createImage0(java.awt.Image image) {
		image = new javax.swing.ImageIcon(image).getImage();
		java.awt.image.BufferedImage b = new java.awt.image.BufferedImage(
			image.getWidth(null), image.getHeight(null), java.awt.image.BufferedImage.TYPE_INT_ARGB);
		java.awt.Graphics g = b.getGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return register(b);
	}
}
