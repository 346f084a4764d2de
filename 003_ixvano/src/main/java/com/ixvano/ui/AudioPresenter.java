/*
 * Keeps the playback attributes for one sound and forwards play, stop, pause, restart, positioned
 * play and attribute changes to the MediaSoundImpl set through setSound or setData. setSound
 * registers the presenter in a static table keyed by sound ID, and fireMediaEvent uses that table
 * to route events to the presenter's listener. Every playback method throws UIException
 * ILLEGAL_STATE until a sound is set. setAttribute range-checks and stores values here first, then
 * pushes most of them to the sound if one is set.
 */
package com.ixvano.ui;

import java.util.Hashtable;

/**
 * 音声出力APIを定義する。
 */
public class AudioPresenter implements MediaPresenter {

	/**
	 * Attribute keys accepted by setAttribute; PRIORITY and SYNC_MODE are only stored in this
	 * object and never forwarded to the sound.
	 */
	public static int PRIORITY = 1;

  public final static int MIN_PRIORITY = 1;

  public final static int NORM_PRIORITY = 5;

  public final static int MAX_PRIORITY = 10;


  public static int SYNC_MODE = 2;

  public final static int ATTR_SYNC_OFF = 0;

  public final static int ATTR_SYNC_ON = 1;

  public final static int TRANSPOSE_KEY = 3;

  public final static int SET_VOLUME = 4;

  public final static int CHANGE_TEMPO = 5;

  protected final static int MIN_VENDOR_ATTR = 64;

  protected final static int MAX_VENDOR_ATTR = 127;

  public final static int AUDIO_PLAYING = 1;

  public final static int AUDIO_STOPPED = 2;

  public final static int AUDIO_COMPLETE = 3;

  public final static int AUDIO_SYNC = 4;

  public final static int AUDIO_PAUSED = 5;

  public final static int AUDIO_RESTARTED = 6;

  protected final static int MIN_VENDOR_AUDIO_EVENT = 64;

  protected final static int MAX_VENDOR_AUDIO_EVENT = 127;

  public final static int MIN_OPTION_ATTR = 128;

  public final static int MAX_OPTION_ATTR = 255;

  // コンストラクタ
  protected AudioPresenter() {
  	priority = 5;
  	syncMode = false;
  	keyShift = 0;
  	loop = -1;
  	panpot = 64;
  	tempo = 0;
  	track_assignment = -1;
  	volume = 100;
  	port = 0;
  }
  
  /**
   * Same defaults as the protected constructor but with the given port; reached only through
   * getAudioPresenter(int).
   */
  private AudioPresenter(int _port){
    priority = 5;
    syncMode = false;
    keyShift = 0;
    loop = -1;
    panpot = 64;
    tempo = 0;
    track_assignment = -1;
    volume = 100;
    port = _port;
  }

  public static AudioPresenter getAudioPresenter() {
    return new AudioPresenter();
  }

  public static AudioPresenter getAudioPresenter(int port) {
  	return new AudioPresenter(port);
  }
  
  public int getCurrentTime() {
    if(mediaSound == null){
    	throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not set");
    }
    // The stored sound is always a MediaSoundImpl, since setSound rejects any other type, so this
    // cast cannot fail.
    MediaSoundImpl soundImpl = (MediaSoundImpl) mediaSound;
    return soundImpl.getCurrentTime();
  }

  public MediaResource getMediaResource() {
    return mediaSound;
  }

  public void play() {
    if(mediaSound == null){
    	throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not set");
    }
    MediaSoundImpl soundImpl = (MediaSoundImpl) mediaSound;
    soundImpl.play(this);
    return;
  }

  /**
   * Unknown attribute numbers fall through every branch and are silently ignored; each branch
   * validates before storing, so a rejected value leaves the old one in place.
   */
  public void setAttribute(int attribute, int value) {
    if (attribute == AudioPresenter.PRIORITY) {
      if (value > AudioPresenter.MAX_PRIORITY || value < AudioPresenter.MIN_PRIORITY) {
      	throw new IllegalArgumentException("Invalid attribute value");
      }
      priority = value;
    }
    else if (attribute == AudioPresenter.SYNC_MODE) {
      if (value != AudioPresenter.ATTR_SYNC_ON && value != AudioPresenter.ATTR_SYNC_OFF) {
      	throw new IllegalArgumentException("Invalid attribute value");
      }
      syncMode = (value == AudioPresenter.ATTR_SYNC_ON);
    }
    else if (attribute == AudioPresenter.TRANSPOSE_KEY) {
    	// TRANSPOSE_KEY is stored without a range check and forwarded when a sound is set;
    	// attribute 130 below does the same with keyShift.
    	keyShift = value;
    	if(mediaSound != null){
    		((MediaSoundImpl) mediaSound).setAttribute(this, attribute, value);
    	}
    }
    else if (attribute == AudioPresenter.SET_VOLUME) {
      if (value < 0 || value > 100) {
      	throw new IllegalArgumentException("Invalid attribute value");
      }
      volume = value;
      if(mediaSound != null){
    		((MediaSoundImpl) mediaSound).setAttribute(this, attribute, value);
    	}
    }
    else if (attribute == AudioPresenter.CHANGE_TEMPO) {
      // CHANGE_TEMPO accepts 25 to 400 and writes the same tempo field as attribute 129, which
      // accepts -32 to 32, so whichever was set last wins.
      if (value < 25 || value > 400) {
      	throw new IllegalArgumentException("Invalid attribute value");
      }
      tempo = value;
      if(mediaSound != null){
    		((MediaSoundImpl) mediaSound).setAttribute(this, attribute, value);
    	}
    }
    else if (attribute == 130) {
    	keyShift = value;
    	if(mediaSound != null){
    		((MediaSoundImpl) mediaSound).setAttribute(this, attribute, value);
    	}
    }
    else if (attribute == 128) {
    	// Attribute 128 stores loop with no range check and, unlike most branches, is not
    	// forwarded to the sound.
    	loop = value;
    }
    else if (attribute == 132) {
      if (value < 0 || value > 127) {
      	throw new IllegalArgumentException("Invalid attribute value");
      }
    	panpot = value;
    	if(mediaSound != null){
    		((MediaSoundImpl) mediaSound).setAttribute(this, attribute, value);
    	}
    }
    else if (attribute == 129) {
      if (value < -32 || value > 32) {
      	throw new IllegalArgumentException("Invalid attribute value");
      }
      tempo = value;
      if(mediaSound != null){
    		((MediaSoundImpl) mediaSound).setAttribute(this, attribute, value);
    	}
    }
    else if (attribute == 133) {
    	if((value < -1) || (value > 3)){
    		throw new IllegalArgumentException("Invalid attribute value");
    	}
    	// Track assignment accepts -1 to 3; -1 is also the constructor default.
    	track_assignment = value;
    	if(mediaSound != null){
    		((MediaSoundImpl) mediaSound).setAttribute(this, attribute, value);
    	}
    }
    else if (attribute == 131) {
      if (value < 0 || value > 127) {
      	throw new IllegalArgumentException("Invalid attribute value");
      }
      // Attribute 131 shares the volume field with SET_VOLUME but allows 0 to 127 instead of 0 to
      // 100.
      volume = value;
      if(mediaSound != null){
    		((MediaSoundImpl) mediaSound).setAttribute(this, attribute, value);
    	}
    }
    return;
  }

