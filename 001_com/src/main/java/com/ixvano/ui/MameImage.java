package com.ixvano.ui;

/**
 * The Image of an AWT image that the emulator loaded.
 */
class MameImage extends ImageImpl {
	MameImage(java.awt.Image image) {
		super(createImage0(image), null);
	}

	private static native int createImage0(java.awt.Image image);
}
