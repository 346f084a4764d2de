package com.ixvano.opt.ui.j3d;

/**
 * Components are plain public ints. Every operation copies them into fresh arrays for the native
 * call and writes results back afterwards.
 */
public class Vector3D {
  private static native void VecNormalize(int[] v);
  private static native int VecDot(int[] v, int[] vv);
  private static native void VecCross(int[] v, int[] vv);
  private static native void VecCross2(int[] r, int[] v, int[] vv);

  public int x;
  public int y;
  public int z;

  public Vector3D() {}
  public Vector3D(int _x, int _y, int _z) {
    x = _x;
    y = _y;
    z = _z;
  }
  /**
   * All three components are replaced by the native result.
   */
  public void normalize() {
    int[] v = new int[3];
    v[0] = x;
    v[1] = y;
    v[2] = z;
    VecNormalize(v);
    x = v[0];
    y = v[1];
    z = v[2];
  }
  public int dot(Vector3D b) {
    int[] v1 = new int[3];
    int[] v2 = new int[3];
    v1[0] = x;
    v1[1] = y;
    v1[2] = z;
    v2[0] = b.x;
    v2[1] = b.y;
    v2[2] = b.z;
    return VecDot(v1, v2);
  }
  /**
   * Static form of dot. Neither vector is modified.
   */
  public static int dot(Vector3D a, Vector3D b) {
    int[] v1 = new int[3];
    int[] v2 = new int[3];
    v1[0] = a.x;
    v1[1] = a.y;
    v1[2] = a.z;
    v2[0] = b.x;
    v2[1] = b.y;
    v2[2] = b.z;
    return VecDot(v1, v2);
  }
  /**
   * b is copied before this is written, so b may be this. b itself is never changed.
   */
  public void cross(Vector3D b) {
    int[] v1 = new int[3];
    int[] v2 = new int[3];
    v1[0] = x;
    v1[1] = y;
    v1[2] = z;
    v2[0] = b.x;
    v2[1] = b.y;
    v2[2] = b.z;
    VecCross(v1, v2);
    x = v1[0];
    y = v1[1];
    z = v1[2];
  }
  /**
   * a and b are copied before this is written, so either may be this.
   */
  public void cross(Vector3D a, Vector3D b) {
    int[] v1 = new int[3];
    int[] v2 = new int[3];
    int[] v3 = new int[3];
    v2[0] = a.x;
    v2[1] = a.y;
    v2[2] = a.z;
    v3[0] = b.x;
    v3[1] = b.y;
    v3[2] = b.z;
    VecCross2(v1, v2, v3);
    x = v1[0];
    y = v1[1];
    z = v1[2];
  }
}
