/*
 * Decodes loaded image bytes into an Animation, registers its first frame with ImageImpl, and
 * keeps the Animation in a static table under the returned id. That id becomes mediaID and is
 * wrapped in an ImageImpl for drawing. The base class's use() reaches use(byte[]); play, stop,
 * pause, restart and paint then find the Animation by mediaID through the private static helpers.
 * During inline movie play, mediaID points at the movie GIF's media while tmpMediaID keeps the
 * real id, and stop(), unuse() and the next play() swap it back. unuse() stops play, removes the
 * media and zeroes the wrapper's id, and a finalizer object frees any id still held when the
 * object is collected.
 */
package com.ixvano.ui;

import com.ixvano.io.ConnectionException;

import java.io.InputStream;

import javax.microedition.io.Connector;

class MediaImageImpl extends MediaDataImpl implements MediaImage {
    private ImageImpl image;
    /**
     * 0 means nothing is decoded; unuse() sets it back to 0 before freeing.
     */
    int mediaID = 0;
    /**
     * Held only so that its finalize() can run once this image becomes unreachable.
     */
    private Object finalizer;
    private int mediaType = 0;
    /**
     * Nonzero only while mediaID is borrowed from movie_gif.
     */
    int tmpMediaID = 0;
    MediaImage movie_gif = null;
    private int videoTrackNum = 0;
    private int audioTrackNum = 0;
    private int textTrackNum = 0;
    /**
     * Compared with the type read from the decoded media, by isMovie() and useStreaming().
     */
    static final int IMAGE_TYPE_UNKNOWN = 0;
    static final int IMAGE_TYPE_RGB = 1;
    static final int IMAGE_TYPE_PALETTE = 2;
    static final int IMAGE_TYPE_GIF = 3;
    static final int IMAGE_TYPE_JPEG = 4;
    static final int IMAGE_TYPE_EANIME = 5;
    static final int IMAGE_TYPE_MPEG = 6;
    static final int IMAGE_TYPE_MP4 = 7;
    static final int IMAGE_TYPE_STREAMING = 8;

    /**
     * The decoded media of each id; the id's image in ImageImpl is the frame shown.
     */
    private static final java.util.Hashtable media = new java.util.Hashtable();

    /**
     * An id not in the table gives null, so the helpers that call this throw NullPointerException
     * for it.
     */
    private static Animation media(int mediaID) {
        return (Animation) media.get(new Integer(mediaID));
    }

    /**
     * Nothing needs setting up before the first image.
     */
    private static void init() {
    }

    /**
     * Decodes a GIF, animated or not, or a JPEG; other data is refused.
     */
    private static int createImage(byte[] data) {
        Animation a = Animation.decode(data);
        // Registering frame 0 produces the id; the same id keys the table and is stored back in
        // the Animation.
        int id = ImageImpl.register(a.frames[0]);
        a.mediaID = id;
        media.put(new Integer(id), a);
        return id;
    }

    /**
     * Plays the frames from the first, each shown by the presenter of the media id where it is
     * then, and posts PLAYING, then COMPLETE once the GIF's loops are done.
     */
    private static void start(int graphicsID, int mediaID, int x, int y, int control, int playType) {
        // Only mediaID is passed on; the graphics id, position, control and play type are not
        // used.
        media(mediaID).start();
    }

    /**
     * Draws the frame shown now; control is the background colour.
     */
    private static void update(int graphicsID, int mediaID, int x, int y, int control) {
        media(mediaID).draw(DrawingContext.get(graphicsID), x, y);
    }

    /**
     * Draws frame idx of the media image with g at (x, y), for opt.ui.Graphics2.drawNthImage.
     */
    static void drawFrame(Graphics g, MediaImage image, int idx, int x, int y) {
        // Looks up by the wrapper's imageID, which is the id from createImage; idx must be below
        // the frame count. The whole frame is drawn with the context's current flip mode.
        java.awt.image.BufferedImage frame = media(image.getImage().imageID).frames[idx];
        DrawingContext c = DrawingContext.get(g.id);
        c.drawImage(frame, x, y, 0, 0, frame.getWidth(), frame.getHeight(), c.flipMode);
    }

    private static boolean isPlaying(int mediaID) {
        return media(mediaID).playing;
    }

    private static boolean isPause(int mediaID) {
        return media(mediaID).paused;
    }

    private static void stop(int mediaID) {
        media(mediaID).stop();
    }

    private static void disposeImage(int mediaID) {
        // Because the entry is removed first, a second call for the same id finds nothing and
        // skips stop(); dispose0 is still called.
        Animation a = (Animation) media.remove(new Integer(mediaID));
        if (a != null) {
            a.stop();
        }
        ImageImpl.dispose0(mediaID);
    }

    /**
     * The media is freed when the object is collected.
     */
    private void initializeFinalizer() {
        finalizer = new Object() {
            protected void finalize() {
                // mediaID is read at collection time, so media already freed by unuse() is not
                // freed again.
                if (mediaID != 0) {
                    disposeImage(mediaID);
                }
            }
        };
    }

