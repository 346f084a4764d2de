/*
 * Keeps a media source (a URL, a byte array or a caller's stream) and loads it on the first use()
 * call. A URL is opened through Connector and read fully into memory. The bytes then go to
 * use(byte[]), or to useStreaming(byte[]) when the MIME type starts with "video/"; both hooks do
 * nothing here, so subclasses decode in them. The used and disposed flags hold the state: use()
 * sets used only after the hook returns, unuse() clears it, and dispose() ends the object so that
 * later use() or unuse() throws ILLEGAL_STATE. The property and redistribution calls require used.
 */
package com.ixvano.ui;

import com.ixvano.io.ConnectionException;
import com.ixvano.io.NoInteractiveConnection;
import com.ixvano.io.j2me.resource.Protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;

class MediaDataImpl implements MediaData {
    /**
     * Set by dispose() and never cleared; subclasses read it through ready().
     */
    boolean disposed;
    /**
     * True from a use() whose hook returned normally until the next unuse(); a second use() in
     * between does nothing.
     */
    private boolean used;
    private String location;
    private String mimeType;
    private byte[] data;
    boolean redistributable = true;
    /**
     * Read by use() in place of opening the location, and never closed here.
     */
    private InputStream inStr = null;

    /**
     * mimeType must not be null, since use() calls startsWith on it for URL and stream sources.
     */
    MediaDataImpl(String url) {
        this.mimeType = "";
        if (url == null) {
            throw new NullPointerException();
        } else {
            this.location = url;
            this.used = false;
            this.disposed = false;
            // A bad http, https or resource URL fails here, when the object is built, rather than
            // later in use().
            checkUrl(url);
        }
    }

    /**
     * Only here can mimeType choose the path in use(): "video/mp4" goes to useStreaming,
     * "image/gif" goes to use(byte[]), and "audio/midi" fails with UNSUPPORTED_FORMAT. A null
     * argument throws before the type is checked.
     */
    MediaDataImpl(String url, String mimeType) {
        if (url != null && mimeType != null) {
            if (!mimeType.startsWith("video/") && !mimeType.startsWith("image/")) {
                throw new UIException(UIException.UNSUPPORTED_FORMAT, "Unsupported MIME type");
            } else {
                this.location = url;
                this.used = false;
                this.disposed = false;
                this.mimeType = mimeType;
                checkUrl(url);
            }
        } else {
            throw new NullPointerException();
        }
    }

    MediaDataImpl(byte[] data) {
        this.mimeType = "";
        if (data == null) {
            throw new NullPointerException();
        } else {
            this.data = data;
            this.used = false;
            this.disposed = false;
        }
    }

    MediaDataImpl(InputStream is) {
        this.mimeType = "";
        if (is == null) {
            throw new NullPointerException();
        } else {
            this.inStr = is;
            this.used = false;
            this.disposed = false;
        }
    }

    static void checkUrl(String url) {
        // Only the first nine characters are compared, enough for "resource:"; a shorter url is
        // compared whole.
        String urlHeader = url.substring(0, Math.min(9, url.length())).toLowerCase();
        if (urlHeader.startsWith("http:") || urlHeader.startsWith("https:")) {
            com.ixvano.io.j2me.http.Protocol.checkUrl(url);
        } else if (urlHeader.startsWith("resource:")) {
            Protocol.checkUrl(url);
        }

    }

    void use(byte[] data) throws ConnectionException, UIException {
    }

    void useStreaming(byte[] data) throws ConnectionException, UIException {
    }

