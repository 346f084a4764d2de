/*
 * Static gateway from applications to handset settings. Device attribute reads and writes go
 * straight to Handset. playSound loads a system sound through MediaManager and plays it at top
 * priority, unless a call is in progress. The theme and menu-icon setters each run the same
 * sequence: reject a concierge-launched app in state 1, map the target to a label, reject ids
 * below 1, pass the caller's name to Handset.confirmTheme, check the media kind, then report the
 * setting on standard output. getMediaData looks an id up in ImageFolder and clears
 * Handset.movieTracks; track counts are then read back from Handset.
 */
package com.ixvano.ui;

import com.ixvano.io.ConnectionException;
import com.ixvano.system.ImageFolder;
import com.ixvano.system.ImageStore;
import com.ixvano.system.StoreException;

public class PhoneSystem {

    /**
     * All members are static, and the protected constructor limits instantiation to this package
     * and subclasses.
     */
    protected PhoneSystem() {
    }

    /**
     * テーマ設定の対象画面を表す定数。
     */
    public static final int THEME_STANDBY = 0;
    /**
     * Each theme setter accepts its own subset of these targets. For example, THEME_STANDBY works
     * for images and movies but is rejected by setSoundTheme.
     */
    public static final int THEME_CALL_OUT = 1;
    public static final int THEME_CALL_IN = 2;
    public static final int THEME_MESSAGE_SEND = 3;
    public static final int THEME_MESSAGE_RECEIVE = 4;
    public static final int THEME_AV_CALL_IN = 5;

    /**
     * playSound で再生するサウンドの種類を表す定数。
     */
    public static final int SOUND_INFO = 0;
    /**
     * The value is handed unchanged to Handset.getSoundFile. If the resulting sound cannot be
     * opened, playSound throws IllegalArgumentException.
     */
    public static final int SOUND_WARNING = 1;
    public static final int SOUND_ERROR = 2;
    public static final int SOUND_ALARM = 3;
    public static final int SOUND_CONFIRM = 4;

    /**
     * チャットメール受信時のテーマ設定の対象。
     */
    public static final int THEME_CHAT_RECEIVED = 6;

    /**
     * バックライトの状態。
     */
    public static final int DEV_BACKLIGHT = 0;

    /**
     * バックライトの消灯を設定。
     */
    public static final int ATTR_BACKLIGHT_OFF = 0;

    /**
     * バックライトの点灯を設定。
     */
    public static final int ATTR_BACKLIGHT_ON = 1;

    /**
     * バイブレータの動作状態。
     */
    public static final int DEV_VIBRATOR = 1;

    /**
     * バイブレータを停止させる。
     */
    public static final int ATTR_VIBRATOR_OFF = 0;

    /**
     * バイブレータを動作させる。
     */
    public static final int ATTR_VIBRATOR_ON = 1;

    /**
     * 端末の開閉状態を取得する。
     */
    public static final int DEV_FOLDING = 2;

    /**
     * 折り畳み式端末のフォルディング部が閉じている状態。
     */
    public static final int ATTR_FOLDING_CLOSE = 0;

    /**
     * 折り畳み式端末のフォルディング部が開いている状態。
     */
    public static final int ATTR_FOLDING_OPEN = 1;

    /**
     * 端末のメール到着状態を取得する。
     */
    public static final int DEV_MAILBOX = 3;

    /**
     * メール未到着の状態。
     */
    public static final int ATTR_MAIL_NONE = 0;

    /**
     * メール到着の状態。
     */
    public static final int ATTR_MAIL_RECEIVED = 1;

    /**
     * センターに到着しているメールが存在する状態。
     */
    public static final int ATTR_MAIL_AT_CENTER = 2;

    /**
     * 端末のメッセージR/F到着状態を取得する。
     */
    public static final int DEV_MESSAGEBOX = 4;

    /**
     * メッセージR/F未到着の状態。
     */
    public static final int ATTR_MESSAGE_NONE = 0;

    /**
     * メッセージR/F到着の状態。
     */
    public static final int ATTR_MESSAGE_RECEIVED = 1;

