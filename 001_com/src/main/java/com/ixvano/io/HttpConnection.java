/*
 * Declares the calls of an HTTP connection on top of ContentConnection's type, encoding, length
 * and streams: the request's method, headers and If-Modified-Since date, connect, and the
 * response's code, message, header fields and dates.
 */
package com.ixvano.io;

import java.io.IOException;

import javax.microedition.io.ContentConnection;

/**
 * HTTP connection given by Connector.open for an http: or https: name.
 */
public interface HttpConnection extends ContentConnection {
    public void setRequestMethod(String method);

    public void setRequestProperty(String key, String value);

    public void setIfModifiedSince(long date);

    public void connect() throws IOException;

    public int getResponseCode() throws IOException;

    public String getResponseMessage() throws IOException;

    public String getHeaderField(String name);

    public String getURL();

    public long getDate();

    public long getExpiration();

    public long getLastModified();
}