    public void use() throws ConnectionException, UIException {
        if (this.disposed) {
            String message;
            if (this instanceof MediaImageImpl) {
                message = "Media image already disposed";
            } else if (this instanceof MediaSoundImpl) {
                message = "Media sound already disposed";
            } else {
                message = "Media resource already disposed";
            }

            throw new UIException(UIException.ILLEGAL_STATE, message);
        } else if (!this.used) {
            InputConnection ic = null;
            InputStream is = null;

            try {
                // A byte array goes straight to use(byte[]); its mimeType is empty, so it never
                // takes the streaming path.
                if (this.data != null) {
                    this.use(this.data);
                    this.used = true;
                } else {
                    if (this.inStr != null) {
                        is = this.inStr;
                    } else {
                        try {
                            ic = (InputConnection)Connector.open(this.location, Connector.READ);
                        } catch (ConnectionNotFoundException notFound) {
                            // A target that cannot be found is reported as a bad argument, not as
                            // a connection failure.
                            throw new IllegalArgumentException(notFound.getMessage());
                        }

                        if (ic instanceof NoInteractiveConnection) {
                            ((NoInteractiveConnection)ic).connect(true);
                        }

                        is = ic.openInputStream();
                    }

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[512];

                    int size;
                    // Reads until end of stream, at most 512 bytes per read; 1300 bytes may arrive
                    // as 512, 512 and 276, and all of it is kept in memory before decoding.
                    while((size = is.read(buffer)) != -1) {
                        bos.write(buffer, 0, size);
                    }

                    if (this.mimeType.startsWith("video/")) {
                        this.useStreaming(bos.toByteArray());
                    } else {
                        this.use(bos.toByteArray());
                    }

                    // If the hook throws, used stays false, so the caller may call use() again.
                    this.used = true;
                }
            } catch (ConnectionException ce) {
                // Statuses other than NO_RESOURCES propagate unchanged; a UIException from the
                // hooks is not caught here at all.
                if (ConnectionException.NO_RESOURCES != ce.getStatus()) {
                    throw ce;
                }

                throw new ConnectionException(ConnectionException.NO_RESOURCES, "Too much data");
            } catch (IOException ioe) {
                // The IOException's own message is dropped.
                throw new ConnectionException(ConnectionException.UNDEFINED, "Unexpected I/O exception");
            } finally {
                // a caller-supplied stream is left open for the caller
                try {
                    if (this.inStr == null && is != null) {
                        is.close();
                    }

                    // Closed after its stream.
                    if (ic != null) {
                        ic.close();
                    }
                } catch (IOException ignored) {
                    // A failure on close is ignored, so it cannot replace the result or the
                    // exception of the load.
                    ;
                }

            }

        }
    }

    /**
     * Here this only clears used; subclass overrides stop and free their decoded media around this
     * call.
     */
    public void unuse() {
        if (this.disposed) {
            String message;
            if (this instanceof MediaImageImpl) {
                message = "Media image already disposed";
            } else if (this instanceof MediaSoundImpl) {
                message = "Media sound already disposed";
            } else {
                message = "Media resource already disposed";
            }

            throw new UIException(UIException.ILLEGAL_STATE, message);
        } else {
            this.used = false;
        }
    }

    /**
     * Subclasses gate playback on this check.
     */
    boolean ready() {
        return this.used && !this.disposed;
    }

    /**
     * unuse() runs only when ready, because on a disposed object it would throw, so a second
     * dispose() just sets the flag again. Because unuse() is overridden, subclass cleanup runs
     * too.
     */
    public void dispose() {
        if (this.ready()) {
            this.unuse();
        }

        this.disposed = true;
    }

    /**
     * The checks run in order: used, then null key, then empty key; any key that passes them gives
     * null here.
     */
    public String getProperty(String key) {
        if (!this.used) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media data is not usable");
        } else if (key == null) {
            throw new NullPointerException();
        } else if (key.length() == 0) {
            throw new IllegalArgumentException();
        } else {
            return null;
        }
    }

    public boolean isRedistributable() {
        if (!this.used) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media data is not usable");
        } else {
            return this.redistributable;
        }
    }

    public boolean setRedistributable(boolean b) {
        if (!this.used) {
            throw new UIException(UIException.ILLEGAL_STATE, "Media data is not usable");
        } else {
            this.redistributable = b;
            // Returns the value just stored.
            return b;
        }
    }
}
