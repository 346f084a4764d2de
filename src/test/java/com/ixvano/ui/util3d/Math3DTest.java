/*
 * Compares the float transforms and vectors of util3d with results worked by hand. It does the
 * same for the j3d fixed-point ones, where 4096 stands for 1.0 and a full turn is 4096. The second
 * test checks which bad inputs each API refuses and with which exception.
 */
package com.ixvano.ui.util3d;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixvano.opt.ui.j3d.AffineTrans;
import com.ixvano.opt.ui.j3d.Math;
import org.junit.jupiter.api.Test;

/** The 3D math against values worked by hand: floats in util3d, fixed point (4096 = 1.0) in j3d. */
class Math3DTest {
    static float[] xyz(Vector3D v) {
        return new float[] {v.getX(), v.getY(), v.getZ()};
    }

    static int[] xyz(com.ixvano.opt.ui.j3d.Vector3D v) {
        return new int[] {v.x, v.y, v.z};
    }

    @Test
    void rotationsProductsAndNormalsGiveTheHandWorkedValues() {
        // T(10, 0, 0) x Rz(90 degrees) takes (1, 0, 0) to (0, 1, 0), then to (10, 1, 0).
        Transform t = new Transform();
        t.translate(10, 0, 0);
        // The angle is in radians about the axis (0, 0, 1). Because the rotation is composed after
        // the translation, it acts on a point first.
        t.rotate(0, 0, 1, (float) (java.lang.Math.PI / 2));
        Vector3D p = new Vector3D(1, 0, 0);
        // The same vector serves as source and destination, so the result overwrites it.
        t.transVector(p, p);
        assertArrayEquals(new float[] {10, 1, 0}, xyz(p), 1e-5f);
        // S(2, 3, 4) x T(1, 1, 1): the diagonal 2, 3, 4 and the translation (2, 3, 4).
        Transform s = new Transform();
        s.scale(2, 3, 4);
        Transform u = new Transform();
        u.translate(1, 1, 1);
        s.multiply(u);
        // get fills the 16 values row by row, so indices 3, 7 and 11 hold the translation. A
        // tolerance of 0 holds because these products of small integers are exact in float.
        assertArrayEquals(new float[] {2, 0, 0, 2, 0, 3, 0, 3, 0, 0, 4, 4, 0, 0, 0, 1}, values(s), 0f);
        Vector3D n = new Vector3D(3, 4, 0);
        n.normalize();
        // A 3-4-5 triangle, so normalising divides by 5.
        assertArrayEquals(new float[] {0.6f, 0.8f, 0}, xyz(n), 1e-6f);

        // Fixed point: a quarter turn is 1024, sin 45 degrees is 4096 * 0.7071 = 2896.
        assertEquals(4096, Math.sin(1024));
        assertEquals(-4096, Math.cos(2048));
        assertEquals(2896, Math.sin(512));
        // atan2 takes y first: (4096, 0) points straight up, a quarter turn. (-1, -1) is -135
        // degrees, -1536 / 4096 of a turn.
        assertEquals(1024, Math.atan2(4096, 0));
        assertEquals(-1536, Math.atan2(-1, -1));
        assertEquals(1000, Math.sqrt(1000000));
        // The square root is floored: the root of 99 is about 9.95, giving 9.
        assertEquals(9, Math.sqrt(99));
        // Rz(1024) keeps its translation (100, 0, 0): (4096, 0, 0) goes to (100, 4096, 0).
        AffineTrans a = new AffineTrans();
        a.setIdentity();
        a.m03 = 100;
        // setRotateZ changes only the rotation part, so m03 set before it survives. Rotating
        // (4096, 0, 0) by a quarter turn gives (0, 4096, 0), plus the translation (100, 0, 0).
        a.setRotateZ(1024);
        com.ixvano.opt.ui.j3d.Vector3D q = new com.ixvano.opt.ui.j3d.Vector3D(4096, 0, 0);
        a.transform(q, q);
        assertArrayEquals(new int[] {100, 4096, 0}, xyz(q));
        // a x (scale 2, translation (10, 20, 30)): rotation rows (0 -8192 0) (8192 0 0) (0 0 8192),
        // translation Rz (10, 20, 30) + (100, 0, 0) = (80, 10, 30).
        a.mul(new AffineTrans(8192, 0, 0, 10, 0, 8192, 0, 20, 0, 0, 8192, 30));
        assertArrayEquals(new int[] {0, -8192, 0, 80, 8192, 0, 0, 10, 0, 0, 8192, 30}, values(a));
        // From (100, 0, 0) looking along +z with up -y: no turn, and the point moves to the origin.
        a.lookAt(new com.ixvano.opt.ui.j3d.Vector3D(100, 0, 0), new com.ixvano.opt.ui.j3d.Vector3D(0, 0, 4096),
                new com.ixvano.opt.ui.j3d.Vector3D(0, -4096, 0));
        // lookAt replaces the whole matrix, dropping the earlier rotation and scale. With no turn,
        // the translation is just minus the eye, (-100, 0, 0).
        assertArrayEquals(new int[] {4096, 0, 0, -100, 0, 4096, 0, 0, 0, 0, 4096, 0}, values(a));
        com.ixvano.opt.ui.j3d.Vector3D m = new com.ixvano.opt.ui.j3d.Vector3D(3, 4, 0);
        m.normalize();
        // The results are rounded, not truncated: 0.6 x 4096 = 2457.6 gives 2458, and 0.8 x 4096 =
        // 3276.8 gives 3277.
        assertArrayEquals(new int[] {2458, 3277, 0}, xyz(m));
        // Only x counts against (4096, 0, 0): 4096 x 2048 / 4096 = 2048, whatever y and z hold.
        assertEquals(2048, new com.ixvano.opt.ui.j3d.Vector3D(4096, 0, 0).dot(new com.ixvano.opt.ui.j3d.Vector3D(2048, 5, 7)));
        // cross overwrites m with the cross product of its two arguments, and x cross y is z.
        m.cross(new com.ixvano.opt.ui.j3d.Vector3D(4096, 0, 0), new com.ixvano.opt.ui.j3d.Vector3D(0, 4096, 0));
        assertArrayEquals(new int[] {0, 0, 4096}, xyz(m));
    }

