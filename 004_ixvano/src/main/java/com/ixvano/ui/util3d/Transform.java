package com.ixvano.ui.util3d;


 /**
  * Wraps a native matrix reached through the handle p. Element indices run 0 to 15.
  */
 public class Transform
 {
 	private native int makeIT(Transform transform);
    private native int makeI();
 	native void closeI();
    
    private native void NTVsetIdentity();
 	private native void NTVsetT(Transform transform);
 	private native void NTVsetM(float[] arrayOfFloat);
 	private native void NTVgetM(float[] arrayOfFloat);
 	private native void NTVsetE(int n, float f);
 	private native float NTVgetE(int n);
 	private native int  NTVinvert();
 	private native void NTVtranspose();
 	private native void NTVmultiply(Transform transform);
 	private native void NTVscale(float x, float y, float z);
 	private native void NTVrotate(float x, float y, float z, float f);
 	private native void NTVrotateQuat(float x, float y, float z, float f);
 	private native void NTVtranslate(float x, float y, float z);
 	private native void NTVlookAt(Vector3D vector3ds1, Vector3D vector3ds2, Vector3D vector3ds3);
 	private native void NTVtransVector(Vector3D vector3ds1, Vector3D vector3ds2);
 	private static native void initialize(Transform transform);
   	int p;
 	private Object finalizer;
 
	public Transform()
	{
		// A zero handle counts as failed native allocation and becomes OutOfMemoryError before p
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
	
	 public void rotateQuat(float rotAxisX, float rotAxisY, float rotAxisZ, float destRad)
	 {
		    FastMath.checkValue(rotAxisY);
		    FastMath.checkValue(rotAxisZ);
		    FastMath.checkValue(destRad);
		    // Rejected only when all four values convert to 0. rotAxisX has no checkValue call
		    // above but goes through floatToInnerInt, which is always evaluated first.
		    if ((FastMath.floatToInnerInt(rotAxisX) == 0) && (FastMath.floatToInnerInt(rotAxisY) == 0) && 
		    (FastMath.floatToInnerInt(rotAxisZ) == 0) && (FastMath.floatToInnerInt(destRad) == 0)) 
		    {
		        throw FastMath.exArg("Invalid vector");
		    }
		    NTVrotateQuat(rotAxisX, rotAxisY, rotAxisZ, destRad);
	}
	
	public void rotateQuat(Vector3D vector3d, float destRad)  
	{
		 if (vector3d == null)
		     throw FastMath.EX_NPE;
		 rotateQuat(vector3d.x, vector3d.y, vector3d.z, destRad);
	}
	
	public void translate(float param1, float param2, float param3)    
	{
		 FastMath.checkValue(param1);
		 FastMath.checkValue(param2);
		 FastMath.checkValue(param3);
		 NTVtranslate(param1, param2, param3);
	}
	 
	public void translate(Vector3D vector3d)
	{
       if (vector3d == null)
    	   throw FastMath.EX_NPE;
       NTVtranslate(vector3d.x, vector3d.y, vector3d.z);
	}

	/**
	 * viewDirection is the point looked at: NTVlookAt receives vecZ = viewDirection - eyePosition,
	 * not viewDirection itself.
	 */
	public void lookAt(Vector3D eyePosition, Vector3D viewDirection, Vector3D worldVup)
	{
		 	if ((eyePosition == null) || (viewDirection == null) || (worldVup == null))
		 		throw FastMath.EX_NPE;

		 	if (worldVup.isZero())
		 		throw FastMath.exArg("Invalid up vector");
		 	Vector3D vecZ = new Vector3D(viewDirection);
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
