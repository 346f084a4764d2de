package com.ixvano.io;

import java.io.IOException;

/**
 * Server side of an OBEX connection: it accepts a client, receives a request and answers it.
 */
public interface ServerObexConnection extends ObexConnection {
    public void accept() throws IOException;

    public void receiveRequest() throws IOException;

    public int getOperation();

    public void sendResponse(int responseCode) throws IOException;
}
