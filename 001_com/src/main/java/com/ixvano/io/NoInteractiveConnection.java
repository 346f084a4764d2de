package com.ixvano.io;

import java.io.IOException;

/**
 * Connection that can connect without asking the user.
 */
public interface NoInteractiveConnection {
    public void connect(boolean quiet) throws IOException;
}
