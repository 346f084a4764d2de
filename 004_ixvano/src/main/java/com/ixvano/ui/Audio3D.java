/*
 * Manages 3D sound placement for one AudioPresenter. enable reserves a number of units from a
 * count shared by all instances, disable returns them, and setLocalization turns a position or
 * motion into SoundElement arrays handed to SoundOutput. Each SoundOutput call takes and returns
 * a3dAssigneFlag, so that flag carries state from enable through setSound and setLocalization to
 * disable. Data control mode binds resources when a sound is already set at enable time, while app
 * control mode binds them when AudioPresenter later passes a sound id to setSound. Enabling and
 * disabling are refused while the presenter's sound plays or is paused.
 */
package com.ixvano.ui;

import com.ixvano.ui.sound3d.CartesianPosition;
import com.ixvano.ui.sound3d.PolarPosition;
import com.ixvano.ui.sound3d.SoundMotion;
import com.ixvano.ui.sound3d.SoundPosition;
import com.ixvano.ui.util3d.Vector3D;

public class Audio3D {

    public static final int MODE_CONTROL_BY_DATA = 1;
    public static final int MODE_CONTROL_BY_APP = 2;
    public static final int SOUND_MOTION_COMPLETE = 1;

    /**
     * Read once at class load from SoundOutput; freeResources starts from the same value.
     */
    private static final int MAX_A3D_RESOURCES = getSound3DResourceNum();
    private static final int A3D_TIME_RESOLUTION = 100;

    private int a3dControlMode = MODE_CONTROL_BY_DATA;
    private AudioPresenter audiopresenter = null;
    private boolean isA3DEnabled = false;
    private Audio3DListener a3dListener = null;
    private Audio3DLocalization a3dLocalization = null;
    /**
     * Bit flag returned by each SoundOutput call and passed into the next one; this class changes
     * it only by assigning those results.
     */
    private int a3dAssigneFlag = 0;
    /**
     * Units this instance took from freeResources in enable and gives back in disable.
     */
    private int requiredResources = 0;
    /**
     * Shared by every Audio3D and changed only while holding resourceLock. For example, if the
     * total were 4, one instance enabling with 3 leaves 1, and a second instance asking for 2 gets
     * NO_RESOURCES.
     */
    private static int freeResources = MAX_A3D_RESOURCES;
    private static Object resourceLock = new Object();

    Audio3D()  {
    }

    Audio3D(AudioPresenter p) {
        audiopresenter = p;
    }

    /**
     * The total is fixed at class load; getFreeResources is lower by whatever enabled instances
     * currently hold.
     */
    public static int getResources() {
        return MAX_A3D_RESOURCES;
    }

    public static int getFreeResources() {
        return freeResources;
    }

    public int getTimeResolution() {
        return A3D_TIME_RESOLUTION;
    }

    /**
     * Checks run in a fixed order, so an already enabled instance reports ILLEGAL_STATE even when
     * the mode or count is also invalid. No field changes unless every check and the reservation
     * pass.
     */
    public void enable(int controlMode, int resources) {
        MediaSoundImpl mediaSound = getMediaSound();
        if (isA3DEnabled) {
            // A3D機能が有効に設定されている
            throw new UIException(UIException.ILLEGAL_STATE, "Audio3D already enabled");
        } else if ((mediaSound != null) && (mediaSound.isPlaying() || mediaSound.isPause())) {
            // 音声データが再生中または一時停止中である
            throw new UIException(UIException.ILLEGAL_STATE, "Can't enable Audio3D while playing");
        } else if (controlMode != MODE_CONTROL_BY_DATA && controlMode != MODE_CONTROL_BY_APP){
            // modeに無効な値が指定された場合
            throw new IllegalArgumentException("Invalid control mode");
        } else if (resources <= 0) {
            throw new IllegalArgumentException("Resources is negative");
        }

        // 消費リソース数の管理
        synchronized (resourceLock)  {
            // The check and the subtraction share one synchronized block, so two instances can't
            // both pass the check against the same free count.
            if (getFreeResources() < resources)  {
                // デバイスの3D音像リソースが不足
                throw new UIException(UIException.NO_RESOURCES);
            }
            freeResources -= resources;
        }

        requiredResources = resources;
        a3dControlMode = controlMode;
        isA3DEnabled = true;
        // In app control mode, and in data mode with no sound yet, SoundOutput is not told here;
        // for app mode the binding happens in setSound.
        if (a3dControlMode == MODE_CONTROL_BY_DATA && mediaSound != null)
        {
            a3dAssigneFlag = enabledResource(isA3DEnabled, a3dControlMode, requiredResources, mediaSound.soundID, a3dAssigneFlag);
        }
    }

