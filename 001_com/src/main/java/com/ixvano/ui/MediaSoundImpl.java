package com.ixvano.ui;

/**
 * Wraps one native sound handle kept in soundID. The value -1 means no handle exists, either not
 * yet created or already disposed.
 */
class MediaSoundImpl extends MediaDataImpl implements MediaSound {
    MediaSoundImpl(String paramString) {
        super(paramString);
    }
    
    void use(byte[] paramArrayOfbyte) {
        // The whole array is passed to the native side. A null array throws NullPointerException
        // on its length before any native call is made.
        this.soundID = createSound(paramArrayOfbyte, 0, paramArrayOfbyte.length);
    }
    
    public void unuse() {
        // ready() is checked first so that isPause() cannot throw here. Playback is stopped only
        // while it is playing or paused.
        if (ready() && (isPlaying(this.soundID) || isPause()))
            stop(); 
        super.unuse();
        // The sound is made again by the next use().
        if (this.soundID != -1) {
            disposeSound(this.soundID);
            this.soundID = -1;
        }
    }
    
    public void play(AudioPresenter paramAudioPresenter) {
        if (!ready())
            throw new UIException(1, "Media sound is not usable"); 
        // Any current playback is stopped first, so play always starts over rather than resuming.
        if (isPlaying(this.soundID))
            stop(this.soundID); 
        // Sync and every attribute are pushed from the presenter on each play, so presenter
        // changes made since the last play take effect.
        setSyncEvent(this.soundID, paramAudioPresenter.syncMode, paramAudioPresenter.syncChannel, paramAudioPresenter.syncKey);
        setAttribute(this.soundID, 130, paramAudioPresenter.keyShift);
        setAttribute(this.soundID, 128, paramAudioPresenter.loop);
        setAttribute(this.soundID, 132, paramAudioPresenter.panpot);
        setAttribute(this.soundID, 129, paramAudioPresenter.tempo);
        setAttribute(this.soundID, 133, paramAudioPresenter.track_assignment);
        setAttribute(this.soundID, 131, paramAudioPresenter.volume);
        play(this.soundID, paramAudioPresenter.priority);
    }
    
    public void playPos(AudioPresenter paramAudioPresenter, int paramInt) {
        if (!ready())
            throw new UIException(1, "Media sound is not usable"); 
        if (isPlaying(this.soundID))
            stop(this.soundID); 
        setSyncEvent(this.soundID, paramAudioPresenter.syncMode, paramAudioPresenter.syncChannel, paramAudioPresenter.syncKey);
        setAttribute(this.soundID, 130, paramAudioPresenter.keyShift);
        setAttribute(this.soundID, 128, paramAudioPresenter.loop);
        setAttribute(this.soundID, 132, paramAudioPresenter.panpot);
        setAttribute(this.soundID, 129, paramAudioPresenter.tempo);
        setAttribute(this.soundID, 133, paramAudioPresenter.track_assignment);
        setAttribute(this.soundID, 131, paramAudioPresenter.volume);
        playPos(this.soundID, paramAudioPresenter.priority, paramInt);
    }
    
    public void pause(AudioPresenter paramAudioPresenter) {
        if (!ready())
            throw new UIException(1, "Media sound is not usable"); 
        // This is a no-op unless the sound is playing.
        if (isPlaying(this.soundID))
            pause(this.soundID); 
    }
    
    public void restart(AudioPresenter paramAudioPresenter) {
        if (!ready())
            throw new UIException(1, "Media sound is not usable"); 
        // This is a no-op unless the sound is paused.
        if (isPause(this.soundID))
            restart(this.soundID); 
    }
    
    public void stop() {
        if (!ready())
            throw new UIException(1, "Media sound is not usable"); 
        stop(this.soundID);
    }
    
    public boolean isPlaying() {
        if (!ready())
            throw new UIException(1, "Media sound is not usable"); 
        return isPlaying(this.soundID);
    }
    
    public boolean isPause() {
        if (!ready())
            throw new UIException(1, "Media sound is not usable"); 
        return isPause(this.soundID);
    }
    
    public void dispose() {
        super.dispose();
        // super.dispose() runs first. Resetting soundID to -1 makes a second dispose skip the
        // native release.
        if (this.soundID != -1) {
            disposeSound(this.soundID);
            this.soundID = -1;
        } 
    }
    
    int getCurrentTime() {
        // Unlike the public methods, this returns 0 instead of throwing when the sound is not
        // usable.
        if (!ready())
            return 0; 
        return getCurrentTime(this.soundID);
    }
    
    public void setAttribute(AudioPresenter paramAudioPresenter, int paramInt1, int paramInt2) {
        if (!ready())
            throw new UIException(1, "Media sound is not usable"); 
        setAttribute(this.soundID, paramInt1, paramInt2);
    }
    
    private static native void init();
    
    private static native int createSound(byte[] paramArrayOfbyte, int paramInt1, int paramInt2);
    
    private static native void setSyncEvent(int paramInt1, boolean paramBoolean, int paramInt2, int paramInt3);
    
    private static native void play(int paramInt1, int paramInt2);
    
    private static native void playPos(int paramInt1, int paramInt2, int paramInt3);
    
    private static native void pause(int paramInt);
    
    private static native void restart(int paramInt);
    
    private static native boolean isPlaying(int paramInt);
    
    private static native boolean isPause(int paramInt);
    
    private static native void stop(int paramInt);
    
    private static native void disposeSound(int paramInt);
    
    private static native int getCurrentTime(int paramInt);
    
    private static native void setAttribute(int paramInt1, int paramInt2, int paramInt3);
    
    static {
        // Native init runs once when the class loads, before any instance can reach the other
        // natives.
        init();
    }
    
    private Object finalizer = null;
    
    int soundID = -1;
}
