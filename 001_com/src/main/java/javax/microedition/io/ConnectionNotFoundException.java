package javax.microedition.io;

/**
 * Both constructors throw, so this exception itself can never be created.
 */
public class ConnectionNotFoundException extends java.io.IOException {
	public ConnectionNotFoundException() {
		throw new com.ixvano.lang.UnsupportedOperationException();
	}
	public ConnectionNotFoundException(String s) {
		throw new com.ixvano.lang.UnsupportedOperationException();
	}
}
