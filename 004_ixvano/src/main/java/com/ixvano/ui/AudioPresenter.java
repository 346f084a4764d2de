/*
 * Plays a MediaSound and keeps its playback attributes. setSound and setData check and attach a
 * ready sound, and play, stop, pause and restart forward to MediaSoundImpl. setAttribute stores a
 * value and, for most attributes, pushes it straight to the sound while it is playing. A static
 * table maps each sound id to the presenter that last set it, which is how the static
 * fireMediaEvent and fireA3dEvent find the listener for an event. The Audio3D object is created
 * lazily and told about each new sound.
 */
package com.ixvano.ui;

import java.util.Hashtable;

public class AudioPresenter implements MediaPresenter {

    /**
     * Port -1 marks a presenter made without a synth port; the loop, panpot and track attributes
     * are stored only for such presenters. Volumes and tempos start at 100, panpot at 64, and
     * timePos -1 means no start position is recorded.
     */
    protected AudioPresenter() {
        port = -1;
        priority = NORM_PRIORITY;
        syncMode = false;
        keyShift = 0;
        tempo = 100;
        volume = 100;
        timePos = -1;

        ap2KeyShiftPriority = false;
        ap2TempoPriority = false;
        ap2VolumePriority = false;

        ap2_keyShift = 0;
        ap2_tempo = 100;
        ap2_volume = 100;

        loop = -1;
        panpot = 64;
        track_assignment = -1;
    }

    private AudioPresenter(int p) {
        port = p;
        priority = NORM_PRIORITY;
        syncMode = false;
        keyShift = 0;
        tempo = 100;
        volume = 100;
        timePos = -1;

        ap2KeyShiftPriority = false;
        ap2TempoPriority = false;
        ap2VolumePriority = false;

        ap2_keyShift = 0;
        ap2_tempo = 100;
        ap2_volume = 100;

        loop = -1;
        panpot = 64;
        track_assignment = -1;
    }

    public static AudioPresenter getAudioPresenter() {
        return new AudioPresenter();
    }

    /**
     * Accepts ports 0 to 3 and refuses, for example, 4 or -1, so a port of -1 can only come from
     * the no-argument factory.
     */
    public static AudioPresenter getAudioPresenter(int synthPort) {
        if(synthPort < 0 || synthPort > 3) {
            throw new IllegalArgumentException("Invalid port number");
        } else {
            return new AudioPresenter(synthPort);
        }
    }


