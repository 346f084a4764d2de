package com.ixvano.ui;

import java.util.Hashtable;

/**
 * Controls playback of one sound resource and holds per-presenter settings. play, pause, restart,
 * stop and getCurrentTime require a sound set through setSound or setData and delegate to that
 * MediaSoundImpl, passing this presenter where the call takes one. setSound also registers the
 * presenter in a static table keyed by sound ID, which fireMediaEvent uses to route playback
 * events to the presenter's listener. setAttribute checks each value's range, stores it, and
 * forwards most of them to the sound when one is set.
 */
public class AudioPresenter implements MediaPresenter {

    protected static final int MIN_VENDOR_ATTR = 64;
    protected static final int MAX_VENDOR_ATTR = 127;
    public static final int MIN_OPTION_ATTR = 128;
    public static final int MAX_OPTION_ATTR = 255;

    public static final int ATTR_SYNC_OFF = 0;
    public static final int ATTR_SYNC_ON = 1;

public static final int AUDIO_PLAYING = 1;
public static final int AUDIO_STOPPED = 2;
public static final int AUDIO_COMPLETE = 3;
public static final int AUDIO_SYNC = 4;
public static final int AUDIO_PAUSED = 5;
public static final int AUDIO_RESTARTED = 6;

/**
 * Attribute IDs; setAttribute compares attr_id against the current values of these non-final
 * fields.
 */
public static int PRIORITY = 1;
public static int SYNC_MODE = 2;


protected static final int MAX_VENDOR_AUDIO_EVENT = 127;
protected static final int MIN_VENDOR_AUDIO_EVENT = 64;

    public static final int MIN_PRIORITY = 1;
    public static final int NORM_PRIORITY = 5;
    public static final int MAX_PRIORITY =10;

    /**
     * Defaults: loop -1, panpot 64 (middle of its 0..127 range), volume 100, tempo and key shift
     * 0, track assignment -1; priority starts at 5 from its field initializer.
     */
    protected AudioPresenter() {
        this.syncMode = false;
        this.keyShift = 0;
        this.loop = -1;
        this.panpot = 64;
        this.tempo = 0;
        this.track_assignment = -1;
        this.volume = 100;
    }

    /**
     * Each call returns a new presenter that is not yet in the routing table; only setSound adds
     * it.
     */
    public static AudioPresenter getAudioPresenter() {
        return new AudioPresenter();
    }

    public MediaResource getMediaResource() {
        return this.mediaSound;
    }

    public void play() {
        if (mediaSound == null)
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not set");
        ((MediaSoundImpl)mediaSound).play(this);
    }

