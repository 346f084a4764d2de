/*
 * Loads sound data through the base class's use() and turns it into a SoundOutput whose id is kept
 * in soundID. Play, pause, restart, stop, attribute and property calls are forwarded to that
 * SoundOutput through private static helpers. Each play first stops any earlier play or pause,
 * then copies the presenter's settings onto the sound as attributes and attaches its Audio3D
 * before starting. unuse() stops a playing or paused sound, clears used and disposes the
 * SoundOutput. Playback, the state queries and setAttribute throw ILLEGAL_STATE unless ready;
 * getCurrentTime returns 0 instead.
 */
package com.ixvano.ui;

import java.io.InputStream;

class MediaSoundImpl extends MediaDataImpl implements MediaSound {
    private Object finalizer;
    /**
     * -1 means no sound has been created; set by use(byte[]) and reset by unuse().
     */
    int soundID = -1;

    /**
     * The sound output stand-in needs no setting up.
     */
    private static void init() {
    }

    /**
     * Reads the sound's length from its data: MIDI, or WAV and other sampled sound; other data is
     * refused with UNSUPPORTED_FORMAT.
     */
    private static int createSound(byte[] data, int offset, int length) {
        return SoundOutput.create(data, offset, length);
    }

    /**
     * With mode on, SYNC is posted at each note-on of the key on the channel while the sound plays.
     */
    private static void setSyncEvent(int soundID, boolean mode, int channel, int key) {
        SoundOutput.get(soundID).setSyncEvent(mode, channel, key);
    }

    /**
     * Posts PLAYING, then COMPLETE when the passes the loop attribute asks for have played.
     */
    private static void play(int soundID, int priority, int port) {
        SoundOutput.get(soundID).play(priority, 0, port);
    }

    private static void playPos(int soundID, int priority, int position, int port) {
        // The position goes to SoundOutput in place of the 0 that play() passes.
        SoundOutput.get(soundID).play(priority, position, port);
    }

    /**
     * Posts PAUSED when playing.
     */
    private static void pause(int soundID) {
        SoundOutput.get(soundID).pause();
    }

    /**
     * Posts RESTARTED when paused.
     */
    private static void restart(int soundID) {
        SoundOutput.get(soundID).restart();
    }

    private static boolean isPlaying(int soundID) {
        return SoundOutput.get(soundID).isPlaying();
    }

    private static boolean isPause(int soundID) {
        return SoundOutput.get(soundID).isPause();
    }

    /**
     * Posts STOPPED when playing or paused.
     */
    private static void stop(int soundID) {
        SoundOutput.get(soundID).stop();
    }

    private static void disposeSound(int soundID) {
        SoundOutput.dispose(soundID);
    }

    /**
     * The position in milliseconds of the data; 0 when not playing.
     */
    private static int getCurrentTime(int soundID) {
        return SoundOutput.get(soundID).getCurrentTime();
    }

    /**
     * Each value is kept; tempo (5, 129) changes how fast MIDI data plays, loop (128) the passes
     * of the next play.
     */
    private static void setAttribute(int soundID, int attr, int value) {
        SoundOutput.get(soundID).setAttribute(attr, value);
    }

    private static boolean isRedistributable(int soundID) {
        return SoundOutput.get(soundID).isRedistributable();
    }

    private static int getA3DResources(int soundID) {
        return SoundOutput.get(soundID).getA3DResources();
    }

    static {
        init();
    }

    MediaSoundImpl(String url) {
        super(url);
    }

    MediaSoundImpl(byte[] data) {
        super(data);
    }

    MediaSoundImpl(InputStream is) {
        super(is);
    }

    void use(byte[] data) {
        // The whole array is passed. use() calls this only while not used, and unuse() disposes
        // the sound and resets the id, so one SoundOutput is held at a time.
        this.soundID = createSound(data, 0, data.length);
    }

    public void unuse() {
        // A playing or paused sound is stopped while ready() still holds, since after
        // super.unuse() stop() would throw.
        if (this.ready() && (this.isPlaying() || this.isPause())) {
            this.stop();
        }

        // Throws ILLEGAL_STATE when disposed, before the sound is freed.
        super.unuse();
        if (this.soundID != -1) {
            disposeSound(this.soundID);
            this.soundID = -1;
        }

    }

