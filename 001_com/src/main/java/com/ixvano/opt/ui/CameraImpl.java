/*
 * Implements Camera on top of CameraModule. Each instance marks its device index in a static table
 * sized from the module's device count. It keeps the paths from the last picture or movie in
 * imageFiles and holds the shot, quality and sound attributes. takePicture or takeMovie fills the
 * list that the index-based getters read by position, and image data is fetched from the module by
 * path on each call.
 */
package com.ixvano.opt.ui;

import com.ixvano.ui.MediaImage;
import com.ixvano.ui.MediaManager;
import com.ixvano.ui.UIException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Vector;

class CameraImpl extends Camera {

	protected CameraImpl( int index ){
		// initialize

		device[index] = true;

		imageFiles = new Vector();
		// The defaults are single shot, standard quality and sound 100, which lies within 0 to
		// 127.
		shot = ATTR_CONTINUOUS_SHOT_OFF;
		quality = ATTR_QUALITY_STANDARD;
		sound = 100;
	}

	public static Camera getCamera( int index ){

		// For example, with one device only index 0 gets past this check.
		if( index < 0 || index >= device.length )
			throw new IllegalArgumentException();

		// The constructor sets this flag, so a second request for the same index ends here.
		if( device[index] ){
			// The requested camera device is already in use.
			throw new UIException( UIException.BUSY_RESOURCE );
		}

		return new CameraImpl(index);

	}

	public void takePicture() throws InterruptedIOException{

		// Earlier results are cleared first, so a call whose result is null leaves no images
		// listed.
		imageFiles.removeAllElements();


		// Null entries are skipped, so indexes count only real paths. For example, {"a", null,
		// "b"} gives two images, with "b" at index 1.
		String ret[] = takePicture0( shot );

		if( ret != null ){
			for( int i = 0; i < ret.length; ++i ){
				if( ret[i] != null ){
					imageFiles.addElement( ret[i] );
				}
			}
		}

		return;
	}

	public void takeMovie() throws InterruptedIOException{

		imageFiles.removeAllElements();

		String ret = takeMovie0();

		if( ret != null ){
			imageFiles.addElement( ret );
		}

		return;
	}

	public int getNumberOfImages(){

		return imageFiles.size();
	}

	public long getImageLength( int index ){

		// Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to
		// getNumberOfImages() - 1.
		String path = (String)imageFiles.elementAt( index );

		return getImageLength0( path );
	}

	public long getMaxImageLength(){

		return getMaxImageLength0();
	}

	public MediaImage getImage( int index ){

		String path = (String)imageFiles.elementAt( index );

		MediaImage mi = null;

		try{
			// The path is handed to MediaManager with the "camera:" prefix, and any exception
			// leaves the result null.
			mi= MediaManager.getImage( "camera:" + path );
		}catch( Exception e ){
			;
		}

		return mi;
	}

	public InputStream getInputStream( int index ){

		String path = (String)imageFiles.elementAt( index );

		// Each call fetches the data again, so every call gives a fresh stream over the whole
		// image.
		byte data[] = getImageData( path );

		return new ByteArrayInputStream( data );
	}

		public void disposeImages(){

			// Only the list of paths is cleared here.
			imageFiles.removeAllElements();

			return;
		}

		/**
		 * Non-positive sizes are rejected; the pictures taken afterwards have this size.
		 */
		public void setImageSize( int width, int height ){

			if( width <= 0 || height <= 0 )
				throw new IllegalArgumentException();

			setImageSize0( width, height );

			return;
		}

		public boolean isAvailable( int attrType ){

			boolean available = false;

			// Only the three DEV_ kinds report true; any other value gives false.
			switch( attrType ){
			case DEV_CONTINUOUS_SHOT:
				available = true;
				break;
			case DEV_QUALITY:
				available = true;
				break;
			case DEV_SOUND:
				available= true;
				break;
	  }

			return available;
		}

		public void setAttribute( int attrType, int value ){

			// An unknown attrType is ignored without error. For sound, 128 or -1 throws, while 0
			// and 127 are accepted.
			switch( attrType ){
				case DEV_CONTINUOUS_SHOT:

					if( value != ATTR_CONTINUOUS_SHOT_OFF &&
						value != ATTR_CONTINUOUS_SHOT_ON )
						throw new IllegalArgumentException();

					shot = value;
					break;

				case DEV_QUALITY:

					if( value != ATTR_QUALITY_LOW &&
						value != ATTR_QUALITY_HIGH &&
						value != ATTR_QUALITY_STANDARD)
						throw new IllegalArgumentException();

					quality = value;
					break;

				case DEV_SOUND:
                                        if( value < ATTR_VOLUME_MIN || value > ATTR_VOLUME_MAX )
                                        throw new IllegalArgumentException();
                                        sound = value;
					break;

			}

			return;
		}

		public int getAttribute( int attrType ){

			// -1 is returned for an unknown attrType.
			int value = -1;

			switch( attrType ){
				case DEV_CONTINUOUS_SHOT:
					value = shot;
					break;

				case DEV_QUALITY:
					value = quality;
					break;

				case DEV_SOUND:
					value = sound;
					break;
			}

			return value;
		}

		/**
	  * get the number of camera devices
	  *
  */
	private static int getDevices(){
		return CameraModule.getDevices();
	}

	/**
	  * take a picture with the camera and return the paths of the taken images
	  *
	  */
	private static String[] takePicture0( int shot ){
		return CameraModule.takePicture( shot == ATTR_CONTINUOUS_SHOT_ON );
	}

	/**
		  * take a movie with the camera and return its path
		  *
		  */
		private static String takeMovie0(){
			return CameraModule.takeMovie();
		}

	/**
	  * obtain the image data length
	  *
	  */
	private static int getImageLength0( String path ){
		byte data[] = CameraModule.getPicture( path );
		// -1 is returned when the module gives no data for the path.
		return data != null ? data.length : -1;
	}

	/**
	  * obtain the image data
	  *
	  */
	private static byte getImageData( String path)[]{
		return CameraModule.getPicture( path );
	}

	/**
	  * obtain the maximum image data length
	  *
	  */
	private static int getMaxImageLength0(){
		return CameraModule.getMaxImageLength();
	}

	/**
	  * set the size of the pictures taken
	  *
	  */
	private static void setImageSize0( int width, int height ){
		CameraModule.setImageSize( width, height );
	}

	/**
	 * Sized once at class load from the module's device count; true marks an index as taken.
	 */
	private static boolean device[] = new boolean[getDevices()];

	private Vector imageFiles;

	private int shot;
	private int quality;
	private int sound;
}
