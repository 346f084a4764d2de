/*
 * Holds a 3x4 fixed-point affine matrix in twelve public fields. Each public operation copies the
 * fields into a row-major int[12] (index row * 4 + col), runs a static Aff routine on the arrays,
 * and copies the result back. mul composes matrices, the rotation setters and lookAt build them,
 * and transform applies one to a Vector3D.
 */
package com.ixvano.opt.ui.j3d;

public class AffineTrans {
  // The entries are fixed point with 4096 for 1.0, except the fourth column, which is a plain
  // translation in model units. Angles take 4096 for a full turn (see Math). A 3x4 matrix acts
  // as the 4x4 one whose last row is 0 0 0 1: a point v goes to (M v) / 4096 + (m03, m13, m23).
  // Products are summed in long and shifted down by 12 bits.
  private static final int ONE = 4096;

  // a = a x b.
  private static void AffMul(int[] a, int[] b) {
    // Passing a as both output and input works because AffMul2 builds the product in a separate
    // array first.
    AffMul2(a, a, b);
  }
  // r = a x b; r may be a or b.
  private static void AffMul2(int[] r, int[] a, int[] b) {
    // The product goes into a temporary so that r may alias a or b; writing into r inside the loop
    // would change entries still to be read.
    int[] m = new int[12];
    for (int row = 0; row < 3; row++) {
      for (int col = 0; col < 4; col++) {
        long s = 0;
        for (int k = 0; k < 3; k++) {
          // Products need long: 4096 times a translation of 1000000 is already past the int range.
          s += (long) a[row * 4 + k] * b[k * 4 + col];
        }
        // The shift removes the extra factor of 4096: (4096 * 4096) >> 12 = 4096. It is
        // arithmetic, so it rounds toward negative infinity: -1 >> 12 stays -1.
        s >>= 12;
        if (col == 3) {
          // b's translation has gone through a's 3x3 part above, and a's translation is added
          // unscaled, standing for the implicit last row 0 0 0 1 of b. For example, with identity
          // rotations, a moving by 10 and b by 5 on x gives (4096 * 5 >> 12) + 10 = 15.
          s += a[row * 4 + 3];
        }
        // The cast keeps the low 32 bits, so sums past the int range wrap.
        m[row * 4 + col] = (int) s;
      }
    }
    System.arraycopy(m, 0, r, 0, 12);
  }
  private static void AffSetIdentity(int[] a) {
    for (int i = 0; i < 12; i++) {
      // In 0 to 11, only indices 0, 5 and 10 are multiples of 5, and these are the diagonal (row *
      // 4 + row). The translation entries get 0.
      a[i] = (i % 5 == 0) ? ONE : 0;
    }
  }
  // The rotations are right-handed: a quarter turn (1024) about z takes (4096, 0, 0) to
  // (0, 4096, 0). They write a zero translation.
  private static void AffSetRotateX(int [] a, int agl) {
    // Math here is this package's fixed-point class, which shadows java.lang.Math. A quarter turn
    // (1024) gives c = 0 and s = 4096, so (0, 4096, 0) goes to (0, 0, 4096).
    int c = Math.cos(agl), s = Math.sin(agl);
    set(a, ONE, 0, 0, 0, c, -s, 0, s, c);
  }
  private static void AffSetRotateY(int [] a, int agl) {
    int c = Math.cos(agl), s = Math.sin(agl);
    set(a, c, 0, s, 0, ONE, 0, -s, 0, c);
  }
  private static void AffSetRotateZ(int [] a, int agl) {
    int c = Math.cos(agl), s = Math.sin(agl);
    set(a, c, -s, 0, s, c, 0, 0, 0, ONE);
  }
  // Rotates about the axis v, of any length; a zero axis gives zeros.
  private static void AffSetRotateV(int [] a, int[] v, int agl) {
    // The squares are taken in double so that large components cannot overflow int.
    double len = java.lang.Math.sqrt((double) v[0] * v[0] + (double) v[1] * v[1] + (double) v[2] * v[2]);
    // A zero length makes these NaN rather than throwing.
    double x = v[0] / len, y = v[1] / len, z = v[2] / len;
    double r = Math.radians(agl);
    // These are the terms of the standard axis-angle (Rodrigues) rotation matrix, with t = 1 -
    // cos.
    double c = java.lang.Math.cos(r), s = java.lang.Math.sin(r), t = 1 - c;
    set(a, fix(t * x * x + c),     fix(t * x * y - s * z), fix(t * x * z + s * y),
           fix(t * x * y + s * z), fix(t * y * y + c),     fix(t * y * z - s * x),
           fix(t * x * z - s * y), fix(t * y * z + s * x), fix(t * z * z + c));
  }
  // The view from the point v looking along the direction eye, with up the upward direction:
  // it takes v to the origin and eye to +z, with x = eye x up and y = eye x x (so y points down
  // the screen), as util3d.Transform.lookAt does. Position (0, 0, 0), direction (0, 0, 4096)
  // and up (0, -4096, 0) give the identity. Directions of any length are taken; a zero one, or
  // an up along the direction, gives zeros.
  private static void AffLookAt(int [] a, int[] v, int[] eye, int[] up) {
    double zx = eye[0], zy = eye[1], zz = eye[2];
    double l = java.lang.Math.sqrt(zx * zx + zy * zy + zz * zz);
    // The direction is made a unit vector. A zero direction makes l zero and every later value
    // NaN.
    zx /= l; zy /= l; zz /= l;
    // x is the direction crossed with the raw up vector. It is normalized next, so the length of
    // up does not matter.
    double xx = zy * up[2] - zz * up[1], xy = zz * up[0] - zx * up[2], xz = zx * up[1] - zy * up[0];
    l = java.lang.Math.sqrt(xx * xx + xy * xy + xz * xz);
    xx /= l; xy /= l; xz /= l;
    // y is z crossed with x. Both are orthonormal, so y already has unit length and is not
    // normalized.
    double yx = zy * xz - zz * xy, yy = zz * xx - zx * xz, yz = zx * xy - zy * xx;
    set(a, fix(xx), fix(xy), fix(xz), fix(yx), fix(yy), fix(yz), fix(zx), fix(zy), fix(zz));
    // The translation is minus the rotated position, so v lands on the origin. It stays in model
    // units and is not multiplied by 4096. With the identity orientation and v = (0, 0, 100),
    // a[11] is -100.
    a[ 3] = (int) java.lang.Math.round(-(xx * v[0] + xy * v[1] + xz * v[2]));
    a[ 7] = (int) java.lang.Math.round(-(yx * v[0] + yy * v[1] + yz * v[2]));
    a[11] = (int) java.lang.Math.round(-(zx * v[0] + zy * v[1] + zz * v[2]));
  }
  // vo = (a v) / 4096 + the translation; vo may be v.
  private static void AffTransform(int [] a, int[] v, int[] vo) {
    int[] r = new int[3];
    for (int row = 0; row < 3; row++) {
      long s = (long) a[row * 4] * v[0] + (long) a[row * 4 + 1] * v[1] + (long) a[row * 4 + 2] * v[2];
      // The translation is added after the shift. With an identity 3x3 part, m03 = 10 and v =
      // (4096, 0, 0), x becomes 4096 + 10 = 4106.
      r[row] = (int) ((s >> 12) + a[row * 4 + 3]);
    }
    // The results are collected first so that vo may be the same array as v.
    System.arraycopy(r, 0, vo, 0, 3);
  }

