/*
 * Wraps one native sound handle in soundID: use() turns loaded bytes into a native sound, the
 * playback methods forward to static native functions keyed by that handle, and unuse() and
 * dispose() stop playback and release it. A soundID of -1 means no native sound is held. Most
 * public methods first check ready() from the parent and throw UIException ILLEGAL_STATE if it is
 * false, while getCurrentTime() returns 0 instead. The static initializer runs the native init()
 * once when the class is loaded, before any instance can make another native call.
 */
package com.ixvano.ui;

class MediaSoundImpl extends MediaDataImpl implements MediaSound {
    MediaSoundImpl(String location) {
        super(location);
    }
    
    void use(byte[] data) {
        // The native sound is built from the whole array (offset 0, full length), and the returned
        // handle is what every later native call in this class is keyed by.
        this.soundID = createSound(data, 0, data.length);
    }
    
    public void unuse() {
        // Stopping is tried only when ready() holds, because stop() throws on an unusable sound,
        // and only when there is playback to end.
        if (ready() && (isPlaying(this.soundID) || isPause()))
            stop(); 
        // The parent is released first, and then the native sound is freed.
        super.unuse();
        // The sound is made again by the next use().
        if (this.soundID != -1) {
            disposeSound(this.soundID);
            this.soundID = -1;
        }
    }
    
    public void play(AudioPresenter presenter) {
        if (!ready())
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable"); 
        // Any current playback is stopped so that the sync event and attributes below apply to a
        // fresh start.
        if (isPlaying(this.soundID))
            stop(this.soundID); 
        setSyncEvent(this.soundID, presenter.syncMode, presenter.syncChannel, presenter.syncKey);
        // Each presenter field is pushed again under its own numeric attribute code on every call,
        // so changes made to the presenter between plays take effect.
        setAttribute(this.soundID, 130, presenter.keyShift);
        setAttribute(this.soundID, 128, presenter.loop);
        setAttribute(this.soundID, 132, presenter.panpot);
        setAttribute(this.soundID, 129, presenter.tempo);
        setAttribute(this.soundID, 133, presenter.track_assignment);
        setAttribute(this.soundID, 131, presenter.volume);
        play(this.soundID, presenter.priority);
    }
    
    /**
     * Works like play(), but the native call starts from the given position.
     */
    public void playPos(AudioPresenter presenter, int position) {
        if (!ready())
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable"); 
        if (isPlaying(this.soundID))
            stop(this.soundID); 
        setSyncEvent(this.soundID, presenter.syncMode, presenter.syncChannel, presenter.syncKey);
        setAttribute(this.soundID, 130, presenter.keyShift);
        setAttribute(this.soundID, 128, presenter.loop);
        setAttribute(this.soundID, 132, presenter.panpot);
        setAttribute(this.soundID, 129, presenter.tempo);
        setAttribute(this.soundID, 133, presenter.track_assignment);
        setAttribute(this.soundID, 131, presenter.volume);
        playPos(this.soundID, presenter.priority, position);
    }
    
    public void pause(AudioPresenter presenter) {
        if (!ready())
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable"); 
        // A sound that is stopped or already paused is left as it is, with no error.
        if (isPlaying(this.soundID))
            pause(this.soundID); 
    }
    
    public void restart(AudioPresenter presenter) {
        if (!ready())
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable"); 
        // Only a paused sound is resumed; in any other state the call does nothing.
        if (isPause(this.soundID))
            restart(this.soundID); 
    }
    
    public void stop() {
        if (!ready())
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable"); 
        // Unlike unuse(), the native stop is issued without checking whether the sound is playing.
        stop(this.soundID);
    }
    
    public boolean isPlaying() {
        if (!ready())
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable"); 
        return isPlaying(this.soundID);
    }
    
    public boolean isPause() {
        if (!ready())
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable"); 
        return isPause(this.soundID);
    }
    
    public void dispose() {
        super.dispose();
        // The -1 check lets a second dispose(), or one after unuse(), skip the native release.
        if (this.soundID != -1) {
            disposeSound(this.soundID);
            this.soundID = -1;
        } 
    }
    
    int getCurrentTime() {
        // Reports 0 rather than throwing when the sound is not usable.
        if (!ready())
            return 0; 
        return getCurrentTime(this.soundID);
    }
    
    public void setAttribute(AudioPresenter presenter, int attr, int value) {
        if (!ready())
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable"); 
        // The raw attribute code is applied at once, but the next play() or playPos() overwrites
        // codes 128 to 133 with the presenter's values.
        setAttribute(this.soundID, attr, value);
    }
    
    private static native void init();
    
    private static native int createSound(byte[] data, int offset, int length);
    
    private static native void setSyncEvent(int soundID, boolean mode, int channel, int key);
    
    private static native void play(int soundID, int priority);
    
    private static native void playPos(int soundID, int priority, int position);
    
    private static native void pause(int soundID);
    
    private static native void restart(int soundID);
    
    private static native boolean isPlaying(int soundID);
    
    private static native boolean isPause(int soundID);
    
    private static native void stop(int soundID);
    
    private static native void disposeSound(int soundID);
    
    private static native int getCurrentTime(int soundID);
    
    private static native void setAttribute(int soundID, int attr, int value);
    
    static {
        // Runs once at class initialization, before any instance exists.
        init();
    }
    
    private Object finalizer = null;
    
    /**
     * Handle of the native sound, or -1 when none has been created or it has been released.
     */
    int soundID = -1;
}
