package com.ixvano.opt.ui.j3d;

/**
 * Each method forwards its argument unchanged. atan2 takes y first, then x.
 * <p>
 * Values are fixed point with 4096 for 1.0, and angles take 4096 for a full turn (1024 is 90
 * degrees), as AffineTrans and Vector3D use them.
 */
public class Math {
  private static final int ONE = 4096;

  // The integer square root, rounded down; a negative value gives 0.
  private static int  MatSqrt(int a) {
    return a <= 0 ? 0 : (int) java.lang.Math.sqrt(a);
  }
  private static int  MatSin(int agl) {
    return (int) java.lang.Math.round(java.lang.Math.sin(radians(agl)) * ONE);
  }
  private static int  MatCos(int agl) {
    return (int) java.lang.Math.round(java.lang.Math.cos(radians(agl)) * ONE);
  }
  // The angle of (b, a) in the same unit, from -2048 (half a turn) to 2048; (0, 0) gives 0.
  private static int MatAtan2(int a, int b) {
    return (int) java.lang.Math.round(java.lang.Math.atan2(a, b) * ONE / (2 * java.lang.Math.PI));
  }

  // The angle is reduced to one turn first, so large values lose no precision.
  static double radians(int agl) {
    return (agl & (ONE - 1)) * (2 * java.lang.Math.PI / ONE);
  }

  public static int sqrt(int v) {
    return MatSqrt(v);
  }
  public static int sin(int agl) {
    return MatSin(agl);
  }
  public static int cos(int agl) {
    return MatCos(agl);
  }
  public static int atan2(int y, int x) {
    return MatAtan2(y, x);
  }
}