  public void setSyncEvent(int channel, int key) {
    // Only stored; this class does not read syncChannel or syncKey itself.
    syncChannel = channel;
    syncKey = key;
    return;
  }

  public void setData(MediaData mediadata) {
    if(mediadata == null){
    	throw new NullPointerException();
    }
    // Only MediaSound data is accepted; it is handed to setSound, which applies the remaining
    // checks.
    if(mediadata instanceof MediaSound){
    	setSound((MediaSound) mediadata);
    }else{
    	throw new UIException(UIException.UNSUPPORTED_FORMAT);
    }
    return;
  }

  public void setMediaListener(MediaListener medialistener) {
    listener = medialistener;
    return;
  }

  public void setSound(MediaSound sound) {
  	if(sound == null){
  		throw new NullPointerException();
  	}
  	// Replacing the sound is refused while the current one is both ready and playing.
  	if(mediaSound instanceof MediaSoundImpl){
  		MediaSoundImpl soundImpl = (MediaSoundImpl) mediaSound;
  		if(soundImpl.ready() && soundImpl.isPlaying()){
  			throw new UIException(UIException.ILLEGAL_STATE, "Can't set media sound while playing");
  		}
  	}
    if(sound instanceof MediaSoundImpl){
    	MediaSoundImpl soundImpl = (MediaSoundImpl) sound;
    	// The new sound must be ready; if it is not, mediaSound keeps its previous value and
    	// nothing is registered.
    	if(soundImpl.ready()){
    		mediaSound = sound;
    	}else{
    		throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable");
    	}
    	int soundId = soundImpl.soundID;
    	// Registers this presenter under the sound's ID, replacing any presenter registered
    	// earlier for that ID; the entry for a previously set sound is not removed.
    	presenters.put(new Integer(soundId), this);
    }else{
    	throw new UIException(UIException.UNSUPPORTED_FORMAT, "Unknown media sound");
    }
    return;
  }

  public void stop() {
    if(mediaSound == null){
    	throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not set");
    }
    MediaSoundImpl soundImpl = (MediaSoundImpl) mediaSound;
    soundImpl.stop();
    return;
  }

  public void play(int time) {
    if(mediaSound == null){
    	throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not set");
    }
    MediaSoundImpl soundImpl = (MediaSoundImpl) mediaSound;
    soundImpl.playPos(this, time);
    return;
  }

  public void pause() {
    if(mediaSound == null){
    	throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not set");
    }
    MediaSoundImpl soundImpl = (MediaSoundImpl) mediaSound;
    soundImpl.pause(this);
    return;
  }

  public void restart() {
    if(mediaSound == null){
    	throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not set");
    }
    MediaSoundImpl soundImpl = (MediaSoundImpl) mediaSound;
    soundImpl.restart(this);
    return;
  }

  /**
   * Looks the presenter up by sound ID; events for unregistered IDs, or for presenters without a
   * listener, are dropped. Integer keys compare by value, so a new Integer matches the key stored
   * by setSound.
   */
  static void fireMediaEvent(int event, int soundId) {

    AudioPresenter audiopresenter = (AudioPresenter)presenters.get(new Integer(soundId));
    if(audiopresenter != null){
      MediaListener mediaListener = audiopresenter.listener;
      if(mediaListener != null){
        mediaListener.mediaAction(audiopresenter, event, soundId);
      }
    }
  }

  private MediaSound mediaSound;

  private MediaListener listener;

  boolean syncMode;

  int syncChannel;

  int syncKey;

  int priority;

  int port;

  int keyShift;

  int tempo;

  int volume;

  int timePos;

  boolean ap2KeyShiftPriority;

  boolean ap2TempoPriority;

  boolean ap2VolumePriority;

  int ap2_keyShift;

  int ap2_tempo;

  int ap2_volume;

  int loop;
  int panpot;
  int track_assignment;

  /**
   * Shared by all presenters and filled only by setSound.
   */
  private static Hashtable presenters = new Hashtable();


}