    /**
     * Derives the unit count from the mode and delegates to enable(int, int). Traced: an unknown
     * mode sets 0, but enable(int, int) rejects the mode first with "Invalid control mode". Data
     * mode with a missing or non-numeric property also yields 0, which enable(int, int) rejects
     * with IllegalArgumentException.
     */
    public void enable(int controlMode)
    {
        int resources = 0;

        switch (controlMode){
        case MODE_CONTROL_BY_DATA:
            try {
                // In data mode the count comes from the sound's "3d.resources" property. App mode
                // always asks for 1.
                // With no sound set there is no property either, so the count is 0.
                MediaResource sound = audiopresenter.getMediaResource();
                resources = Integer.parseInt(sound == null ? null : sound.getProperty("3d.resources"));
            }
            catch (NumberFormatException e) {
                resources = 0;
            }
            break;
        case MODE_CONTROL_BY_APP:
            resources = 1;
            break;
        default:
            resources = 0;
        }
        enable(controlMode, resources);

    }

    /**
     * Does nothing when not enabled, so a second call returns no units twice. The flag is cleared
     * and the units returned before SoundOutput is told, with -1 passed when no sound is set.
     */
    public void disable() {
        MediaSoundImpl mediaSound = getMediaSound();
        if (isA3DEnabled)  {
            if ((mediaSound != null) && (mediaSound.isPlaying() || mediaSound.isPause())) {
                // 音声データが再生中または一時停止中である
                throw new UIException(UIException.ILLEGAL_STATE, "Can't disable Audio3D while playing");
            }
            isA3DEnabled = false;
            synchronized (resourceLock) {
                freeResources += requiredResources;
            }
            if (mediaSound != null) {
                a3dAssigneFlag = enabledResource(isA3DEnabled, a3dControlMode, requiredResources, mediaSound.soundID, a3dAssigneFlag);
            } else {
                a3dAssigneFlag = enabledResource(isA3DEnabled, a3dControlMode, requiredResources, -1, a3dAssigneFlag);
            }
        }
    }

    public boolean isEnabled() {
        return isA3DEnabled;
    }

    public void setListener(Audio3DListener listener) {
        a3dListener = listener;
    }

    public void setLocalization(Audio3DLocalization localization) {
        // Only an enabled instance in app control mode accepts a localization; the later checks
        // run only after that.
        if ((isA3DEnabled != true) || (a3dControlMode != MODE_CONTROL_BY_APP)) {
            throw new UIException(UIException.ILLEGAL_STATE, "Illegal control mode");
        } else if (localization == null) {
            throw new NullPointerException();
        } else if ((!(localization instanceof CartesianPosition)) &&
                   (!(localization instanceof PolarPosition)) &&
                   (!(localization instanceof SoundMotion))) {
                throw new IllegalArgumentException("Unknown Audio3DLocalization implementation");
        } else if ((localization instanceof SoundMotion) &&
                   (((SoundMotion)localization).size() == 0)){
            throw new IllegalArgumentException("Illegal localization state");
        }

        a3dLocalization = localization;
        MediaSoundImpl mediaSound = getMediaSound();

        // -1 stands for no sound set; SoundOutput receives the elements either way.
        int soundID = -1;
        if (mediaSound != null)  {
            soundID = mediaSound.soundID;
        }
        a3dAssigneFlag = attachLocalization(soundID, a3dAssigneFlag, getSoundElements(localization));
    }

    /**
     * Returns null when no sound is set or the resource isn't a MediaSoundImpl; every play-state
     * check in this class goes through it.
     */
    private MediaSoundImpl getMediaSound() {
        MediaSoundImpl mediaSound = null;
        MediaResource a3dMediaResource = audiopresenter.getMediaResource();
        if (a3dMediaResource != null && a3dMediaResource instanceof MediaSoundImpl) {
            mediaSound = (MediaSoundImpl)a3dMediaResource;
        }
        return mediaSound;
    }

