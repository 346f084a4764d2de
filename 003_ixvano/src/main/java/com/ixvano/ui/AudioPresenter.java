package com.ixvano.ui;

import java.util.Hashtable;

/**
 * 音声出力APIを定義する。
 */
public class AudioPresenter implements MediaPresenter {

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

  public void setAttribute(int field1, int field2) {
    if (field1 == AudioPresenter.PRIORITY) {
      if (field2 > AudioPresenter.MAX_PRIORITY || field2 < AudioPresenter.MIN_PRIORITY) {
      	throw new IllegalArgumentException("Invalid attribute value");
      }
      priority = field2;
    }
    else if (field1 == AudioPresenter.SYNC_MODE) {
      if (field2 != AudioPresenter.ATTR_SYNC_ON && field2 != AudioPresenter.ATTR_SYNC_OFF) {
      	throw new IllegalArgumentException("Invalid attribute value");
      }
      syncMode = (field2 == AudioPresenter.ATTR_SYNC_ON);
    }
    else if (field1 == AudioPresenter.TRANSPOSE_KEY) {
    	keyShift = field2;
    	if(mediaSound != null){
    		((MediaSoundImpl) mediaSound).setAttribute(this, field1, field2);
    	}
    }
    else if (field1 == AudioPresenter.SET_VOLUME) {
      if (field2 < 0 || field2 > 100) {
      	throw new IllegalArgumentException("Invalid attribute value");
      }
      volume = field2;
      if(mediaSound != null){
    		((MediaSoundImpl) mediaSound).setAttribute(this, field1, field2);
    	}
    }
    else if (field1 == AudioPresenter.CHANGE_TEMPO) {
      if (field2 < 25 || field2 > 400) {
      	throw new IllegalArgumentException("Invalid attribute value");
      }
      tempo = field2;
      if(mediaSound != null){
    		((MediaSoundImpl) mediaSound).setAttribute(this, field1, field2);
    	}
    }
    else if (field1 == 130) {
    	keyShift = field2;
    	if(mediaSound != null){
    		((MediaSoundImpl) mediaSound).setAttribute(this, field1, field2);
    	}
    }
    else if (field1 == 128) {
    	loop = field2;
    }
    else if (field1 == 132) {
      if (field2 < 0 || field2 > 127) {
      	throw new IllegalArgumentException("Invalid attribute value");
      }
    	panpot = field2;
    	if(mediaSound != null){
    		((MediaSoundImpl) mediaSound).setAttribute(this, field1, field2);
    	}
    }
    else if (field1 == 129) {
      if (field2 < -32 || field2 > 32) {
      	throw new IllegalArgumentException("Invalid attribute value");
      }
      tempo = field2;
      if(mediaSound != null){
    		((MediaSoundImpl) mediaSound).setAttribute(this, field1, field2);
    	}
    }
    else if (field1 == 133) {
    	if((field2 < -1) || (field2 > 3)){
    		throw new IllegalArgumentException("Invalid attribute value");
    	}
    	track_assignment = field2;
    	if(mediaSound != null){
    		((MediaSoundImpl) mediaSound).setAttribute(this, field1, field2);
    	}
    }
    else if (field1 == 131) {
      if (field2 < 0 || field2 > 127) {
      	throw new IllegalArgumentException("Invalid attribute value");
      }
      volume = field2;
      if(mediaSound != null){
    		((MediaSoundImpl) mediaSound).setAttribute(this, field1, field2);
    	}
    }
    return;
  }

  public void setSyncEvent(int channel, int key) {
    syncChannel = channel;
    syncKey = key;
    return;
  }

  public void setData(MediaData mediadata) {
    if(mediadata == null){
    	throw new NullPointerException();
    }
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

  public void setSound(MediaSound mediasound) {
  	if(mediasound == null){
  		throw new NullPointerException();
  	}
  	if(mediaSound instanceof MediaSoundImpl){
  		MediaSoundImpl soundImpl = (MediaSoundImpl) mediaSound;
  		if(soundImpl.ready() && soundImpl.isPlaying()){
  			throw new UIException(UIException.ILLEGAL_STATE, "Can't set media sound while playing");
  		}
  	}
    if(mediasound instanceof MediaSoundImpl){
    	MediaSoundImpl soundImpl = (MediaSoundImpl) mediasound;
    	if(soundImpl.ready()){
    		mediaSound = mediasound;
    	}else{
    		throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable");
    	}
    	int soundId = soundImpl.soundID;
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

  static void fireMediaEvent(int event, int soundId) {

    Integer soundID = new Integer(soundId);
    AudioPresenter audiopresenter = (AudioPresenter)presenters.get(soundID);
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

  private static Hashtable presenters = new Hashtable();


}
