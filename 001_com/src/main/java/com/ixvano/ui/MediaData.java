package com.ixvano.ui;

import com.ixvano.io.ConnectionException;

/**
 * unuse and dispose are redeclared with no throws clause; use may throw ConnectionException.
 */
public interface MediaData extends MediaResource {
    /**
     * Preparing to use;
     */
    public abstract void use() throws ConnectionException, UIException;
    /**
     * Deprepare to use;
     */
    public abstract void unuse();
    /**
     * Dispose.
     */
    public abstract void dispose();
}
