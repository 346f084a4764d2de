/*
 * Integer 3D vector with public x, y and z fields. Its dot and cross operations come in a
 * one-argument form and a two-vector form.
 */
package com.ixvano.opt.ui.j3d;

public class Vector3D {
    public int x;
    public int y;
    public int z;
    
    public Vector3D() {
    }

    public Vector3D(int x, int y, int z) {
    }

    public void normalize() {
    }

    public int dot(Vector3D b) {
        return 0;
    }

    public static int dot(Vector3D a, Vector3D b) {
        return 0;
    }

    public void cross(Vector3D b) {
    }

    public void cross(Vector3D a, Vector3D b) {
    }
}