    /**
     * センターに到着しているメッセージR/Fが存在する状態。
     */
    public static final int ATTR_MESSAGE_AT_CENTER = 2;

    /**
     * 端末のバッテリ残量状態を取得する。
     */
    public static final int DEV_BATTERY = 5;

    /**
     * 端末のバッテリ残量が満タンではない状態。
     */
    public static final int ATTR_BATTERY_PARTIAL = 0;

    /**
     * 端末のバッテリ残量が満タンの状態。
     */
    public static final int ATTR_BATTERY_FULL = 1;

    /**
     * 端末が充電状態。
     */
    public static final int ATTR_BATTERY_CHARGING = 2;

    /**
     * Attribute values only mean something together with their DEV_ code. Here 0 and 1 mean
     * outside and inside, while for DEV_MANNER the same numbers mean off and on.
     */
    public static final int DEV_SERVICEAREA = 6;

    public static final int ATTR_SERVICEAREA_OUTSIDE = 0;

    public static final int ATTR_SERVICEAREA_INSIDE = 1;

    public static final int DEV_MANNER = 7;

    public static final int ATTR_MANNER_OFF = 0;

    public static final int ATTR_MANNER_ON = 1;

    public static final int DEV_KEYPAD = 8;

    /**
     * イメージキャプチャの可／不可を取得する。
     */
    public static final int DEV_SCREEN_VISIBLE = 9;

    /**
     * イメージキャプチャ不可。
     */
    public static final int ATTR_SCREEN_INVISIBLE = 0;

    /**
     * イメージキャプチャ可。
     */
    public static final int ATTR_SCREEN_VISIBLE = 1;

    /**
     * 拡張属性の値･最小値
     */
    public static final int MIN_VENDOR_ATTR = 0x40;

    /**
     * 拡張属性の値・最大値
     */
    public static final int MAX_VENDOR_ATTR = 0x7f;

    /**
     * オプション属性の値・最小値
     */
    public static final int MIN_OPTION_ATTR = 0x80;

    /**
     * オプション属性の値・最大値
     */
    public static final int MAX_OPTION_ATTR = 0xff;

    /**
     * サラウンドの設定状態。
     */
    public static final int DEV_AUDIO_SURROUND = 10;

    /**
     * サラウンドを無効にする。
     */
    public static final int ATTR_SURROUND_OFF = 0;

    /**
     * サラウンドを有効にする。
     */
    public static final int ATTR_SURROUND_ON = 1;


    /**
     * Track selectors passed to Handset.getMovieTrackNum. The theme setters treat a count of 0 as
     * a missing track of that kind.
     */
    private final static int VIDEO_TRACK = 0;
    private final static int AUDIO_TRACK = 1;
    private final static int TEXT_TRACK = 2;

    /**
     * setAttribute, getAttribute and isAvailable delegate directly to Handset, with no range
     * checks of their own.
     */
    public static final void setAttribute(int property, int attribute) {
        Handset.setAttribute(property, attribute);
    }

    public static final int getAttribute(int property)
            throws com.ixvano.lang.IllegalStateException, SecurityException {
        return Handset.getAttribute(property);
    }

    public static final boolean isAvailable(int property) {
        return Handset.isAvailable(property);
    }

    /**
     * 指定された種類のシステムサウンドを再生する。
     *
     * @param sound_type サウンドの種類
     */
    public static final void playSound(int sound_type)
            throws IllegalArgumentException {
        AudioPresenter audioPresenter = AudioPresenter.getAudioPresenter();
        // Handset supplies the bytes for the sound type and MediaManager wraps them. A
        // ConnectionException from use() is reported as an invalid sound type.
        MediaSound sound = MediaManager.getSound(getSoundFile(sound_type));
        {
            try {
                sound.use();
            } catch (ConnectionException ex2) {
                throw new IllegalArgumentException("Invalid sound type");
            }

            // The call check runs after the sound is loaded. A valid sound requested during a call
            // therefore fails with IllegalStateException, while an unusable one still fails with
            // IllegalArgumentException first.
            if (isSuspending() == true) {
                // 通話中などで再生できない
                throw new com.ixvano.lang.IllegalStateException(
                        "Now telephoning");
            } else {
                audioPresenter.setSound(sound);
                // Priority is set before play() so the system sound starts at the presenter's
                // maximum priority.
                audioPresenter.setAttribute(AudioPresenter.PRIORITY, AudioPresenter.MAX_PRIORITY);
                audioPresenter.play();
            }

        }

    }