    private static void pause(int mediaID) {
        media(mediaID).setPaused(true);
    }

    private static void restart(int mediaID) {
        media(mediaID).setPaused(false);
    }

    /**
     * Movies are not decoded here.
     */
    private static int createStreamingImage(byte[] data) {
        throw new UIException(UIException.UNSUPPORTED_FORMAT, "Unsupported movie format");
    }

    private static int getMediaType0(int mediaID) {
        return media(mediaID).type;
    }

    /**
     * Only movies have a GIF of their own, and no movie is decoded here.
     */
    private static String getMovieGifLocation(int type) {
        throw new UIException(UIException.UNSUPPORTED_FORMAT, "Unsupported movie format");
    }

    private static void updateMovie(int graphicsID, int mediaID, int x, int y, int control) {
        update(graphicsID, mediaID, x, y, control);
    }

    /**
     * No movie is decoded here, so no track is counted.
     */
    private void setupMovieProperties() {
    }

    static {
        init();
    }

    MediaImageImpl(String url) {
        super(url);
        this.initializeFinalizer();
    }

    MediaImageImpl(String url, String mimeType) {
        super(url, mimeType);
        this.initializeFinalizer();
    }

    MediaImageImpl(byte[] data) {
        super(data);
        this.initializeFinalizer();
    }

    MediaImageImpl(InputStream is) {
        super(is);
        this.initializeFinalizer();
    }

