package com.ixvano.ui;

/**
 * use, unuse and dispose are redeclared with no throws clause. Implementations may not throw
 * checked exceptions from them, and callers holding a MediaData need not catch any.
 */
public interface MediaData extends MediaResource {
    /**
     * Preparing to use;
     */
    public abstract void use();
    /**
     * Deprepare to use;
     */
    public abstract void unuse();
    /**
     * Dispose.
     */
    public abstract void dispose();
}
