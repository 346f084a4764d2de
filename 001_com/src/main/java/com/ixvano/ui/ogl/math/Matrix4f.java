/*
 * Holds a 4x4 float matrix as the sixteen values of m, all zero on construction; the copy
 * constructor copies all sixteen from another matrix, and no other method changes m.
 */
package com.ixvano.ui.ogl.math;

public final class Matrix4f {
	public float[] m = new float[16];

	public Matrix4f() {
	}

	public Matrix4f(Matrix4f other) {
		System.arraycopy(other.m, 0, this.m, 0, 16);
	}

	public void mul(Matrix4f m1) {
	}

	public void mul(Matrix4f m1, Matrix4f m2) {
	}

	public void transform(Tuple4f vec) {
	}

	public void invert() {
	}

	public void setIdentity() {
	}

	public void translate(float x, float y, float z) {
	}

	public void rotate(float angle, float x, float y, float z) {
	}

	public void scale(float x, float y, float z) {
	}

	public void lookAt(Point3f eye, Point3f target, Vector3f vec) {
		
	}
}