    private static boolean isSuspending() {
        return Handset.inCall;
    }


    /**
     * 共通仕様参照
     */
    public static void setImageTheme(int target, int id)
            throws com.ixvano.lang.IllegalStateException,
            IllegalArgumentException, SecurityException, StoreException{

        // A concierge-launched application cannot set themes while the application state is 1.
        // Apps with other launch types skip this check.
        if (IApplication.getCurrentApp().getLaunchType() == IApplication.LAUNCHED_AS_CONCIERGE) {
            if (getApplicationState() == 1) {
                throw new com.ixvano.lang.IllegalStateException("Called in deactivation state");
            }
        }

        // The label only feeds the closing log line. The switch's real job is rejecting targets
        // not allowed for images, which includes THEME_CHAT_RECEIVED.
        String str = "";

        switch (target) {
            case THEME_STANDBY: {
                str = "stand-by";
                break;
            }
            case THEME_CALL_OUT:
                str = "voice calling";
                break;

            case THEME_CALL_IN:
                str = "voice called";
                break;

            case THEME_MESSAGE_SEND: {
                str = "mail/shortmessage send";
                break;
            }
            case THEME_MESSAGE_RECEIVE: {
                str = "mail/shortmessage/message(R,F) receive";
                break;
            }
            case THEME_AV_CALL_IN: {
                str = "TV-phone called";
                break;
            }
            default: {
                throw new IllegalArgumentException(
                        "Invalid target screen");
            }
        }

        // Ids of 0 or below fail with StoreException code 2 before confirmTheme or any lookup
        // runs.
        if (id < 1) {
            throw new StoreException(
                    2,
                    "Illegal image/movie ID");
        } 
        // Handset.confirmTheme receives the public method's name. It runs after the argument
        // checks and before the media lookup.
        checkSetPhoneTheme("setImageTheme@PhoneSystem");

        try {
            // A null result means ImageFolder has no image for the id, so the id is treated as a
            // movie. Only the incoming voice and TV-phone targets accept movies, and they need a
            // video track and no text track. Example: THEME_STANDBY with an id that has no image
            // fails with "Unsupported image/movie format".
            if (getMediaData(id) == null) { // 動画データ
                if (target == THEME_CALL_IN || target == THEME_AV_CALL_IN) {
                    int videoTrackNumber = getMovieTrackNum(VIDEO_TRACK);
                    int textTrackNumber = getMovieTrackNum(TEXT_TRACK);
                    if (videoTrackNumber == 0) {
                        /**
                         * the movie data does not contain video track.
                         */
                        throw new UIException(UIException.UNSUPPORTED_FORMAT, "Video track is not contained");
                    } else if (textTrackNumber != 0) {
                        throw new UIException(UIException.UNSUPPORTED_FORMAT, "Text track is contained");          
                    }
                } else {
                    /**
                     * the image data is not supported format by specified target.
                     */
                    throw new UIException(UIException.UNSUPPORTED_FORMAT, "Unsupported image/movie format");
                }
            } else {  // 画像データ
                // Still images are accepted for every target in the switch except the incoming
                // TV-phone call.
                if (target == THEME_AV_CALL_IN) {
                    /**
                     * the image data is not supported format by specified target.
                     */
                    throw new UIException(UIException.UNSUPPORTED_FORMAT, "Unsupported image/movie format");
                }
            }
        } catch (NullPointerException e) {
            // A NullPointerException from the lookup or the track counts is reported as
            // StoreException code 2, the same error as an id below 1.
            throw new StoreException(2, "Illegal image/movie id");
        }
        // Reaching here means every check passed. This method records the setting only as a line
        // on standard output.
        System.out.println("Image id[" + id + "] is set as the image of " + str);

    }

