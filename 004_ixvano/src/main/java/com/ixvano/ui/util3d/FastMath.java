/*
 * Static float helpers that check their arguments in Java and pass the arithmetic to native NTV
 * methods. Most public operations reject infinities and NaN through checkValue, and some also
 * refuse arguments by their floatToInnerInt value: a zero divisor, a negative square root, or asin
 * and acos input beyond ±0x1000. The shared exception objects and checkValue are also used by
 * Transform and Vector3D.
 */
package com.ixvano.ui.util3d;

public class FastMath
{
	static native int NTVfloatToInnerInt(float f);
	static native float NTVinnerIntToFloat(int f);

	
	/**
	 * Package-private, so Vector3D.add calls NTVadd directly after doing its own argument checks.
	 */
	static native float NTVadd(float f1, float f2);
	static native float NTVsub(float f1, float f2);
	static native float NTVmul(float f1, float f2);
	static native float NTVdiv(float f1, float f2);
	static native float NTVsqrt(float f);
	
	static native float NTVsin(float f);
	static native float NTVcos(float f);
	static native float NTVtan(float f);
	static native float NTVasin(float f);
	static native float NTVacos(float f);
	static native float NTVatan(float f);
	static native float NTVatan2(float f1, float f2);
	
	static native float NTVabs(float f); 
	
	/**
	 * The private constructor means the class is only used through its static members.
	 */
	private FastMath()
	{
	}
	
	
	/**
	 * These single instances are thrown again on each failure, so their stack trace records where
	 * the class was initialized, not where the throw happened.
	 */
	static final OutOfMemoryError    EX_OME = new OutOfMemoryError();
	static final IllegalArgumentException  EX_IFV = new IllegalArgumentException("Invalid float value");
	static final NullPointerException EX_NPE = new NullPointerException();
	static final IllegalArgumentException EX_AIL = new IllegalArgumentException("Invalid length");
	static final IllegalArgumentException EX_IAE = new IllegalArgumentException();
	static final ArithmeticException EX_ARI = new ArithmeticException();
	
	/**
	 * Creates a new exception on each call, for messages that differ from one call site to
	 * another.
	 */
	static IllegalArgumentException exArg(String m)
	{
		return new IllegalArgumentException(m);
	};
	
    // Rejects negative infinity, positive infinity and NaN
    static void checkValue(float f)
	{
		// floatToIntBits maps every NaN to 0x7FC00000, so one case covers them all; finite values,
		// including -0.0, pass.
		switch (Float.floatToIntBits(f)) {
		case 0xFF800000:
		case 0x7F800000:
		case 0x7FC00000:
			throw EX_IFV;
		}
	}
	
	public static int floatToInnerInt(float f) 
	{
		checkValue(f);
		// checkValue runs first, so the native conversion never receives an infinity or NaN.
		return NTVfloatToInnerInt(f);
	}
		
	public static float innerIntToFloat(int i)
	{
		// No check here; any int is passed straight to the native routine.
		return NTVinnerIntToFloat(i);
	}
		
	public static float add(float f1, float f2)
	{
		checkValue(f1);
		checkValue(f2);
		return NTVadd(f1,f2); 
	}
	
	public static float sub(float f1, float f2)
	{
		checkValue(f1);
		checkValue(f2);
		return NTVsub(f1,f2);
	}
	
	public static float mul(float f1, float f2)
	{
		checkValue(f1);
		checkValue(f2);
		return NTVmul(f1,f2);
	}
	
	public static float div(float f1, float f2)
	{
		checkValue(f1);
		// The divisor is judged by its converted value, which also runs checkValue on f2.
		if (floatToInnerInt(f2) == 0)
			throw EX_ARI;
		return NTVdiv(f1,f2);
	}
	
	public static float sqrt(float f)
	{
		// Negative input is detected through the converted value, which also rejects infinities
		// and NaN.
		if (floatToInnerInt(f) < 0)
			throw EX_ARI;
		return NTVsqrt(f);
     
	}
	
	public static float sin(float f)
	{
		checkValue(f);
		return NTVsin(f);
	}
    
	public static float cos(float f)
   	{
    	    checkValue(f);
    	    return NTVcos(f);
	}
	
	public static float tan(float f)
	{
    	    checkValue(f);
    	    return NTVtan(f);
	}
	
	public static float asin(float f)
    	{
		checkValue(f);
		int i = floatToInnerInt(f);
		// The bounds apply to the converted integer and are inclusive, so exactly ±0x1000 is
		// accepted.
		if ((i < -0x1000) || (i > 0x1000))
		    throw EX_ARI;
   	    	return NTVasin(f);
	}
	
	public static float acos(float f) 
    	{
		checkValue(f);
		int i = floatToInnerInt(f);
		if ((i < -0x1000) || (i > 0x1000))
		    throw EX_ARI;
    	    return NTVacos(f);
	}

	public static float atan(float f)
	{
		checkValue(f);
		return NTVatan(f);
	}
	
	public static float atan2(float y, float x) 
	{
		// When x and y both convert to 0, the native routine is skipped and NaN is returned.
		if (floatToInnerInt(x) == 0 && floatToInnerInt(y) == 0)
		    return Float.NaN;
		// When x's converted value is non-zero, floatToInnerInt(y) is skipped by short-circuit
		// evaluation, so y must be checked here.
		checkValue(y);
		return NTVatan2(y,x);
	}
	
    	public static float abs(float f)
    	{
		checkValue(f);
		return NTVabs(f);
	}
}
