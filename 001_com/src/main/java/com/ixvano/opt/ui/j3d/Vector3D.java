package com.ixvano.opt.ui.j3d;

/**
 * Components are plain public ints. Every operation copies them into fresh arrays for the native
 * call and writes results back afterwards.
 */
public class Vector3D {
  // Fixed point with 4096 for 1.0, as AffineTrans uses it: normalize gives a length of 4096, and
  // dot and cross products are shifted down by 12 bits, so unit vectors give 4096 for 1.0.

  // Scales v to the length 4096, rounding each component; a zero vector stays zero.
  private static void VecNormalize(int[] v) {
    double len = java.lang.Math.sqrt((double) v[0] * v[0] + (double) v[1] * v[1] + (double) v[2] * v[2]);
    if (len == 0) {
      return;
    }
    for (int i = 0; i < 3; i++) {
      v[i] = (int) java.lang.Math.round(v[i] * 4096 / len);
    }
  }
  private static int VecDot(int[] v, int[] vv) {
    return (int) (((long) v[0] * vv[0] + (long) v[1] * vv[1] + (long) v[2] * vv[2]) >> 12);
  }
  // v = v x vv.
  private static void VecCross(int[] v, int[] vv) {
    VecCross2(v, v, vv);
  }
  // r = v x vv, right-handed: (4096, 0, 0) x (0, 4096, 0) = (0, 0, 4096); r may be v or vv.
  private static void VecCross2(int[] r, int[] v, int[] vv) {
    int x = (int) (((long) v[1] * vv[2] - (long) v[2] * vv[1]) >> 12);
    int y = (int) (((long) v[2] * vv[0] - (long) v[0] * vv[2]) >> 12);
    int z = (int) (((long) v[0] * vv[1] - (long) v[1] * vv[0]) >> 12);
    r[0] = x;
    r[1] = y;
    r[2] = z;
  }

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