    /**
     * Same precondition as play(); the position is passed through unchanged.
     */
    public void play(int time) {
        if (this.mediaSound == null) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not set");
        }
        ((MediaSoundImpl)mediaSound).playPos(this, time);
    }

    public void pause() {
        if (mediaSound == null)
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not set");
        ((MediaSoundImpl)mediaSound).pause(this);
    }

    public void restart() {
        if (mediaSound == null)
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not set");
        ((MediaSoundImpl)mediaSound).restart(this);
    }

    public int getCurrentTime() {
        if (mediaSound == null)
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not set");
        return ((MediaSoundImpl)mediaSound).getCurrentTime();
    }

    public void stop() {
        if (mediaSound == null)
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not set");
        ((MediaSoundImpl)mediaSound).stop();
    }

    /**
     * Only MediaSound data is accepted; anything else raises UNSUPPORTED_FORMAT.
     */
    public void setData(MediaData mediaData) {
        if (mediaData == null)
            throw new NullPointerException();

        if (mediaData instanceof MediaSound) {
            setSound((MediaSound)mediaData);
        } else {
            throw new UIException(UIException.UNSUPPORTED_FORMAT);
        }
    }

    public void setSound(MediaSound mediaSound) {
        if (mediaSound == null)
            throw new NullPointerException();

        // Replacing is refused only while the current sound is both ready and playing; a stopped
        // or unready one can be swapped.
        if (this.mediaSound instanceof MediaSoundImpl) {
            MediaSoundImpl impl = (MediaSoundImpl)this.mediaSound;
            if (impl.ready() && impl.isPlaying())
                throw new UIException(UIException.ILLEGAL_STATE, "Can't set media sound while playing");
        }

        // The new sound must be a ready MediaSoundImpl; the casts in the playback methods rely on
        // this check.
        if (mediaSound instanceof MediaSoundImpl) {
            if (! ((MediaSoundImpl)mediaSound).ready())
                throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable");

            this.mediaSound = mediaSound;
            int soundID = ((MediaSoundImpl)mediaSound).soundID;
            // Hashtable.put replaces any presenter already registered under this sound ID, so the
            // most recent setSound for a sound receives its events.
            presenters.put(new Integer(soundID), this);
        } else {
            throw new UIException(UIException.UNSUPPORTED_FORMAT, "Unknown media sound");
        }
    }

    public void setAttribute(int attr_id, int value) {
        // Unknown attribute IDs fall through every branch and are ignored; priority, sync mode and
        // loop are only stored, the others are also forwarded to a set sound.
        if (attr_id == PRIORITY) {

            if (value > MAX_PRIORITY || value < MIN_PRIORITY)
                throw new IllegalArgumentException("Invalid attribute value");

            this.priority = value;

        } else if (attr_id == SYNC_MODE) {

            if (value != ATTR_SYNC_ON && value != ATTR_SYNC_OFF)
                throw new IllegalArgumentException("Invalid attribute value");

            this.syncMode = (value == ATTR_SYNC_ON);

        } else if (attr_id == 130) {
            // key shift

            this.keyShift = value;

            // Key shift is stored without a range check.
            if (mediaSound != null) {
                ((MediaSoundImpl)mediaSound).setAttribute(this, attr_id, value);
            }

        } else if (attr_id == 128) {
            // loop

            this.loop = value;

        } else if (attr_id == 132) {
            // panpot

            if (value < 0 || value > 127)
                throw new IllegalArgumentException("Invalid attribute value");

            // Panpot accepts 0..127; a value of 128 throws before anything is stored.
            this.panpot = value;

            if (mediaSound != null) {
                ((MediaSoundImpl)mediaSound).setAttribute(this, attr_id, value);
            }


        } else if (attr_id == 129) {
            // tempo

            if (value < -32 || value > 32)
                throw new IllegalArgumentException("Invalid attribute value");

            // Tempo accepts -32..32 inclusive.
            this.tempo = value;

            if (mediaSound != null) {
                ((MediaSoundImpl)mediaSound).setAttribute(this, attr_id, value);
            }

        } else if (attr_id == 133) {
            // track assignment

            if (value < -1 || value > 3)
                throw new IllegalArgumentException("Invalid attribute value");

            // Track assignment accepts -1..3.
            this.track_assignment = value;

            if (mediaSound != null) {
                ((MediaSoundImpl)mediaSound).setAttribute(this, attr_id, value);
            }

        } else if (attr_id == 131) {
            // volume

            if (value < 0 || value > 127)
                throw new IllegalArgumentException("Invalid attribute value");

            // Volume accepts 0..127, the same range as panpot.
            this.volume = value;

            if (mediaSound != null) {
                ((MediaSoundImpl)mediaSound).setAttribute(this, attr_id, value);
            }

        }
    }

    /**
     * Stores the sync track and event number without checking or forwarding them.
     */
    public void setSyncEvent(int trackNumber, int EventNumber) {
        this.syncChannel = trackNumber;
        this.syncKey = EventNumber;
    }

    public void setMediaListener(MediaListener listener) {
        this.listener = listener;
    }

    /**
     * Events for a sound ID with no registered presenter, or for a presenter without a listener,
     * are dropped; the listener runs on the caller's thread.
     */
    static void fireMediaEvent(int event_id, int soundID) {
        AudioPresenter presenter = (AudioPresenter)presenters.get(new Integer(soundID));

        if (presenter != null) {
            MediaListener listener = presenter.listener;
            if (listener != null) {
                listener.mediaAction(presenter, event_id, soundID);
            }
        }
    }

    private MediaSound  mediaSound;

    private MediaListener  listener;

    boolean syncMode;

    int syncChannel;

    int syncKey;
    
    int priority = 5;


    int keyShift;

    int loop;

    int panpot;

    int tempo;

    int track_assignment;

    int volume;

    /**
     * Maps an Integer sound ID to the presenter that last set that sound; shared by all
     * presenters.
     */
    private static Hashtable    presenters = new Hashtable();
}
