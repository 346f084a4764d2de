package com.ixvano.ui.util3d;


 /**
  * A 4x4 float matrix held in this object; p is a nonzero id for the live object. Element
  * indices run 0 to 15.
  */
 public class Transform
 {
 	// The matrix is kept in m, element index = row*4 + column. Points are column vectors
 	// (v' = M v), so elements 3, 7 and 11 hold the translation. multiply, scale, rotate,
 	// rotateQuat and translate all multiply on the right (this = this x T), so T acts on a
 	// vector first. Angles are in radians, as FastMath's sin and cos take them.
 	private final float[] m = new float[16];
 	private static int lastHandle;

 	// Handles are only ids: they count up and skip 0, which the constructors read as failure.
 	private static synchronized int newHandle()
 	{
 		if (++lastHandle == 0)
 			++lastHandle;
 		return lastHandle;
 	}

 	private void store(double[] d)
 	{
 		for (int i = 0; i < 16; i++)
 			m[i] = (float) d[i];
 	}

 	// this = this x (the 4x4 matrix d), worked out in double.
 	private void multiplyRight(double[] d)
 	{
 		double[] r = new double[16];
 		for (int row = 0; row < 4; row++)
 			for (int col = 0; col < 4; col++)
 			{
 				double s = 0;
 				for (int k = 0; k < 4; k++)
 					s += (double) m[row * 4 + k] * d[k * 4 + col];
 				r[row * 4 + col] = s;
 			}
 		store(r);
 	}

 	// The 3x3 rotation part r (row-major) as a 4x4 matrix.
 	private static double[] rotation(double[] r)
 	{
 		return new double[] {
 			r[0], r[1], r[2], 0,
 			r[3], r[4], r[5], 0,
 			r[6], r[7], r[8], 0,
 			0, 0, 0, 1 };
 	}

 	private int makeIT(Transform transform)
 	{
 		System.arraycopy(transform.m, 0, m, 0, 16);
 		return newHandle();
 	}
    private int makeI()
    {
        NTVsetIdentity();
        return newHandle();
    }
 	// The matrix lives in this object and goes with it, so there is nothing to free.
 	void closeI()
 	{
 	}
    
    private void NTVsetIdentity()
    {
        for (int i = 0; i < 16; i++)
            m[i] = (i % 5 == 0) ? 1.0f : 0.0f;
    }
 	private void NTVsetT(Transform transform)
 	{
 		System.arraycopy(transform.m, 0, m, 0, 16);
 	}
 	private void NTVsetM(float[] arrayOfFloat)
 	{
 		System.arraycopy(arrayOfFloat, 0, m, 0, 16);
 	}
 	private void NTVgetM(float[] arrayOfFloat)
 	{
 		System.arraycopy(m, 0, arrayOfFloat, 0, 16);
 	}
 	private void NTVsetE(int n, float f)
 	{
 		m[n] = f;
 	}
 	private float NTVgetE(int n)
 	{
 		return m[n];
 	}
 	// Inverts in place by cofactors. Returns 1, leaving the matrix as it was, when the
 	// determinant is 0 or the inverse does not fit in floats; 0 on success.
 	private int  NTVinvert()
 	{
 		double[] a = new double[16];
 		for (int i = 0; i < 16; i++)
 			a[i] = m[i];
 		double s0 = a[0] * a[5] - a[4] * a[1];
 		double s1 = a[0] * a[6] - a[4] * a[2];
 		double s2 = a[0] * a[7] - a[4] * a[3];
 		double s3 = a[1] * a[6] - a[5] * a[2];
 		double s4 = a[1] * a[7] - a[5] * a[3];
 		double s5 = a[2] * a[7] - a[6] * a[3];
 		double c5 = a[10] * a[15] - a[14] * a[11];
 		double c4 = a[9] * a[15] - a[13] * a[11];
 		double c3 = a[9] * a[14] - a[13] * a[10];
 		double c2 = a[8] * a[15] - a[12] * a[11];
 		double c1 = a[8] * a[14] - a[12] * a[10];
 		double c0 = a[8] * a[13] - a[12] * a[9];
 		double det = s0 * c5 - s1 * c4 + s2 * c3 + s3 * c2 - s4 * c1 + s5 * c0;
 		if (det == 0 || Double.isNaN(det) || Double.isInfinite(det))
 			return 1;
 		double q = 1.0 / det;
 		double[] r = new double[16];
 		r[0] = ( a[5] * c5 - a[6] * c4 + a[7] * c3) * q;
 		r[1] = (-a[1] * c5 + a[2] * c4 - a[3] * c3) * q;
 		r[2] = ( a[13] * s5 - a[14] * s4 + a[15] * s3) * q;
 		r[3] = (-a[9] * s5 + a[10] * s4 - a[11] * s3) * q;
 		r[4] = (-a[4] * c5 + a[6] * c2 - a[7] * c1) * q;
 		r[5] = ( a[0] * c5 - a[2] * c2 + a[3] * c1) * q;
 		r[6] = (-a[12] * s5 + a[14] * s2 - a[15] * s1) * q;
 		r[7] = ( a[8] * s5 - a[10] * s2 + a[11] * s1) * q;
 		r[8] = ( a[4] * c4 - a[5] * c2 + a[7] * c0) * q;
 		r[9] = (-a[0] * c4 + a[1] * c2 - a[3] * c0) * q;
 		r[10] = ( a[12] * s4 - a[13] * s2 + a[15] * s0) * q;
 		r[11] = (-a[8] * s4 + a[9] * s2 - a[11] * s0) * q;
 		r[12] = (-a[4] * c3 + a[5] * c1 - a[6] * c0) * q;
 		r[13] = ( a[0] * c3 - a[1] * c1 + a[2] * c0) * q;
 		r[14] = (-a[12] * s3 + a[13] * s1 - a[14] * s0) * q;
 		r[15] = ( a[8] * s3 - a[9] * s1 + a[10] * s0) * q;
 		for (int i = 0; i < 16; i++)
 		{
 			float f = (float) r[i];
 			if (Float.isNaN(f) || Float.isInfinite(f))
 				return 1;
 		}
 		store(r);
 		return 0;
 	}
 	private void NTVtranspose()
 	{
 		for (int row = 0; row < 4; row++)
 			for (int col = row + 1; col < 4; col++)
 			{
 				float f = m[row * 4 + col];
 				m[row * 4 + col] = m[col * 4 + row];
 				m[col * 4 + row] = f;
 			}
 	}
 	// this = this x transform; transform may be this object.
 	private void NTVmultiply(Transform transform)
 	{
 		double[] d = new double[16];
 		for (int i = 0; i < 16; i++)
 			d[i] = transform.m[i];
 		multiplyRight(d);
 	}
 	private void NTVscale(float x, float y, float z)
 	{
 		multiplyRight(new double[] {
 			x, 0, 0, 0,
 			0, y, 0, 0,
 			0, 0, z, 0,
 			0, 0, 0, 1 });
 	}
 	// Rotates by f radians about the axis (x, y, z), counter-clockwise when the axis points at
 	// the viewer (right-handed): 90 degrees about z takes (1, 0, 0) to (0, 1, 0). The axis is
 	// normalized first; a zero axis, which Java lets through only with a zero angle, changes
 	// nothing.
 	private void NTVrotate(float x, float y, float z, float f)
 	{
 		double len = Math.sqrt((double) x * x + (double) y * y + (double) z * z);
 		if (len == 0)
 			return;
 		double ax = x / len, ay = y / len, az = z / len;
 		double c = Math.cos(f), s = Math.sin(f), t = 1 - c;
 		multiplyRight(rotation(new double[] {
 			t * ax * ax + c,      t * ax * ay - s * az, t * ax * az + s * ay,
 			t * ax * ay + s * az, t * ay * ay + c,      t * ay * az - s * ax,
 			t * ax * az - s * ay, t * ay * az + s * ax, t * az * az + c }));
 	}
 	// Rotates by the quaternion with vector part (x, y, z) and scalar part f (w); a
 	// quaternion that is not of unit length is scaled to one first (Java refuses all four zero).
 	// (sin(a/2)*axis, cos(a/2)) gives the same rotation as NTVrotate(axis, a).
 	private void NTVrotateQuat(float x, float y, float z, float f)
 	{
 		double n = (double) x * x + (double) y * y + (double) z * z + (double) f * f;
 		if (n == 0)
 			return;
 		double s = 2.0 / n;
 		double xx = s * x * x, yy = s * y * y, zz = s * z * z;
 		double xy = s * x * y, xz = s * x * z, yz = s * y * z;
 		double wx = s * f * x, wy = s * f * y, wz = s * f * z;
 		multiplyRight(rotation(new double[] {
 			1 - (yy + zz), xy - wz,       xz + wy,
 			xy + wz,       1 - (xx + zz), yz - wx,
 			xz - wy,       yz + wx,       1 - (xx + yy) }));
 	}
 	private void NTVtranslate(float x, float y, float z)
 	{
 		multiplyRight(new double[] {
 			1, 0, 0, x,
 			0, 1, 0, y,
 			0, 0, 1, z,
 			0, 0, 0, 1 });
 	}
 	// Replaces the matrix with the view matrix that takes world points into the eye's frame:
 	// vector3ds1 is the eye, vector3ds2 the view direction (target - eye), vector3ds3 the
 	// world up. The eye looks along +z; x = normalize(z x up), as lookAt's own check forms it,
 	// and y = z x x, so y points away from up (down the screen). Eye (0,0,0), direction
 	// (0,0,1), up (0,-1,0) -- CartesianListener's default -- gives the identity.
 	private void NTVlookAt(Vector3D vector3ds1, Vector3D vector3ds2, Vector3D vector3ds3)
 	{
 		double zx = vector3ds2.x, zy = vector3ds2.y, zz = vector3ds2.z;
 		double l = Math.sqrt(zx * zx + zy * zy + zz * zz);
 		zx /= l; zy /= l; zz /= l;
 		double ux = vector3ds3.x, uy = vector3ds3.y, uz = vector3ds3.z;
 		double xx = zy * uz - zz * uy, xy = zz * ux - zx * uz, xz = zx * uy - zy * ux;
 		l = Math.sqrt(xx * xx + xy * xy + xz * xz);
 		xx /= l; xy /= l; xz /= l;
 		double yx = zy * xz - zz * xy, yy = zz * xx - zx * xz, yz = zx * xy - zy * xx;
 		double ex = vector3ds1.x, ey = vector3ds1.y, ez = vector3ds1.z;
 		store(new double[] {
 			xx, xy, xz, -(xx * ex + xy * ey + xz * ez),
 			yx, yy, yz, -(yx * ex + yy * ey + yz * ez),
 			zx, zy, zz, -(zx * ex + zy * ey + zz * ez),
 			0, 0, 0, 1 });
 	}
 	// vector3ds2 = this x (vector3ds1, 1): the vector is taken as a point, so the translation
 	// applies; the bottom row is not used. The two may be the same object.
 	private void NTVtransVector(Vector3D vector3ds1, Vector3D vector3ds2)
 	{
 		double x = vector3ds1.x, y = vector3ds1.y, z = vector3ds1.z;
 		float rx = (float) (m[0] * x + m[1] * y + m[2] * z + m[3]);
 		float ry = (float) (m[4] * x + m[5] * y + m[6] * z + m[7]);
 		float rz = (float) (m[8] * x + m[9] * y + m[10] * z + m[11]);
 		vector3ds2.x = rx;
 		vector3ds2.y = ry;
 		vector3ds2.z = rz;
 	}
 	// Nothing to bind: the matrix is plain Java state of the object.
 	private static void initialize(Transform transform)
 	{
 	}
   	int p;
 	private Object finalizer;
 
	public Transform()
	{
		// A zero handle counts as failed allocation and becomes OutOfMemoryError before p
		// is set or initialize runs.
		int i = makeI();
		if (i == 0)
		    throw FastMath.EX_OME;
		p = i;
		initialize(this);
	}

	public Transform(Transform transform)
	{
		
		if (transform == null)
		    throw FastMath.EX_NPE;
		int i = makeIT(transform);
		if (i == 0)
		    throw FastMath.EX_OME;
		p = i;
		initialize(this);
	}
 
	 public void setIdentity()
	 {
		 NTVsetIdentity();
	 }

	 public void set(Transform transform)
	 {
		    if (transform == null)
		        throw FastMath.EX_NPE;
		    NTVsetT(transform);
	}
		    
	public void set(float[] arrayOfFloat)
	{
		if (arrayOfFloat == null)
		        throw FastMath.EX_NPE;
		// Longer arrays are accepted; only the first 16 entries are value-checked.
		if (arrayOfFloat.length < 16)
		        throw FastMath.EX_AIL;
		for (int i = 0; i < 16; i++)
		    FastMath.checkValue(arrayOfFloat[i]);
		NTVsetM(arrayOfFloat);
	}
		
	 public void get(float[] arrayOfFloat)
	 {
		 if (arrayOfFloat == null)
		    throw FastMath.EX_NPE;
		 if (arrayOfFloat.length < 16)
		    throw FastMath.EX_AIL;
		 NTVgetM(arrayOfFloat);
	 }
	
	 public void set(int index, float param)
	 {
		 if ((index < 0) || (index > 15))
		    throw FastMath.EX_IAE;
		 FastMath.checkValue(param);
		 NTVsetE(index, param);
	}
	
	 public float get(int index)
	 {
		    if ((index < 0) || (index > 15))
		        throw FastMath.EX_IAE;
		    return NTVgetE(index);
	 }

    public void invert()
    {
		 // Any non-zero native status is reported as ArithmeticException.
		 if (NTVinvert() != 0) {
		        throw FastMath.EX_ARI;    
		 }
    }
	 
	 public void transpose()
	 {
		 NTVtranspose();
	 }

	 public void multiply(Transform transform)   
	 {
		 if (transform == null)
		     throw FastMath.EX_NPE;
		 NTVmultiply(transform);    
	 }
 
	 public void scale(float scaleX, float scaleY, float scaleZ)
	 {
       	     FastMath.checkValue(scaleX);
		     FastMath.checkValue(scaleY);
		     FastMath.checkValue(scaleZ);
		     NTVscale(scaleX, scaleY, scaleZ);
	}
	
	 public void scale(Vector3D vector3d)
	 {
		    if (vector3d == null)
		        throw FastMath.EX_NPE;
		    // Only null is checked; the components are passed on without checkValue, as in
		    // translate(Vector3D).
		    NTVscale(vector3d.x, vector3d.y, vector3d.z);    
	 }
	
	 public void rotate(float rotAxisX, float rotAxisY, float rotAxisZ, float destRad)   
	 {
		    FastMath.checkValue(rotAxisX);
		    FastMath.checkValue(rotAxisY);
		    FastMath.checkValue(rotAxisZ);
		    // A zero axis is refused only with a non-zero angle, so zero axis plus zero angle
		    // reaches the native call. destRad is checked by floatToInnerInt, which is always
		    // evaluated first.
		    if ((FastMath.floatToInnerInt(destRad) != 0) && 
		        (FastMath.floatToInnerInt(rotAxisX) == 0) && (FastMath.floatToInnerInt(rotAxisY) == 0) && (FastMath.floatToInnerInt(rotAxisZ) == 0)) 
		        {
		           throw FastMath.exArg("Invalid vector");
		        }
		    NTVrotate(rotAxisX, rotAxisY, rotAxisZ, destRad);
	 }

	 public void rotate(Vector3D vector3d, float destRad)
	 {
		    if (vector3d == null)
		        throw FastMath.EX_NPE;
		    rotate(vector3d.x, vector3d.y, vector3d.z, destRad);
	 }
	
	 public void rotateQuat(float rotAxisX, float rotAxisY, float rotAxisZ, float w)
	 {
		    FastMath.checkValue(rotAxisY);
		    FastMath.checkValue(rotAxisZ);
		    FastMath.checkValue(w);
		    // Rejected only when all four values convert to 0. rotAxisX has no checkValue call
		    // above but goes through floatToInnerInt, which is always evaluated first.
		    if ((FastMath.floatToInnerInt(rotAxisX) == 0) && (FastMath.floatToInnerInt(rotAxisY) == 0) && 
		    (FastMath.floatToInnerInt(rotAxisZ) == 0) && (FastMath.floatToInnerInt(w) == 0)) 
		    {
		        throw FastMath.exArg("Invalid vector");
		    }
		    NTVrotateQuat(rotAxisX, rotAxisY, rotAxisZ, w);
	}
	
	public void rotateQuat(Vector3D vector3d, float w)  
	{
		 if (vector3d == null)
		     throw FastMath.EX_NPE;
		 rotateQuat(vector3d.x, vector3d.y, vector3d.z, w);
	}
	
	public void translate(float x, float y, float z)    
	{
		 FastMath.checkValue(x);
		 FastMath.checkValue(y);
		 FastMath.checkValue(z);
		 NTVtranslate(x, y, z);
	}
	 
	public void translate(Vector3D vector3d)
	{
       if (vector3d == null)
    	   throw FastMath.EX_NPE;
       NTVtranslate(vector3d.x, vector3d.y, vector3d.z);
	}

	/**
	 * target is the point looked at: NTVlookAt receives vecZ = target - eyePosition.
	 */
	public void lookAt(Vector3D eyePosition, Vector3D target, Vector3D worldVup)
	{
		 	if ((eyePosition == null) || (target == null) || (worldVup == null))
		 		throw FastMath.EX_NPE;

		 	if (worldVup.isZero())
		 		throw FastMath.exArg("Invalid up vector");
		 	Vector3D vecZ = new Vector3D(target);
		 	vecZ.add(- eyePosition.x, - eyePosition.y, - eyePosition.z);
		 	if (vecZ.isZero())
		 		throw FastMath.exArg("Invalid vectors");
		 	// Works on a copy so vecZ reaches NTVlookAt unchanged.
		 	Vector3D vecTempX = new Vector3D(vecZ);
		 	vecTempX.cross(worldVup);
		 	// An up vector parallel to the view line gives a zero cross product. Example: eye
		 	// (0,0,0), target (0,0,1), up (0,-1,0) gives vecZ (0,0,1) and cross (1,0,0), so it is
		 	// accepted; up (0,0,5) is rejected.
		 	if (vecTempX.isZero())
		 		throw FastMath.exArg("Invalid vectors");
		 	NTVlookAt(eyePosition, vecZ, worldVup);

	}
	public void transVector(Vector3D vector3ds1, Vector3D vector3ds2)
	{
		if ((vector3ds1 == null) || (vector3ds2 == null))
		    throw FastMath.EX_NPE;
		NTVtransVector(vector3ds1, vector3ds2);
	}
}