    public Image getImage() {
        if (!this.ready()) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media image is not usable");
        } else {
            // A wrapper disposed elsewhere is replaced by a new one on the same id, or, for a
            // movie, by the GIF's current image.
            if (this.image.disposed()) {
                if (this.isMovie()) {
                    this.image = (ImageImpl)this.movie_gif.getImage();
                } else {
                    this.image = new ImageImpl(this.mediaID, this);
                }
            }

            return this.image;
        }
    }

    public int getWidth() {
        if (!this.ready()) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media image is not usable");
        } else {
            // Reads the current wrapper without the disposed check that getImage() makes.
            return this.image.getWidth();
        }
    }

    public int getHeight() {
        if (!this.ready()) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media image is not usable");
        } else {
            return this.image.getHeight();
        }
    }

    void use(byte[] data) throws ConnectionException, UIException {
        int ret = createImage(data);
        this.mediaID = ret;
        // The type comes from the decoded media, not from the MIME type.
        this.mediaType = getMediaType0(ret);
        if (this.isMovie()) {
            this.setMovieGif(0);
            this.setupMovieProperties();
        } else {
            this.image = new ImageImpl(this.mediaID, this);
        }

    }

    private void setMovieGif(int type) {
        try {
            // Any failure here becomes NO_RESOURCES, including UNSUPPORTED_FORMAT from
            // getMovieGifLocation; the GIF must be usable before its image is taken.
            this.movie_gif = MediaManager.getImage(Connector.openDataInputStream(getMovieGifLocation(type)));
            this.movie_gif.use();
        } catch (Exception e) {
            throw new UIException(UIException.NO_RESOURCES);
        }

        this.image = (ImageImpl)this.movie_gif.getImage();
    }

    void useStreaming(byte[] data) throws ConnectionException, UIException {
        // A UIException thrown here leaves mediaID unset and passes up through use(), which then
        // leaves used false.
        int ret = createStreamingImage(data);
        this.mediaID = ret;
        this.mediaType = getMediaType0(ret);
        // A streaming type selects GIF type 1; every other type selects type 0.
        if (this.mediaType == IMAGE_TYPE_STREAMING) {
            this.setMovieGif(1);
        } else {
            this.setMovieGif(0);
        }

    }

    public void unuse() {
        // Stopping must come before super.unuse(), because once used is false ready() fails and
        // stop() would throw.
        if (this.ready() && this.isPlaying()) {
            this.stop();
        }

        super.unuse();
        // The borrowed GIF id is put back first, so the image's own media is freed rather than the
        // GIF's.
        if (this.tmpMediaID != 0) {
            this.mediaID = this.tmpMediaID;
            this.tmpMediaID = 0;
        }

        int id = this.mediaID;
        if (id != 0) {
            // Cleared before disposeImage so the finalizer will not free the id again.
            this.mediaID = 0;
            disposeImage(id);
            if (this.image != null) {
                // The wrapper still exists but no longer names the freed id.
                this.image.imageID = 0;
            }
        }

        if (this.movie_gif != null) {
            // The movie GIF is disposed along with the image and cannot be used again.
            this.movie_gif.dispose();
        }

    }

    public void play(VisualPresenter presenter, int x, int y, int control) {
        if (!this.ready()) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media image is not usable");
        } else {
            // With a panel, the media is drawn on the panel's graphics. Without one, only native
            // movie play starts, with graphics id 0, and other play types do nothing.
            Frame f = presenter.panel;
            if (f != null) {
                if (isPlaying(this.mediaID)) {
                    stop(this.mediaID);
                }

                // An id borrowed by an earlier inline play is restored before the play type
                // decides again.
                if (this.tmpMediaID != 0) {
                    this.mediaID = this.tmpMediaID;
                    this.tmpMediaID = 0;
                }

                int type = presenter.checkPlayType(true);
                if (type == VisualPresenter.SHOW_MOVIE_INLINE) {
                    // play the movie's GIF stand-in, remembering the original media
                    this.tmpMediaID = this.mediaID;
                    this.mediaID = ((MediaImageImpl)this.movie_gif).mediaID;
                }

                try {
                    // Lock and unlock are paired in try/finally, so the screen updater is released
                    // even if clipping or start throws.
                    ScreenUpdater.lock();
                    Graphics g = f.impl.graphics;
                    // A hidden presenter still starts play, only under the clip set below.
                    if (presenter.visible) {
                        presenter.setupClipping(g);
                    } else {
                        g.setClipInternal(-1, -1, 0, 0);
                    }

                    start(g.id, this.mediaID, x, y, control, type);
                } finally {
                    ScreenUpdater.unlock();
                }
            } else if (presenter.checkPlayType(false) == VisualPresenter.SHOW_MOVIE_NATIVE) {
                if (isPlaying(this.mediaID)) {
                    stop(this.mediaID);
                }

                if (this.tmpMediaID != 0) {
                    this.mediaID = this.tmpMediaID;
                    this.tmpMediaID = 0;
                }

                try {
                    ScreenUpdater.lock();
                    start(0, this.mediaID, x, y, control, VisualPresenter.SHOW_MOVIE_NATIVE);
                } finally {
                    ScreenUpdater.unlock();
                }
            }

        }
    }

    public void stop() {
        if (!this.ready()) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media image is not usable");
        } else {
            stop(this.mediaID);
            // Stops whatever mediaID names (the GIF during inline play), then restores the real
            // id.
            if (this.tmpMediaID != 0) {
                this.mediaID = this.tmpMediaID;
                this.tmpMediaID = 0;
            }

        }
    }

    public boolean isPlaying() {
        if (!this.ready()) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media image is not usable");
        } else {
            return isPlaying(this.mediaID);
        }
    }

    void paint(Graphics g, int x, int y, int control) {
        if (this.mediaID != 0) {
            // A movie that is not playing shows its GIF's frame; for other images movie_gif is
            // null, so their own frame is drawn. A mediaID of 0 draws nothing.
            if (this.movie_gif != null && !isPlaying(this.mediaID)) {
                updateMovie(g.id, ((MediaImageImpl)this.movie_gif).mediaID, x, y, control);
            } else {
                update(g.id, this.mediaID, x, y, control);
            }

        }
    }

    /**
     * Unlike stop() and isPlaying(), pause() and restart() do nothing when not ready instead of
     * throwing.
     */
    void pause() {
        if (this.ready()) {
            pause(this.mediaID);
        }

    }

    void restart() {
        if (this.ready()) {
            restart(this.mediaID);
        }

    }

    boolean isPause() {
        if (this.ready() && isPause(this.mediaID)) {
            return true;
        } else {
            return false;
        }
    }

    int getMediaType() {
        return this.mediaType;
    }

    boolean isMovie() {
        return this.mediaType == IMAGE_TYPE_MPEG || this.mediaType == IMAGE_TYPE_MP4 || this.mediaType == IMAGE_TYPE_STREAMING;
    }

    public String getProperty(String key) {
        try {
            // The base checks run first, and only their not-usable UIException is reworded; the
            // NullPointerException and IllegalArgumentException for bad keys pass through. Track
            // counts come back as decimal strings, such as "0".
            super.getProperty(key);
        } catch (UIException e) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media image is not usable");
        }

        if (this.isMovie()) {
            if (key.equals("mp4.videotrack")) {
                return (new Integer(this.videoTrackNum)).toString();
            }

            if (key.equals("mp4.audiotrack")) {
                return (new Integer(this.audioTrackNum)).toString();
            }

            if (key.equals("mp4.texttrack")) {
                return (new Integer(this.textTrackNum)).toString();
            }
        }

        return null;
    }

    public boolean isRedistributable() {
        try {
            super.isRedistributable();
        } catch (UIException e) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media image is not usable");
        }

        // The flag stored by the base class is not consulted.
        return isRedistributable(this.mediaID);
    }

    public boolean setRedistributable(boolean b) {
        try {
            super.setRedistributable(b);
        } catch (UIException e) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media image is not usable");
        }

        boolean redistributable = isRedistributableMedia(this.mediaID);
        // True whenever the media is redistributable; otherwise true only when b equals that
        // value, so media reporting false with b false gives true.
        return redistributable || redistributable == b;
    }

    /**
     * Images decoded here carry no copy protection.
     */
    private static boolean isRedistributableMedia(int mediaID) {
        return true;
    }

    private static boolean isRedistributable(int mediaID) {
        return true;
    }
}
