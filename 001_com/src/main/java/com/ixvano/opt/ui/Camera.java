/*
 * Defines the camera API. getCamera hands out instances through CameraImpl, and the constants name
 * the attribute kinds (continuous shot, quality, sound) and their allowed values. Every instance
 * method here only throws RuntimeException, so the working behaviour comes from the subclass that
 * getCamera returns.
 */
package com.ixvano.opt.ui;

import com.ixvano.ui.MediaImage;

import java.io.InputStream;
import java.io.InterruptedIOException;

public class Camera {
	public static final int DEV_CONTINUOUS_SHOT = 0;

	public static final int DEV_QUALITY = 1;

	public static final int DEV_SOUND = 2;

	public static final int ATTR_CONTINUOUS_SHOT_OFF = 0;

	public static final int ATTR_CONTINUOUS_SHOT_ON = 1;

	public static final int ATTR_QUALITY_HIGH = 0;

	public static final int ATTR_QUALITY_STANDARD = 1;

	public static final int ATTR_QUALITY_LOW = 2;

		public static final int ATTR_VOLUME_MIN = 0;

		/**
		 * 0x7F is 127, so setAttribute in CameraImpl accepts sound values from 0 to 127.
		 */
		public static final int ATTR_VOLUME_MAX = 0x7F;

	/**
	 * Protected, so instances come only from getCamera or subclasses.
	 */
	protected Camera(){
	}

	public static Camera getCamera( int index ){
		return CameraImpl.getCamera(index);
	}

		public void takePicture() throws InterruptedIOException{
			throw new RuntimeException();
		}

	public void takeMovie() throws InterruptedIOException{
		throw new RuntimeException();
	}

	public int getNumberOfImages(){
		throw new RuntimeException();
	}

	public long getImageLength( int index ){
		throw new RuntimeException();
	}

	public long getMaxImageLength(){
		throw new RuntimeException();
	}

	public MediaImage getImage( int index ){
		throw new RuntimeException();
	}

	public InputStream getInputStream( int index ){
		throw new RuntimeException();
	}

		public void disposeImages(){
			throw new RuntimeException();
		}

	public void setImageSize( int width, int height ){
		throw new RuntimeException();
	}

	public boolean isAvailable( int attrType ){
		throw new RuntimeException();
	}

	public void setAttribute( int attrType, int value ){
		throw new RuntimeException();
	}

	public int getAttribute( int attrType ){
		throw new RuntimeException();
	}

}
