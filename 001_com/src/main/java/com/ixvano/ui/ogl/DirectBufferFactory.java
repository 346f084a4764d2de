/*
 * Hands out buffers for the ogl package. The three allocateByteBuffer overloads that take a
 * length, a byte array or another ByteBuffer each return a new ByteBufferImpl without reading
 * their argument. Every other overload, allocateByteBuffer(short[]) included, returns null.
 */
package com.ixvano.ui.ogl;

public final class DirectBufferFactory {

	private DirectBufferFactory() {
	}
	
	/**
	 * Each call builds a new factory; no factory holds any state, so any instance serves as well
	 * as another.
	 */
	public static DirectBufferFactory getFactory() {
		return new DirectBufferFactory();
	}

	/**
	 * The length is not used: the returned buffer's length() reports 0 for any argument.
	 */
	public ByteBuffer allocateByteBuffer(int length) {
		return new ByteBufferImpl();
	}

	public ByteBuffer allocateByteBuffer(byte[] bytes) {
		return new ByteBufferImpl();
	}

	public ByteBuffer allocateByteBuffer(ByteBuffer buf) {
		return new ByteBufferImpl();
	}

	public ShortBuffer allocateShortBuffer(int length) {
		return null;
	}

	public ShortBuffer allocateShortBuffer(byte[] bytes) {
		return null;
	}

	public ShortBuffer allocateShortBuffer(ShortBuffer buf) {
		return null;
	}

	public IntBuffer allocateIntBuffer(int length) {
		return null;
	}

	public IntBuffer allocateIntBuffer(byte[] bytes) {
		return null;
	}

	public IntBuffer allocateIntBuffer(IntBuffer buf) {
		return null;
	}

	public FloatBuffer allocateFloatBuffer(int length) {
		return null;
	}

	public FloatBuffer allocateFloatBuffer(byte[] bytes) {
		return null;
	}

	public FloatBuffer allocateFloatBuffer(FloatBuffer buf) {
		return null;
	}

	public ByteBuffer allocateByteBuffer(short[] buf) {
		return null;
	}

	public FloatBuffer allocateFloatBuffer(float[] buf) {
		return null;
	}

	public IntBuffer allocateIntBuffer(int[] buf) {
		return null;
	}

	public ShortBuffer allocateShortBuffer(short[] buf) {
		return null;
	}

}
