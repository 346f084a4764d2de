package com.ixvano.opt.ui.j3d;

/**
 * Each method forwards its argument unchanged. atan2 takes y first, then x.
 */
public class Math {
  private static native int  MatSqrt(int a);
  private static native int  MatSin(int agl);
  private static native int  MatCos(int agl);
  private static native int MatAtan2(int a, int b);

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
