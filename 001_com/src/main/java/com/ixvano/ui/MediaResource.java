package com.ixvano.ui;

import com.ixvano.io.ConnectionException;

/**
 * Lifecycle is use, unuse, dispose. Only use also declares ConnectionException.
 */
public interface MediaResource {

    /**
     * Prepare to use resource.
     */
    public abstract void use() throws
        ConnectionException, UIException;

    /**
     * Deprepare to use resource.
     */
    public abstract void unuse() throws
        UIException;

    /**
     * Dispose resource.
     */
    public abstract void dispose() throws UIException;
}
