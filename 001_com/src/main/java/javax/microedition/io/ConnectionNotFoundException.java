/*
 * Signals that no protocol handler could be loaded for a connection name.
 */
package javax.microedition.io;

public class ConnectionNotFoundException extends java.io.IOException {
	public ConnectionNotFoundException() {
	}
	public ConnectionNotFoundException(String s) {
		super(s);
	}
}