    public int getCurrentTime() {
        if(mediaSound == null) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not set");
        } else if(((MediaSoundImpl)mediaSound).ready()) {
            return ((MediaSoundImpl)mediaSound).getCurrentTime();
        } else {
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable");
        }
    }

    public MediaResource getMediaResource() {
        return (MediaResource)mediaSound;
    }

    /**
     * If the sound is already playing and play(int) recorded a position, playback restarts from
     * that position. Otherwise the recorded position is dropped and play starts normally.
     */
    public void play() {
        if(mediaSound == null) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not set");
        }
        if(mediaSound instanceof MediaSoundImpl){
            MediaSoundImpl tempSound = (MediaSoundImpl)mediaSound;
            if(!tempSound.ready()) {
                throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable");
            } else if(tempSound.isPlaying() && timePos != -1) {
                tempSound.playPos(this, timePos);
            } else {
                timePos = -1;
                tempSound.play(this);
            }
        }
    }

    /**
     * Each attribute is range-checked before anything changes, and codes not listed here return
     * without effect. PRIORITY, SYNC_MODE and track assignment are left unchanged, without error,
     * while the sound plays. The other attributes are stored and, except loop, sent to the sound
     * at once if it is playing; otherwise they are only stored.
     */
    public void setAttribute(int attribute, int value) {
        if(attribute == PRIORITY) {
            if(value > MAX_PRIORITY || value < MIN_PRIORITY) {
                throw new IllegalArgumentException("Invalid attribute value");
            }
            if(mediaSound instanceof MediaSoundImpl) {
                MediaSoundImpl tempSound = (MediaSoundImpl)mediaSound;
                if(tempSound.ready() && tempSound.isPlaying()){
                    return;
                }
            }
            priority = value;
            return;
        }
        if(attribute == SYNC_MODE) {
            if(value != ATTR_SYNC_ON && value != ATTR_SYNC_OFF) {
                throw new IllegalArgumentException("Invalid attribute value");
            }
            if(mediaSound instanceof MediaSoundImpl) {
                MediaSoundImpl tempSound = (MediaSoundImpl)mediaSound;
                if(tempSound.ready() && tempSound.isPlaying()){
                    return;
                }
            }
            syncMode = value == ATTR_SYNC_ON;
            return;
        }
        if(attribute == TRANSPOSE_KEY) {
            keyShift = value;
            // The standard key, volume and tempo attributes clear their paired ap2 flag, and
            // option codes 129 to 131 set it, so each flag records which of the two values was set
            // last.
            ap2KeyShiftPriority = false;
            if(mediaSound instanceof MediaSoundImpl) {
                MediaSoundImpl tempSound = (MediaSoundImpl)mediaSound;
                if(tempSound.ready() && tempSound.isPlaying()){
                    ((MediaSoundImpl)mediaSound).setAttribute(this, attribute, keyShift);
                }
            }
            return;
        }
        if(attribute == SET_VOLUME) {
            if(value > 100 || value < 0) {
                throw new IllegalArgumentException("Invalid attribute value");
            }
            volume = value;
            ap2VolumePriority = false;
            if(mediaSound instanceof MediaSoundImpl) {
                MediaSoundImpl tempSound = (MediaSoundImpl)mediaSound;
                if(tempSound.ready() && tempSound.isPlaying()){
                    ((MediaSoundImpl)mediaSound).setAttribute(this, attribute, volume);
                }
            }
            return;
        }
        if(attribute == CHANGE_TEMPO) {
            if(value > 400 || value < 25) {
                throw new IllegalArgumentException("Invalid attribute value");
            }
            tempo = value;
            ap2TempoPriority = false;
            if(mediaSound instanceof MediaSoundImpl) {
                MediaSoundImpl tempSound = (MediaSoundImpl)mediaSound;
                if(tempSound.ready() && tempSound.isPlaying()){
                    ((MediaSoundImpl)mediaSound).setAttribute(this, attribute, tempo);
                }
            }
            return;
        }

        // ループ回数
        if(attribute == 128) {
            if(value< -1 || value > 255) {
                throw new IllegalArgumentException("Invalid attribute value");
            }
            if(port == -1) {
                loop = value;
                return;
            }
            return;
        }
        // テンポ変化量
        if(attribute == 129) {
            // No range check is applied. The value is an offset from 100: for example, -20 gives
            // ap2_tempo 80 and 50 gives 150.
            ap2_tempo = 100 + value;
            ap2TempoPriority = true;
            if(mediaSound instanceof MediaSoundImpl) {
                MediaSoundImpl tempSound = (MediaSoundImpl)mediaSound;
                if(tempSound.ready() && tempSound.isPlaying()){
                    ((MediaSoundImpl)mediaSound).setAttribute(this, attribute, ap2_tempo);
                }
            }
            return;
        }
        // キーシフト
        if(attribute == 130) {
            ap2_keyShift = value;
            ap2KeyShiftPriority = true;
            if(mediaSound instanceof MediaSoundImpl) {
                MediaSoundImpl tempSound = (MediaSoundImpl)mediaSound;
                if(tempSound.ready() && tempSound.isPlaying()){
                    ((MediaSoundImpl)mediaSound).setAttribute(this, attribute, ap2_keyShift);
                }
            }
            return;
        }
        // 音量
        if(attribute == 131) {
            if(value< 0 || value > 127) {
                throw new IllegalArgumentException("Invalid attribute value");
            }
            ap2_volume = value;
            ap2VolumePriority = true;
            if(mediaSound instanceof MediaSoundImpl) {
                MediaSoundImpl tempSound = (MediaSoundImpl)mediaSound;
                if(tempSound.ready() && tempSound.isPlaying()){
                    ((MediaSoundImpl)mediaSound).setAttribute(this, attribute, ap2_volume);
                }
            }
            return;
        }
        // パンポット
        if(attribute == 132) {
            if(value< 0 || value > 127) {
                throw new IllegalArgumentException("Invalid attribute value");
            }
            // On a port presenter the value is validated and then dropped.
            if(port == -1) {
                panpot = value;
            }
            else
            {
                return;
            }
            if(mediaSound instanceof MediaSoundImpl) {
                MediaSoundImpl tempSound = (MediaSoundImpl)mediaSound;
                if(tempSound.ready() && tempSound.isPlaying()){
                    ((MediaSoundImpl)mediaSound).setAttribute(this, attribute, panpot);
                }
            }
            return;
        }
        // トラック割り当て
        if(attribute == 133) {
            // The track value is sent to the sound only when a sound is set and not playing, the
            // reverse of the live attributes above.
            if(value < -1 || value > 3) {
                throw new IllegalArgumentException("Invalid attribute value");
            }
            if(mediaSound instanceof MediaSoundImpl) {
                MediaSoundImpl tempSound = (MediaSoundImpl)mediaSound;
                if(tempSound.ready() && tempSound.isPlaying()){
                    return;
                }
            }
            if(port == -1) {
                track_assignment = value;
                if(mediaSound instanceof MediaSoundImpl) {
                    ((MediaSoundImpl)mediaSound).setAttribute(this, attribute, track_assignment);
                }
            }
            return;
        }
    }

    /**
     * Channel and note are stored without any range check and are ignored while the sound plays.
     */
    public void setSyncEvent(int channelNumber, int noteNumber) {
        if(mediaSound instanceof MediaSoundImpl) {
            MediaSoundImpl tempSound = (MediaSoundImpl)mediaSound;
            if(tempSound.ready() && tempSound.isPlaying()){
                return;
            }
        }
        syncChannel = channelNumber;
        syncKey = noteNumber;
    }

    /**
     * Only ready MediaSound data is accepted; setSound then repeats the play-state and readiness
     * checks on the same object.
     */
    public void setData(MediaData mdata) {
        if(mediaSound instanceof MediaSoundImpl) {
            MediaSoundImpl tempSound = (MediaSoundImpl)mediaSound;
            if(tempSound.ready() && (tempSound.isPlaying() || tempSound.isPause())) {
                throw new UIException(UIException.ILLEGAL_STATE, "Can't set media data while playing");
            }
        }
        if(mdata == null) {
            throw new NullPointerException();
        } else if(!(mdata instanceof MediaSound)) {
            throw new UIException(UIException.UNSUPPORTED_FORMAT, "Unknown media data");
        } else if(!((MediaDataImpl)mdata).ready()) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media data is not usable");
        }
        setSound((MediaSound)mdata);
    }

    public void setMediaListener(MediaListener mlistener) {
        listener = mlistener;
    }

    /**
     * Registers this presenter under the sound id, replacing any presenter that set the same sound
     * before, so later events for that id reach only this one. Audio3D is told only if getAudio3D
     * was already called.
     */
    public void setSound(MediaSound sound) {
        if(mediaSound instanceof MediaSoundImpl) {
            MediaSoundImpl tempSound = (MediaSoundImpl)mediaSound;
            if(tempSound.ready() && (tempSound.isPlaying() || tempSound.isPause())) {
                throw new UIException(UIException.ILLEGAL_STATE, "Can't set media sound while playing");
            }
        }
        if(sound == null) {
            throw new NullPointerException();
        }
        if(!(sound instanceof MediaSoundImpl)) {
            throw new UIException(UIException.UNSUPPORTED_FORMAT, "Unknown media sound");
        }
        if(!((MediaSoundImpl)sound).ready()) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable");
        }
        mediaSound = sound;
        final int soundID = ((MediaSoundImpl)mediaSound).soundID;
        presenters.put(new Integer(soundID), this);
        if(a3d != null) {
            a3d.setSound(soundID);
        }
    }

    /**
     * Clears the recorded start position before stopping, so the next play() starts normally.
     */
    public void stop() {
        if(mediaSound == null) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not set");
        }
        if(mediaSound instanceof MediaSoundImpl && !((MediaSoundImpl)mediaSound).ready()) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable");
        }
        timePos = -1;
        ((MediaSoundImpl)mediaSound).stop();
    }

    /**
     * Records the time so that a later play() while the sound is still playing resumes from it;
     * stop clears it.
     */
    public void play(int time) {
        if(mediaSound == null) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not set");
        } else if(time < 0) {
            throw new IllegalArgumentException("Time is negative");
        }
        if(mediaSound instanceof MediaSoundImpl) {
            if(!((MediaSoundImpl)mediaSound).ready()) {
                throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable");
            }
            timePos = time;
            ((MediaSoundImpl)mediaSound).playPos(this, time);
        }
    }

    public void pause() {
        if(mediaSound == null) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not set");
        }
        if(mediaSound instanceof MediaSoundImpl && !((MediaSoundImpl)mediaSound).ready()) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable");
        } else {
            ((MediaSoundImpl)mediaSound).pause(this);
        }
    }

    public void restart() {
        if(mediaSound == null) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not set");
        }
        if(mediaSound instanceof MediaSoundImpl && !((MediaSoundImpl)mediaSound).ready()) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable");
        } else {
            ((MediaSoundImpl)mediaSound).restart(this);
        }
    }

    /**
     * Created on the first call and reused afterwards, so all callers share one Audio3D and the
     * units it reserved.
     */
    public Audio3D getAudio3D() {
        if(a3d == null) {
            a3d = new Audio3D(this);

        }
        return a3d;
    }

    /**
     * Looks up the presenter by sound id; events for an unregistered id, or for a presenter
     * without a listener, are dropped.
     */
    static void fireMediaEvent(int eventType, int soundID) {
        final AudioPresenter ap = (AudioPresenter)presenters.get(new Integer(soundID));
        if(ap != null){
            MediaListener listener = ap.listener;
            if(listener != null){
                listener.mediaAction(ap, eventType, soundID);
            }
        }
    }

    /**
     * Delivers the event to the Audio3D listener of the presenter registered for soundID, always
     * with 0 as the third argument.
     */
    static void fireA3dEvent(int a3dEvent, int soundID) {
        final AudioPresenter ap = (AudioPresenter)presenters.get(new Integer(soundID));
        if(ap != null){
            Audio3DListener a3dListener = ap.a3d.getListener();
            if(a3dListener != null) {
                a3dListener.audioAction(ap.a3d, a3dEvent, 0);
            }
        }
    }

    public static final int PRIORITY = 1;
    public static final int MIN_PRIORITY = 1;
    public static final int NORM_PRIORITY = 5;
    public static final int MAX_PRIORITY = 10;
    public static final int SYNC_MODE = 2;
    public static final int ATTR_SYNC_OFF = 0;
    public static final int ATTR_SYNC_ON = 1;
    public static final int TRANSPOSE_KEY = 3;
    public static final int SET_VOLUME = 4;
    public static final int CHANGE_TEMPO = 5;
    protected static final int MIN_VENDOR_ATTR = 64;
    protected static final int MAX_VENDOR_ATTR = 127;
    public static final int AUDIO_PLAYING = 1;
    public static final int AUDIO_STOPPED = 2;
    public static final int AUDIO_COMPLETE = 3;
    public static final int AUDIO_SYNC = 4;
    public static final int AUDIO_PAUSED = 5;
    public static final int AUDIO_RESTARTED = 6;
    protected static final int MIN_VENDOR_AUDIO_EVENT = 64;
    protected static final int MAX_VENDOR_AUDIO_EVENT = 127;
    /**
     * The numeric codes 128 to 133 handled in setAttribute fall within this option range.
     */
    public static final int MIN_OPTION_ATTR = 128;
    public static final int MAX_OPTION_ATTR = 255;

    private MediaSound mediaSound = null;
    private MediaListener listener = null;
    private Audio3D a3d = null;
    boolean syncMode, ap2TempoPriority, ap2KeyShiftPriority, ap2VolumePriority;
    int syncChannel, syncKey, priority, port, keyShift, tempo, volume, timePos, ap2_keyShift, ap2_tempo, ap2_volume, loop, panpot, track_assignment;

    /**
     * Shared by all presenters. Entries are added in setSound and are not removed anywhere in this
     * class.
     */
    private static Hashtable presenters = new Hashtable();
}
