package com.ixvano.opt.ui.j3d;

/**
 * Holds a 3x4 matrix as twelve ints, rows m0x, m1x, m2x. Every native call exchanges it as a
 * 12-int array in row-major order, index = row * 4 + col, so m12 sits at index 6 and m23 at index
 * 11.
 */
public class AffineTrans {
  private static native void AffMul(int[] a, int[] b);
  private static native void AffMul2(int[] r, int[] a, int[] b);
  private static native void AffSetIdentity(int[] a);
  private static native void AffSetRotateX(int [] a, int agl);
  private static native void AffSetRotateY(int [] a, int agl);
  private static native void AffSetRotateZ(int [] a, int agl);
  private static native void AffSetRotateV(int [] a, int[] v, int agl);
  private static native void AffLookAt(int [] a, int[] v, int[] eye, int[] up);
  private static native void AffTransform(int [] a, int[] v, int[] vo);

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
   * Valid rows are 0 to 2 and columns 0 to 3. Any other value throws
   * ArrayIndexOutOfBoundsException before a field is written.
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
  /**
   * Only rows 0 to 2 exist. Row 3 throws like any other out-of-range row.
   */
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
  /**
   * Each column has three entries, one per row. Column 3 is m03, m13 and m23.
   */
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
   * All twelve entries are replaced, including the fourth column.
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
   * Both matrices are copied into arrays before any field is written, so b may be this. The
   * product is read back from v1.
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
   * a and b are copied before this is written, so either one, or both, may be this.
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
   * Only the 3x3 part is copied back. Indices 3, 7 and 11 are skipped, so m03, m13 and m23 keep
   * their previous values.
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
  /**
   * Leaves the fourth column untouched, as setRotateX does.
   */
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
  /**
   * Leaves the fourth column untouched, as setRotateX does.
   */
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
  /**
   * Leaves the fourth column untouched, like the axis rotations. v is only read.
   */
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
   * Unlike the rotation setters, this overwrites all twelve entries.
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
   * v is copied before vt is written, so the same Vector3D may be passed for both.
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
