package com.ixvano.ui;

import com.ixvano.io.ConnectionException;

/**
 * As in MediaData, use may throw ConnectionException.
 */
public interface MediaSound extends MediaResource {

    /**
     * Preparing to use;
     */
    public abstract void use() throws ConnectionException, UIException;

    /**
     * Deprepare to use.
     */
    public abstract void unuse();

    /**
     * Dispose.
     */
    public abstract void dispose();
}
