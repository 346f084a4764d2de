/*
 * Opens connections by lowercasing the scheme before the first colon, loading a protocol class
 * named after it and delegating to its openPrim. The shorter open overloads default to read-write
 * mode without timeouts. The stream helpers open in READ or WRITE mode, cast the result to the
 * input or output connection type and close the connection once the stream is obtained.
 */
package javax.microedition.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import com.sun.cldc.io.ConnectionBase;

public class Connector {
	public static final int READ = 1;
	public static final int WRITE = 2;
	public static final int READ_WRITE = 3;
		
	public static Connection open(String name) throws java.io.IOException {
		return open(name, READ_WRITE);
	}
	
	public static Connection open(String name, int mode) throws java.io.IOException {
		return open(name, mode, false);
	}
	
	/**
	 * Hands the part of the name after the scheme to com.ixvano.io.j2me.<scheme>.Protocol.
	 */
	public static Connection open(String name, int mode, boolean timeouts) throws java.io.IOException {
		int colon = name.indexOf(':');
		// A colon at index 0 leaves an empty scheme and -1 means no colon at all, so both are
		// rejected.
		if (colon < 1) {
			throw new IllegalArgumentException("Invalid URL");
		}
		ConnectionBase protocol;
		try {
			Class c = Class.forName("com.ixvano.io.j2me." + name.substring(0, colon).toLowerCase() + ".Protocol");
			protocol = (ConnectionBase) c.newInstance();
		} catch (Exception e) {
			throw new ConnectionNotFoundException("No protocol for " + name);
		}
		return protocol.openPrim(name.substring(colon + 1), mode, timeouts);
	}
	
	public static DataInputStream openDataInputStream(String name) throws java.io.IOException {
		return new DataInputStream(openInputStream(name));
	}
	
	public static DataOutputStream openDataOutputStream(String name) throws java.io.IOException {
		return new DataOutputStream(openOutputStream(name));
	}
	
	/**
	 * The connection is closed once the stream is open; the stream stays usable.
	 */
	public static InputStream openInputStream(String name) throws java.io.IOException {
		InputConnection c = (InputConnection) open(name, READ);
		try {
			return c.openInputStream();
		} finally {
			c.close();
		}
	}
	
	public static OutputStream openOutputStream(String name) throws java.io.IOException {
		OutputConnection c = (OutputConnection) open(name, WRITE);
		try {
			return c.openOutputStream();
		} finally {
			c.close();
		}
	}
}
