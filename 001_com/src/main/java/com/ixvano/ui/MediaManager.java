package com.ixvano.ui;

/**
* Factory methods for the classes MediaData, MediaSound and MediaImage.
*/
public final class MediaManager 
{
	/**
	 * Static factory only; cannot be instantiated.
	 */
	private MediaManager() { }
	/**
	* Gets an instance of the MediaData class.
	 * @param location Location path used by MediaData.
	 * @return Media data
	  			//java.lang.IllegalArgumentException - Illegal value is specified in location parameter
	 */
	public static final MediaData getData(String location) 
	{
		// Each call returns a new object; the location is validated in the constructor, which
		// throws IllegalArgumentException when it has no scheme.
		return new MediaDataImpl(location);
	}

	/**
	* Gets an instance of the MediaImage class.
	 * @param location Location path used by MediaImage.
	 * @return Media image data
	 				//java.lang.IllegalArgumentException - Illegal value is specified in location parameter
	 */
	public static final MediaImage getImage(String location) 
	{
		return new MediaImageImpl(location);
	}

	/**
	* Gets an instance of the MediaSound class.
	 * @param location Location path used by MediaSound.
	 * @return Media sound data
	 				//java.lang.IllegalArgumentException - Illegal value is specified in location parameter
	 */
	public static final MediaSound getSound(String location) 
	{
		return new MediaSoundImpl(location);
	}
}
