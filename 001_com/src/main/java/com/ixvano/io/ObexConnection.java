package com.ixvano.io;

import javax.microedition.io.StreamConnection;

/**
 * OBEX connection over infrared: the object's name, type, time and length, and its data through
 * the streams.
 */
public interface ObexConnection extends StreamConnection {
    public int getContentLength();

    public void setName(String name);

    public String getName();

    public void setType(String type);

    public String getType();

    public void setTime(long time);

    public long getTime();
}