    public void play(AudioPresenter presenter) {
        if (!this.ready()) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable");
        } else {
            // Stopping first makes each play start afresh rather than resume a paused sound.
            if (isPlaying(this.soundID) || isPause(this.soundID)) {
                stop(this.soundID);
            }

            // The presenter's values are set on every play, so changes made to the presenter since
            // the last play take effect now.
            setAttribute(this.soundID, 133, presenter.track_assignment);
            setAttribute(this.soundID, 132, presenter.panpot);
            setAttribute(this.soundID, 128, presenter.loop);
            setSyncEvent(this.soundID, presenter.syncMode, presenter.syncChannel, presenter.syncKey);
            setAttribute(this.soundID, AudioPresenter.TRANSPOSE_KEY, presenter.keyShift);
            setAttribute(this.soundID, AudioPresenter.CHANGE_TEMPO, presenter.tempo);
            setAttribute(this.soundID, AudioPresenter.SET_VOLUME, presenter.volume);
            // Each ap2 value is set only when its priority flag is on, and always after the base
            // volume, key shift and tempo.
            if (presenter.ap2VolumePriority) {
                setAttribute(this.soundID, 131, presenter.ap2_volume);
            }

            if (presenter.ap2KeyShiftPriority) {
                setAttribute(this.soundID, 130, presenter.ap2_keyShift);
            }

            if (presenter.ap2TempoPriority) {
                setAttribute(this.soundID, 129, presenter.ap2_tempo);
            }

            Audio3D audio3D = presenter.getAudio3D();
            // The presenter's Audio3D, when present, is bound to this sound before play starts.
            if (audio3D != null) {
                audio3D.setSound(this.soundID);
            }

            play(this.soundID, presenter.priority, presenter.port);
        }
    }

    /**
     * Same setup as play(); position is passed to the native call.
     */
    public void playPos(AudioPresenter presenter, int position) {
        if (!this.ready()) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable");
        } else {
            if (isPlaying(this.soundID) || isPause(this.soundID)) {
                stop(this.soundID);
            }

            setAttribute(this.soundID, 133, presenter.track_assignment);
            setAttribute(this.soundID, 132, presenter.panpot);
            setAttribute(this.soundID, 128, presenter.loop);
            setSyncEvent(this.soundID, presenter.syncMode, presenter.syncChannel, presenter.syncKey);
            setAttribute(this.soundID, AudioPresenter.TRANSPOSE_KEY, presenter.keyShift);
            setAttribute(this.soundID, AudioPresenter.CHANGE_TEMPO, presenter.tempo);
            setAttribute(this.soundID, AudioPresenter.SET_VOLUME, presenter.volume);
            if (presenter.ap2VolumePriority) {
                setAttribute(this.soundID, 131, presenter.ap2_volume);
            }

            if (presenter.ap2KeyShiftPriority) {
                setAttribute(this.soundID, 130, presenter.ap2_keyShift);
            }

            if (presenter.ap2TempoPriority) {
                setAttribute(this.soundID, 129, presenter.ap2_tempo);
            }

            Audio3D audio3D = presenter.getAudio3D();
            if (audio3D != null) {
                audio3D.setSound(this.soundID);
            }

            // Apart from the position, this setup matches play() step for step, so a change to one
            // must be made in the other as well.
            playPos(this.soundID, presenter.priority, position, presenter.port);
        }
    }

    public void pause(AudioPresenter presenter) {
        if (!this.ready()) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable");
        } else {
            // Pausing a sound that is not playing does nothing; likewise restart() acts only on a
            // paused sound.
            if (this.isPlaying()) {
                pause(this.soundID);
            }

        }
    }

    public void restart(AudioPresenter presenter) {
        if (!this.ready()) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable");
        } else {
            if (this.isPause()) {
                restart(this.soundID);
            }

        }
    }

    public void stop() {
        if (!this.ready()) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable");
        } else {
            stop(this.soundID);
        }
    }

    public boolean isPlaying() {
        if (!this.ready()) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable");
        } else {
            return isPlaying(this.soundID);
        }
    }

    public boolean isPause() {
        if (!this.ready()) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable");
        } else {
            return isPause(this.soundID);
        }
    }

    /**
     * Returns 0 rather than throwing when not ready, for example after unuse().
     */
    int getCurrentTime() {
        if (!this.ready()) {
            return 0;
        } else {
            return getCurrentTime(this.soundID);
        }
    }

    /**
     * The presenter is not used; attr and value go to the sound unchanged.
     */
    public void setAttribute(AudioPresenter presenter, int attr, int value) {
        if (!this.ready()) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable");
        } else {
            setAttribute(this.soundID, attr, value);
        }
    }

    public String getProperty(String key) {
        try {
            super.getProperty(key);
        } catch (UIException e) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable");
        }

        // Only "3d.resources" is recognised, and its value is returned as a decimal string; a null
        // key has already thrown NullPointerException in the base check.
        return key.equals("3d.resources") ? String.valueOf(getA3DResources(this.soundID)) : null;
    }

    public boolean isRedistributable() {
        try {
            super.isRedistributable();
        } catch (UIException e) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable");
        }

        // The value comes from the SoundOutput; the flag stored by the base class is ignored.
        return isRedistributable(this.soundID);
    }

    public boolean setRedistributable(boolean b) {
        try {
            super.setRedistributable(b);
        } catch (UIException e) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media sound is not usable");
        }

        // Stores b in the base flag, then reports whether the sound's own setting matches it, so a
        // redistributable sound with b false gives false.
        return this.isRedistributable() == b;
    }
}
