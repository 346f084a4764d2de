/*
 * Reads a whole archive into memory and passes it to native code, which returns an int handle.
 * Lookups by resource name pass that handle back to native calls, and close releases it and resets
 * the handle to zero.
 */
package com.ixvano.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JarInflater {
	private int jarPointer;
	private boolean openFlag;

	public JarInflater(InputStream input) throws JarFormatException, IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] data = new byte[512];
		int nRead = 0;
		// Copies the input in 512-byte chunks until read returns -1; this constructor leaves the
		// stream open.
		while ((nRead = input.read(data)) != -1) {
			buffer.write(data, 0, nRead);
		}
		jarPointer = openJar(buffer.toByteArray());
		openFlag = false;
	}

	public JarInflater(byte[] resourceArray) throws JarFormatException {
		jarPointer = openJar(resourceArray);
        openFlag = false;
	}

	public void close() {
		closeJar(jarPointer);
		jarPointer = 0;
	}

	public long getSize(String resourceName) throws com.ixvano.lang.IllegalStateException, JarFormatException {
		return getJarSize(jarPointer,resourceName);
	}

	public InputStream getInputStream(String resourceName) throws com.ixvano.lang.IllegalStateException, JarFormatException {
		// The native call returns the whole resource as one byte array, so the returned stream
		// reads from memory.
		return new ByteArrayInputStream(getJar(jarPointer,resourceName));
	}

	private native int openJar(byte[] resourceArray);

	private native int getJarSize(int jarPointer,String resourceName);

	private native byte[] getJar(int jarPointer,String resourceName);

	private native void closeJar(int jarPointer);

}