  // Writes the 3x3 part, given row by row, and a zero translation.
  private static void set(int[] a, int _00, int _01, int _02, int _10, int _11, int _12,
                          int _20, int _21, int _22) {
    a[ 0] = _00;
    a[ 1] = _01;
    a[ 2] = _02;
    a[ 3] = 0;
    a[ 4] = _10;
    a[ 5] = _11;
    a[ 6] = _12;
    a[ 7] = 0;
    a[ 8] = _20;
    a[ 9] = _21;
    a[10] = _22;
    a[11] = 0;
  }

  // d in fixed point, rounded to the nearest step; NaN gives 0.
  private static int fix(double d) {
    return (int) java.lang.Math.round(d * ONE);
  }

  /**
   * Field mRC maps to array index R * 4 + C in every copy in this class.
   */
  public int m00;
  public int m01;
  public int m02;
  public int m03;
  public int m10;
  public int m11;
  public int m12;
  public int m13;
  public int m20;
  public int m21;
  public int m22;
  public int m23; 

  /**
   * All fields start at zero, which is not the identity; call setIdentity for that.
   */
  public AffineTrans() {}
  public AffineTrans(int _00, int _01, int _02, int _03,
                     int _10, int _11, int _12, int _13,
                     int _20, int _21, int _22, int _23) {
    m00 = _00;
    m01 = _01;
    m02 = _02;
    m03 = _03;
    m10 = _10;
    m11 = _11;
    m12 = _12;
    m13 = _13;
    m20 = _20;
    m21 = _21;
    m22 = _22;
    m23 = _23;
  }
  /**
   * Rows 0 to 2 and columns 0 to 3 are accepted. Anything else throws
   * ArrayIndexOutOfBoundsException and leaves the fields unchanged.
   */
  public void setElement(int row, int col, int n) {
    if (row == 0) {
      if (col == 0) {
        m00 = n;
      } else if (col == 1) {
        m01 = n;
      } else if (col == 2) {
        m02 = n;
      } else if (col == 3) {
        m03 = n;
      } else throw new ArrayIndexOutOfBoundsException();
    } else if (row == 1) {
      if (col == 0) {
        m10 = n;
      } else if (col == 1) {
        m11 = n;
      } else if (col == 2) {
        m12 = n;
      } else if (col == 3) {
        m13 = n;
      } else throw new ArrayIndexOutOfBoundsException();
    } else if (row == 2) {
      if (col == 0) {
        m20 = n;
      } else if (col == 1) {
        m21 = n;
      } else if (col == 2) {
        m22 = n;
      } else if (col == 3) {
        m23 = n;
      } else throw new ArrayIndexOutOfBoundsException();
    } else throw new ArrayIndexOutOfBoundsException();
  }
  public void setElement(int _00, int _01, int _02, int _03,
                         int _10, int _11, int _12, int _13,
                         int _20, int _21, int _22, int _23) {
    m00 = _00;
    m01 = _01;
    m02 = _02;
    m03 = _03;
    m10 = _10;
    m11 = _11;
    m12 = _12;
    m13 = _13;
    m20 = _20;
    m21 = _21;
    m22 = _22;
    m23 = _23;
  }
  public void setRow(int row, int _0, int _1, int _2, int _3) {
    if (row == 0) {
      m00 = _0;
      m01 = _1;
      m02 = _2;
      m03 = _3;
    } else if (row == 1) {
      m10 = _0;
      m11 = _1;
      m12 = _2;
      m13 = _3;
    } else if (row == 2) {
      m20 = _0;
      m21 = _1;
      m22 = _2;
      m23 = _3;
    } else throw new ArrayIndexOutOfBoundsException();      
  }
  public void setColumn(int col, int _0, int _1, int _2) {
    if (col == 0) {
      m00 = _0;
      m10 = _1;
      m20 = _2;
    } else if (col == 1) {
      m01 = _0;
      m11 = _1;
      m21 = _2;
    } else if (col == 2) {
      m02 = _0;
      m12 = _1;
      m22 = _2;
    } else if (col == 3) {
      m03 = _0;
      m13 = _1;
      m23 = _2;
    } else throw new ArrayIndexOutOfBoundsException();
  }
  /**
   * This also clears the translation.
   */
  public void setIdentity() {
    int[] v = new int[12];
    AffSetIdentity(v);
    m00 = v[ 0];
    m01 = v[ 1];
    m02 = v[ 2];
    m03 = v[ 3];
    m10 = v[ 4];
    m11 = v[ 5];
    m12 = v[ 6];
    m13 = v[ 7];
    m20 = v[ 8];
    m21 = v[ 9];
    m22 = v[10];
    m23 = v[11];
   }
  /**
   * this = this x b, so when transforming points, b acts first and then the old this.
   */
  public void mul(AffineTrans b) {
    int[] v1 = new int[12];
    int[] v2 = new int[12];
    v1[ 0] = m00;
    v1[ 1] = m01;
    v1[ 2] = m02;
    v1[ 3] = m03;
    v1[ 4] = m10;
    v1[ 5] = m11;
    v1[ 6] = m12;
    v1[ 7] = m13;
    v1[ 8] = m20;
    v1[ 9] = m21;
    v1[10] = m22;
    v1[11] = m23;
    v2[ 0] = b.m00;
    v2[ 1] = b.m01;
    v2[ 2] = b.m02;
    v2[ 3] = b.m03;
    v2[ 4] = b.m10;
    v2[ 5] = b.m11;
    v2[ 6] = b.m12;
    v2[ 7] = b.m13;
    v2[ 8] = b.m20;
    v2[ 9] = b.m21;
    v2[10] = b.m22;
    v2[11] = b.m23;
    AffMul(v1, v2);
    m00 = v1[ 0];
    m01 = v1[ 1];
    m02 = v1[ 2];
    m03 = v1[ 3];
    m10 = v1[ 4];
    m11 = v1[ 5];
    m12 = v1[ 6];
    m13 = v1[ 7];
    m20 = v1[ 8];
    m21 = v1[ 9];
    m22 = v1[10];
    m23 = v1[11];
   }
  /**
   * this = a x b. Both operands are copied before anything is written, so a or b may be this.
   */
  public void mul(AffineTrans a, AffineTrans b) {
    int[] vr = new int[12];
    int[] v1 = new int[12];
    int[] v2 = new int[12];
    v1[ 0] = a.m00;
    v1[ 1] = a.m01;
    v1[ 2] = a.m02;
    v1[ 3] = a.m03;
    v1[ 4] = a.m10;
    v1[ 5] = a.m11;
    v1[ 6] = a.m12;
    v1[ 7] = a.m13;
    v1[ 8] = a.m20;
    v1[ 9] = a.m21;
    v1[10] = a.m22;
    v1[11] = a.m23;
    v2[ 0] = b.m00;
    v2[ 1] = b.m01;
    v2[ 2] = b.m02;
    v2[ 3] = b.m03;
    v2[ 4] = b.m10;
    v2[ 5] = b.m11;
    v2[ 6] = b.m12;
    v2[ 7] = b.m13;
    v2[ 8] = b.m20;
    v2[ 9] = b.m21;
    v2[10] = b.m22;
    v2[11] = b.m23;
    AffMul2(vr, v1, v2);
    m00 = vr[ 0];
    m01 = vr[ 1];
    m02 = vr[ 2];
    m03 = vr[ 3];
    m10 = vr[ 4];
    m11 = vr[ 5];
    m12 = vr[ 6];
    m13 = vr[ 7];
    m20 = vr[ 8];
    m21 = vr[ 9];
    m22 = vr[10];
    m23 = vr[11];
  }
  /**
   * Only the 3x3 part is copied back, so m03, m13 and m23 keep their old values, and the zero
   * translation written by AffSetRotateX is dropped. setRotateY, setRotateZ and setRotateV do the
   * same.
   */
  public void setRotateX(int agl) {
    int[] v = new int[12];
    AffSetRotateX(v, agl);
    m00 = v[ 0];
    m01 = v[ 1];
    m02 = v[ 2];
    m10 = v[ 4];
    m11 = v[ 5];
    m12 = v[ 6];
    m20 = v[ 8];
    m21 = v[ 9];
    m22 = v[10];
  }
  public void setRotateY(int agl) {
    int[] v = new int[12];
    AffSetRotateY(v, agl);
    m00 = v[ 0];
    m01 = v[ 1];
    m02 = v[ 2];
    m10 = v[ 4];
    m11 = v[ 5];
    m12 = v[ 6];
    m20 = v[ 8];
    m21 = v[ 9];
    m22 = v[10];
  }
  public void setRotateZ(int agl) {
    int[] v = new int[12];
    AffSetRotateZ(v, agl);
    m00 = v[ 0];
    m01 = v[ 1];
    m02 = v[ 2];
    m10 = v[ 4];
    m11 = v[ 5];
    m12 = v[ 6];
    m20 = v[ 8];
    m21 = v[ 9];
    m22 = v[10];
  }
  public void setRotateV(Vector3D v, int agl) {
    int[] vt = new int[12];
    int[] vv = new int[3];
    vv[0] = v.x;
    vv[1] = v.y;
    vv[2] = v.z;
    AffSetRotateV(vt, vv, agl);
    m00 = vt[ 0];
    m01 = vt[ 1];
    m02 = vt[ 2];
    m10 = vt[ 4];
    m11 = vt[ 5];
    m12 = vt[ 6];
    m20 = vt[ 8];
    m21 = vt[ 9];
    m22 = vt[10];
  }
  /**
   * Unlike the rotation setters, this writes all twelve fields, including the translation.
   */
  public void lookAt(Vector3D v, Vector3D eye, Vector3D up) {
    int[] v1 = new int[3];
    int[] v2 = new int[3];
    int[] v3 = new int[3];
    int[] v4 = new int[12];
    v1[0] = v.x;
    v1[1] = v.y;
    v1[2] = v.z;
    v2[0] = eye.x;
    v2[1] = eye.y;
    v2[2] = eye.z;
    v3[0] = up.x;
    v3[1] = up.y;
    v3[2] = up.z;
    AffLookAt(v4, v1, v2, v3);
    m00 = v4[ 0];
    m01 = v4[ 1];
    m02 = v4[ 2];
    m03 = v4[ 3];
    m10 = v4[ 4];
    m11 = v4[ 5];
    m12 = v4[ 6];
    m13 = v4[ 7];
    m20 = v4[ 8];
    m21 = v4[ 9];
    m22 = v4[10];
    m23 = v4[11];
  }
  /**
   * v is copied before vt is written, so v and vt may be the same object.
   */
  public void transform(Vector3D v, Vector3D vt) {
    int[] vs = new int[3];
    int[] vv = new int[3];
    int[] va = new int[12];
    vs[0] = v.x;
    vs[1] = v.y;
    vs[2] = v.z;
    va[ 0] = m00;
    va[ 1] = m01;
    va[ 2] = m02;
    va[ 3] = m03;
    va[ 4] = m10;
    va[ 5] = m11;
    va[ 6] = m12;
    va[ 7] = m13;
    va[ 8] = m20;
    va[ 9] = m21;
    va[10] = m22;
    va[11] = m23;
    AffTransform(va, vs, vv);
    vt.x = vv[0];
    vt.y = vv[1];
    vt.z = vv[2];
  }
}
