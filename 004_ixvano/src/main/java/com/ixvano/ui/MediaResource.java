/*
 * Declares the load, release and dispose calls and the property and redistribution accessors of a
 * media resource.
 */
package com.ixvano.ui;

import com.ixvano.io.ConnectionException;

public interface MediaResource {
    void use() throws ConnectionException, UIException;
    void unuse();
    void dispose();
    String getProperty(String key);
    boolean isRedistributable();
    boolean setRedistributable(boolean redistributable);
}