    static float[] values(Transform t) {
        float[] v = new float[16];
        t.get(v);
        return v;
    }

    static int[] values(AffineTrans a) {
        return new int[] {a.m00, a.m01, a.m02, a.m03, a.m10, a.m11, a.m12, a.m13, a.m20, a.m21, a.m22, a.m23};
    }

    @Test
    void refusesNanInfiniteNullShortAndSingularValues() {
        Transform t = new Transform();
        assertThrows(IllegalArgumentException.class, () -> t.set(3, Float.NaN));
        assertThrows(IllegalArgumentException.class, () -> t.translate(Float.POSITIVE_INFINITY, 0, 0));
        // Transform refuses a flat index past 15 with IllegalArgumentException. AffineTrans,
        // below, lets an out-of-range row or column surface as ArrayIndexOutOfBoundsException.
        assertThrows(IllegalArgumentException.class, () -> t.set(16, 1));
        assertThrows(NullPointerException.class, () -> t.set((float[]) null));
        assertThrows(IllegalArgumentException.class, () -> t.set(new float[15]));
        // A zero axis has no direction to rotate about.
        assertThrows(IllegalArgumentException.class, () -> t.rotate(0, 0, 0, 1));
        // A zero scale on y makes the matrix singular, so invert must fail rather than produce
        // infinities.
        t.scale(1, 0, 1);
        assertThrows(ArithmeticException.class, t::invert);
        assertThrows(IllegalArgumentException.class, () -> new Vector3D(Float.NaN, 0, 0));
        assertThrows(ArithmeticException.class, () -> new Vector3D().normalize());
        assertThrows(ArithmeticException.class, () -> FastMath.div(1, 0));
        assertThrows(IllegalArgumentException.class, () -> FastMath.asin(2));
        // An AffineTrans has rows 0 to 2 and columns 0 to 3, so row 3 and column 4 lie outside it.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new AffineTrans().setElement(3, 0, 1));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new AffineTrans().setColumn(4, 0, 0, 0));
    }
}
