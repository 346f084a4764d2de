package com.ixvano.io;

import javax.microedition.io.StreamConnection;

/**
 * Connection to a Bluetooth device, given by RemoteDevice.
 */
public interface BTConnection extends StreamConnection {
}
