package com.ixvano.ui;

/**
 * As in MediaData, the throws clauses are dropped, so no checked exception may come from these.
 */
public interface MediaSound extends MediaResource {

    /**
     * Preparing to use;
     */
    public abstract void use();

    /**
     * Deprepare to use.
     */
    public abstract void unuse();

    /**
     * Dispose.
     */
    public abstract void dispose();
}