    /**
     * 共通仕様
     */
    public static void setSoundTheme(int target, int id)
            throws com.ixvano.lang.IllegalStateException,
            IllegalArgumentException, SecurityException, StoreException{

        if (IApplication.getCurrentApp().getLaunchType() == IApplication.LAUNCHED_AS_CONCIERGE) {

            // Same concierge deactivation rule as setImageTheme.
            if (getApplicationState() == 1) {
                throw new com.ixvano.lang.IllegalStateException(
                        "Called in deactivation state");
            }
        }

        String str = "";

        // Sound targets differ from image targets: chat-mail receipt is accepted, while the
        // standby and outgoing screens are not.
        switch (target) {
            case THEME_CALL_IN:
                str = "voice called";
                break;

            case THEME_MESSAGE_RECEIVE:
                str = "mail/message received";
                break;

            case THEME_CHAT_RECEIVED:
                str = "chatMail received";
                break;

            case THEME_AV_CALL_IN:
                str = "TV-phone called";
                break;

            default:
                throw new IllegalArgumentException(
                        "Invalid target screen");
        }

        if (id < 1) {
            throw new StoreException(
                    2,
                    "Illegal sound/movie ID");
        }
        // Only the id's sign is checked here. No media lookup follows, so any id of 1 or more
        // reaches confirmTheme and the log line.
        checkSetPhoneTheme("setSoundTheme@PhoneSystem");

        System.out.println("Sound id[" + id + "] is set as the melody of " + str);

    }

    /**
     * 共通仕様参照して
     */
    public static void setMovieTheme(int target, int id)
            throws com.ixvano.lang.IllegalStateException,
            IllegalArgumentException, SecurityException, StoreException {

        if (IApplication.getCurrentApp().getLaunchType() == IApplication.LAUNCHED_AS_CONCIERGE) {
            if (getApplicationState() == 1) {
                throw new com.ixvano.lang.IllegalStateException(
                        "Called in deactivation state");
            }
        }
        String str = "";

        // Movies may be set for the standby, incoming voice and incoming TV-phone screens.
        switch (target) {
            case THEME_STANDBY:
                str = "stand-by";
                break;

            case THEME_CALL_IN:
                str = "voice called";
                break;

            case THEME_AV_CALL_IN:
                str = "TV-phone called";
                break;

            default:
                throw new IllegalArgumentException(
                        "Invalid target screen");
        }

        if (id < 1) {
            throw new StoreException(
                    2,
                    "Illegal movie id");
        }
        // An id that ImageFolder resolves to an image is rejected before confirmTheme. It fails
        // with StoreException rather than a format error.
        if (getMediaData(id) != null) { // 画像データは動画として扱えない
            throw new StoreException(2, "Illegal movie id");
        }
        checkSetPhoneTheme("setMovieTheme@PhoneSystem");

        int videoTrackNumber, audioTrackNumber, textTrackNumber;
        // Track counts are read after getMediaData. A NullPointerException during these reads is
        // reported as an illegal movie id.
        try {
            videoTrackNumber = getMovieTrackNum(VIDEO_TRACK);
            audioTrackNumber = getMovieTrackNum(AUDIO_TRACK);
            textTrackNumber = getMovieTrackNum(TEXT_TRACK);
        } catch (NullPointerException  e) {
            throw new StoreException(2, "Illegal movie id");
        }
        // A movie theme needs both video and audio tracks and no text track, which is stricter
        // than setImageTheme's video-only rule. Example: a clip with video and text but no audio
        // fails on the first test.
        if (videoTrackNumber == 0 || audioTrackNumber == 0) {
            throw new UIException(UIException.UNSUPPORTED_FORMAT, "Video track or audio track is not contained");
        } else if (textTrackNumber != 0) {
            throw new UIException(UIException.UNSUPPORTED_FORMAT, "Text track is contained");          
        }

        System.out.println("Movie id[" + id + "] is set as the movie of " + str);
    }

