/*
 * A mutable three-component float vector. Its package-private fields are read and written directly
 * by Transform. The public setters run FastMath.checkValue, so infinities and NaN are refused
 * before anything is stored. The private NTV helpers compute in double and round to float once,
 * and the public wrappers add null checks and, for normalize, a zero check.
 */
package com.ixvano.ui.util3d;


public class Vector3D
{
	 /**
	  * Package-private so Transform can read and write the components without getters; z is
	  * declared further down.
	  */
	 float x;
	 float y;
	 // Scales this vector to length 1, working in double. Returns 1, leaving it as it was,
	 // when the length is 0 or not finite; 0 on success.
	 private int NTVnormalize()
	 {
		 // Each component is widened before squaring, so x = 1e20f gives 1e40, which is beyond the
		 // float range but fine in double.
		 double len = Math.sqrt((double) x * x + (double) y * y + (double) z * z);
		 if (len == 0 || Double.isNaN(len) || Double.isInfinite(len))
			 return 1;
		 x = (float) (x / len);
		 y = (float) (y / len);
		 z = (float) (z / len);
		 return 0;
	 }
     
     private float NTVdot(Vector3D vector3d)
     {
         return NTVdot2(this, vector3d);
     }
     private static float NTVdot2(Vector3D vector3ds1, Vector3D vector3ds2)
     {
         // The three products are summed in double and rounded to float only once at the end.
         return (float) ((double) vector3ds1.x * vector3ds2.x + (double) vector3ds1.y * vector3ds2.y
             + (double) vector3ds1.z * vector3ds2.z);
     }
     // this = vector3ds1 x vector3ds2 (right-handed: (1,0,0) x (0,1,0) = (0,0,1)); either
     // operand may be this object.
     private void NTVcross(Vector3D vector3ds1, Vector3D vector3ds2)
     {
         // The operands are copied into locals before x, y and z are written, so passing this
         // object as an operand still reads its old values.
         double ax = vector3ds1.x, ay = vector3ds1.y, az = vector3ds1.z;
         double bx = vector3ds2.x, by = vector3ds2.y, bz = vector3ds2.z;
         x = (float) (ay * bz - az * by);
         y = (float) (az * bx - ax * bz);
         z = (float) (ax * by - ay * bx);
     }

     float z;
	 /**
	  * Compares each component's converted FastMath value against 0 rather than the float itself,
	  * and that conversion throws IllegalArgumentException for an infinite or NaN component.
	  */
	 boolean isZero()
	 {
		 return (FastMath.floatToInnerInt(x) == 0)
		   && (FastMath.floatToInnerInt(y) == 0)
		   && (FastMath.floatToInnerInt(z) == 0);
	 }

	 /**
	  * True when all three components have equal converted values.
	  */
	 static boolean isNear(Vector3D p, Vector3D q) 
	 {
		 return (FastMath.floatToInnerInt(p.x) == FastMath.floatToInnerInt(q.x)) 
		 && (FastMath.floatToInnerInt(p.y) == FastMath.floatToInnerInt(q.y)) 
		 && (FastMath.floatToInnerInt(p.z) == FastMath.floatToInnerInt(q.z));
	 }

	 static float length(Vector3D p) 
	 {
		 // An infinite square or sum fails the checkValue in the next add or sqrt call and becomes
		 // IllegalArgumentException.
		 return FastMath.sqrt(FastMath
		 .add(FastMath.add(FastMath.mul(p.x, p.x), FastMath.mul(p.y, p.y)), FastMath
		 .mul(p.z, p.z)));
	 }

	public Vector3D()
	{
	}

	/**
	 * A null argument throws NullPointerException from set.
	 */
	public Vector3D(Vector3D vector3d)
	{
	    set(vector3d);
	}

	public Vector3D(float x, float y, float z)
	{
	    set(x, y, z);
	}

	public void set(float x, float y, float z) 
	{
	    // All three values are checked before any is assigned, so a failure leaves the vector
	    // unchanged.
	    FastMath.checkValue(x);
	    FastMath.checkValue(y);
      FastMath.checkValue(z);
      this.x = x;
      this.y = y;
      this.z = z;
	}

	public void set(Vector3D vector3d)
	{
	    if (vector3d == null)
	        throw FastMath.EX_NPE;
	    x = vector3d.x;
	    y = vector3d.y;
	    z = vector3d.z;
	}

	 public void add(float rX, float rY, float rZ)
	 {
		    // Only the arguments are checked; the current components and the sums are stored as
		    // NTVadd returns them.
		    FastMath.checkValue(rX);
		    FastMath.checkValue(rY);
		    FastMath.checkValue(rZ);
		    x = FastMath.NTVadd(x, rX);
		    y = FastMath.NTVadd(y, rY);
		    z = FastMath.NTVadd(z, rZ);
	 }

	 public void add(Vector3D vector3d)
	 {
		    // Apart from the null test, the other vector's components are added without
		    // checkValue.
		    if (vector3d == null)
		        throw FastMath.EX_NPE;
		    x = FastMath.NTVadd(x, vector3d.x);
		    y = FastMath.NTVadd(y, vector3d.y);
		    z = FastMath.NTVadd(z, vector3d.z);
	 }

	 public void setX(float dX)
	 {
		    FastMath.checkValue(dX);
		    x = dX;
	 }

	 public void setY(float dY)
	 {
		    FastMath.checkValue(dY);
		    y = dY;
	}

	 public void setZ(float dZ) 
	 {
		    FastMath.checkValue(dZ);
		    z = dZ;
	 }

	 public float getX()
	 {
		    return x;
	 }

	 public float getY()
	 {
		    return y;
	 }

	 public float getZ()
	 {
		    return z;
	 }
 
	 public void normalize()
	 {
		    // A zero vector fails before NTVnormalize, and any non-zero status it returns also
		    // becomes ArithmeticException.
		    if (isZero())
		        throw FastMath.EX_ARI;
		    if (NTVnormalize() != 0)
		        throw FastMath.EX_ARI;
	 }

	 public float dot(Vector3D vector3d)
	 {
		    if (vector3d == null)
		        throw FastMath.EX_NPE;
		    return NTVdot(vector3d);
	 }

	 public static float dot(Vector3D vector3ds1, Vector3D vector3ds2)
	 {
		    if ((vector3ds1 == null) || (vector3ds2 == null))
		        throw FastMath.EX_NPE;
		    return NTVdot2(vector3ds1, vector3ds2);
	 }

	 public void cross(Vector3D vector3d)
	 {
		  // The result is this x v, so a.cross(b) and b.cross(a) give opposite vectors; a null v
		  // throws from the two-argument form.
		  cross(this, vector3d);
	 }

	 public void cross(Vector3D vector3d1, Vector3D vector3d2)
	 {
		 // The null test comes before anything is written, so a null operand leaves this vector
		 // unchanged.
		 if ((vector3d2 == null) || (vector3d1 == null))
			 throw FastMath.EX_NPE;
		 NTVcross(vector3d1,vector3d2);
	}
  
}
