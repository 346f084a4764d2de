package javax.microedition.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Connector {
	/**
	 * Mode flags combine bitwise: READ | WRITE gives READ_WRITE (1 | 2 = 3).
	 */
	public static final int READ = 1;
	public static final int WRITE = 2;
	public static final int READ_WRITE = 3;
		
	/**
	 * Every factory here throws an unchecked exception, so a handler that catches only IOException
	 * will not catch it.
	 */
	public static Connection open(String name) throws java.io.IOException {
		throw new com.ixvano.lang.UnsupportedOperationException();
	}
	
	/**
	 * The mode value is never checked, because the call throws before reading it.
	 */
	public static Connection open(String name, int mode) throws java.io.IOException {
		throw new com.ixvano.lang.UnsupportedOperationException();
	}
	
	public static Connection open(String name, int mode, boolean timeouts) throws java.io.IOException {
		throw new com.ixvano.lang.UnsupportedOperationException();
	}
	
	public static DataInputStream openDataInputStream(String name) throws java.io.IOException {
		throw new com.ixvano.lang.UnsupportedOperationException();
	}
	
	public static DataOutputStream openDataOutputStream(String name) throws java.io.IOException {
		throw new com.ixvano.lang.UnsupportedOperationException();
	}
	
	public static InputStream openInputStream(String name) throws java.io.IOException {
		throw new com.ixvano.lang.UnsupportedOperationException();
	}
	
	public static OutputStream openOutputStream(String name) throws java.io.IOException {
		throw new com.ixvano.lang.UnsupportedOperationException();
	}
}
