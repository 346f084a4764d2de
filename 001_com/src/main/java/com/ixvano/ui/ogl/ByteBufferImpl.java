package com.ixvano.ui.ogl;

/**
 * DirectBufferFactory returns a new instance of this class from each of its allocateByteBuffer
 * overloads except allocateByteBuffer(short[]), which returns null.
 */
public class ByteBufferImpl implements ByteBuffer{

	public int length() {
		return 0;
	}

	public void setSegment(int start, int length) {
		
	}

	public void clearSegment() {
		
	}

	public byte[] get(int index, byte[] dst) {
		return null;
	}

	public byte[] get(int index, byte[] dst, int start, int length) {
		return null;
	}

	public void put(int index, byte[] src) {
		
	}

	public void put(int index, byte[] src, int start, int length) {
		
	}

}
