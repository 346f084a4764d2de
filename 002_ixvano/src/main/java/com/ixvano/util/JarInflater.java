/*
 * Constructors take a jar as a stream or byte array and keep no state; getInputStream returns null
 * and getSize zero for any name.
 */
package com.ixvano.util;

import java.io.IOException;
import java.io.InputStream;

public class JarInflater {

	public JarInflater(InputStream jarFile) throws JarFormatException, IOException {
	}

	public JarInflater(byte[] buf) throws JarFormatException {
	}

	public void close() {

	}

	public InputStream getInputStream(String fileName) throws JarFormatException {
		return null;
	}

	public long getSize(String fileName) throws JarFormatException {
		return 0;
	}

}
