package com.ixvano.io;

import java.io.IOException;

/**
 * Client side of an OBEX connection: it sends a request and reads the response code.
 */
public interface ClientObexConnection extends ObexConnection {
    public void connect() throws IOException;

    public void setOperation(int operation);

    public void sendRequest() throws IOException;

    public int getResponseCode();
}