    /**
     * Builds one SoundElement per position: time 0 for a single Cartesian or Polar position, and
     * the motion's getTime(i) for each SoundMotion entry. Polar distance, direction and elevation
     * go into a Vector3D in that order and get a null listener. A motion entry of any other
     * SoundPosition type leaves its slot null. Every element also carries the whole localization.
     */
    private SoundElement[] getSoundElements(Audio3DLocalization localization)
    {
        SoundElement[] elements = null;
        if ( localization instanceof CartesianPosition) {
            elements = new SoundElement[1];
            elements[0] = new SoundElement(0,
                       ((CartesianPosition)localization).getCoordinateFactor(),
                       ((CartesianPosition)localization).getPosition(),
                       ((CartesianPosition)localization).getVelocity(),
                       ((CartesianPosition)localization).getListener(),
                        localization);

        } else if (localization instanceof PolarPosition) {
            elements = new SoundElement[1];
            com.ixvano.ui.util3d.Vector3D vec = new com.ixvano.ui.util3d.Vector3D(
                ((PolarPosition)localization).getDistance(),
                ((PolarPosition)localization).getDirection(),
                ((PolarPosition)localization).getElevation());
            elements[0] = new SoundElement(0,
                       ((PolarPosition)localization).getCoordinateFactor(),
                       vec,
                       ((PolarPosition)localization).getVelocity(),
                       null,
                       localization);

        } else if (localization instanceof SoundMotion) {
            int size = ((SoundMotion)localization).size();
            elements = new SoundElement[size];
            for( int i = 0; i < size; i++){
                SoundPosition sp = ((SoundMotion)localization).getPosition(i);
                if (sp instanceof CartesianPosition) {
                    elements[i] = new SoundElement(((SoundMotion)localization).getTime(i),
                                       ((CartesianPosition)sp).getCoordinateFactor(),
                                       ((CartesianPosition)sp).getPosition(),
                                       ((CartesianPosition)sp).getVelocity(),
                                       ((CartesianPosition)sp).getListener(),
                                        localization);
                } else if (sp instanceof PolarPosition) {
                    com.ixvano.ui.util3d.Vector3D vec = new com.ixvano.ui.util3d.Vector3D(
                        ((PolarPosition)sp).getDistance(),
                        ((PolarPosition)sp).getDirection(),
                        ((PolarPosition)sp).getElevation());
                    elements[i] = new SoundElement(((SoundMotion)localization).getTime(i),
                                                   ((PolarPosition)sp).getCoordinateFactor(),
                                                    vec,
                                                    ((PolarPosition)sp).getVelocity(),
                                                    null,
                                                    localization);
                }
            }
        }
        return elements;
    }

    Audio3DListener getListener() {
        return a3dListener;
    }

    /**
     * Called by AudioPresenter.setSound after the new sound is registered, and ignored while
     * disabled. connectSound runs first; then, in app control mode, the resources are bound to the
     * sound using the flag connectSound returned.
     */
    void setSound(int soundID) {
        if (isA3DEnabled) {
            // 音声データが設定された
            a3dAssigneFlag = connectSound(a3dAssigneFlag, soundID);
            // アプリ制御モードでは、ここで音声リソースを確保する
            if (a3dControlMode == MODE_CONTROL_BY_APP){
                a3dAssigneFlag = enabledResource(isA3DEnabled, a3dControlMode, requiredResources, soundID, a3dAssigneFlag);
            }
        }
    }

    /**
     * Enables or disables 3D on the sound (none for -1) in the sound output stand-in; gives the
     * flag back with its bits for assigned resources and a bound sound.
     */
    private int enabledResource(boolean enabled, int a3dControlMode, int a3dResources, int soundID, int a3dAssigneFlag) {
        return SoundOutput.enable3D(this, enabled, a3dControlMode, a3dResources, soundID, a3dAssigneFlag);
    }

    /**
     * Keeps the elements for the sound; a sound motion tells the listener when a play reaches its
     * last position.
     */
    private int attachLocalization(int soundID, int a3dAssigneFlag, SoundElement[] soundElements) {
        return SoundOutput.attach3D(this, soundID, a3dAssigneFlag, soundElements);
    }

    private int connectSound(int a3dAssigneFlag, int soundID) {
        return SoundOutput.connect3D(this, a3dAssigneFlag, soundID);
    }

    private static int getSound3DResourceNum() {
        return SoundOutput.A3D_RESOURCES;
    }
}