    /**
     * 共通仕様参照
     */
    public static void setMenuIcons(int[] menuPath, int[] imageId)
            throws StoreException {

        if (IApplication.getCurrentApp().getLaunchType() == IApplication.LAUNCHED_AS_CONCIERGE) {
            // Same concierge deactivation rule as the theme setters.
            if (getApplicationState() == 1) {
                throw new com.ixvano.lang.IllegalStateException(
                        "Called in deactivation state");
            }
        }

        // Both arrays must be non-null. Checks then run in order (path values, id ranges, id
        // existence), so a bad path is reported before a bad id. The two arrays' lengths are not
        // compared.
        if (menuPath == null || imageId == null) {
            throw new NullPointerException();
        }
        for (int i = 0; i < menuPath.length; i++) {
            if (menuPath[i] < 0) {
                throw new IllegalArgumentException("Illegal path");
            }
        }
        for (int i = 0; i < imageId.length; i++) {
            // Each id must be 1 or more, or exactly -1. -1 passes here and is skipped by the
            // existence pass below, so it needs no image in the folder.
            if (imageId[i] < 1 && imageId[i] != -1) {
                throw new StoreException(2, "Illegal image id is contained");
            }
        }
        // Existence is checked in a second pass, so every range error is found before any lookup.
        for (int i = 0; i < imageId.length; i++) {
            if (imageId[i] != -1) {
                if (getMediaData(imageId[i]) == null) {
                    throw new StoreException(2, "Illegal image id is contained");
                }
            }
        }

        checkSetPhoneTheme("setMenuIcons@PhoneSystem");
        System.out.println("-------< setMenuIcons >-------");
        // Builds the log text. Path {2, 0, 3} prints "path = 2-0-3" and an empty path prints "path
        // = root". Ids {4, -1} print "id = 4, -1" and an empty array prints "id = none".
        String str0 = new String("path = ");
        if (menuPath.length != 0) {
            for (int i = 0; i < menuPath.length; i++) {
                str0 = str0 + String.valueOf(menuPath[i]);
                if (i < menuPath.length - 1) {
                    str0 = str0 + "-";
                }
            }
        } else {
            str0 = str0 + "root";
        }
        System.out.println(str0);

        String str1 = new String("id = ");
        if (imageId.length != 0) {
            for (int i = 0; i < imageId.length; i++) {
                str1 = str1 + String.valueOf(imageId[i]);
                if (i < imageId.length - 1) {
                    str1 = str1 + ", ";
                }
            }
        } else {
            str1 = str1 + "none";
        }
        System.out.println(str1);
        System.out.println("------------------------------");

    }

    /**
     * Each setter calls this after its argument checks, passing its public method name.
     */
    private static void checkSetPhoneTheme(String method) {
        Handset.confirmTheme(method);
    }
    /**
     * Each setter in this class compares this state with 1 to detect deactivation.
     */
    private static int getApplicationState() {
        return IApplication.state;
    }
    private static byte[] getSoundFile(int sound_type) {
        return Handset.getSoundFile(sound_type);
    }
    /**
     * The image folder holds images only, so an id gives no movie: null for an id without an
     * image, and no movie's track counts to read.
     */
    private static byte[] getMediaData(int id) {
        // Every lookup clears Handset.movieTracks first, whatever the result, before any track
        // counts are read.
        Handset.movieTracks = null;
        return ImageFolder.getImageData(id);
    }
    private static void initMovieProperties() {
        Handset.movieTracks = null;
    }
    private static int getMovieTrackNum(int track) {
        return Handset.getMovieTrackNum(track);
    }
    static {
        // Runs once at class load: clears the movie track state, then reads ImageStore entry 0.
        // Any exception is swallowed so a failure there cannot abort class initialization.
        initMovieProperties();
        try {
            ImageStore.getEntry(0);
        } catch (Exception ex) {
            // 失敗しても無視する
        }
    }
}
