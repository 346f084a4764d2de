package com.ixvano.ui.util3d;

public class FastMath {

    // The inner int is fixed point with B (0x1000) as 1.0, i.e. steps of 1/4096, the unit
    // CartesianPosition calls FIX_INT_UNIT.
    private static final int B = 0x1000;
    private FastMath () {
    }

    public static float innerIntToFloat ( final int i ) {
    	// Negative inputs throw the shared EX_ARI instance.
    	if (i<0) {
    		throw EX_ARI;
    	}
        return NTVinnerIntToFloat(i);
    }

    static float NTVinnerIntToFloat ( final int i) {
        return (float) i / B;
    }

    public static int floatToInnerInt (final float value) {
    	checkValue (value);
        return NTVfloatToInnerInt(value);
    }

    // Drops the part below one unit toward zero; values out of int range saturate.
    static int NTVfloatToInnerInt (final float value) {
        return (int) ((double) value * B);
    }


    public static float add (final float x1,final  float x2) {
    	checkValue(x1);
    	checkValue(x2);
        return NTVadd(x1, x2);
    }

    static float NTVadd (final float x1, final float x2) {
        return x1 + x2;
    }

    public static float sub ( float x1, float x2 ) {
        checkValue(x1);
    	checkValue(x2);
        return NTVsub(x1, x2);
    }

    static float NTVsub (final float x1, final float x2) {
        return x1 - x2;
    }

    public static float mul ( float x1, float x2 ) {
        checkValue(x1);
    	checkValue(x2);
        return NTVmul(x1, x2);
    }

    static float NTVmul (final float x1, final float x2) {
        return x1 * x2;
    }

    public static float div ( float x1, float x2 ) {
        checkValue(x1);
    	checkValue(x2);
    	// -0.0f also compares equal to 0, so both signed zeros are rejected.
    	if(x2==0){
    		throw new ArithmeticException();
    	}
        return NTVdiv(x1, x2);
    }

    static float NTVdiv (final float x1, final float x2) {
        return x1 / x2;
    }

    public static float sqrt ( float x1 ) {
        checkValue(x1);
    	return NTVsqrt(x1);
    	
    }

    static float NTVsqrt (final float x1) {
        return (float) Math.sqrt(x1);
    }

    public static float sin ( float value ) {
        // The argument goes to NTVsin without checkValue, so NaN and infinities reach it.
        return NTVsin( value);
    }

    // Angles are in radians.
    static float NTVsin (final float arg) {
        return (float) Math.sin(arg);
    }

    public static float cos ( float value ) {
        return NTVcos( value);
    }

    static float NTVcos (final float arg) {
        return (float) Math.cos(arg);
    }

    public static float tan ( float value ) {
       return NTVtan( value);
    }

    static float NTVtan (final float arg) {
        return (float) Math.tan(arg);
    }

    public static float asin ( float value ) {
        checkValue(value);
    	// The bound is inclusive, so exactly -1 and 1 are accepted.
    	if (value<-1||value>1) {
    		throw new IllegalArgumentException();
    	}
        return NTVasin(value);
    }

    static float NTVasin (final float value) {
        return (float) Math.asin(value);
    }

    public static float acos ( float value ) {
		checkValue(value);
		if (value<-1||value>1) {
			throw new IllegalArgumentException();
		}
		return NTVacos(value);
    }

    static float NTVacos (final float value) {
        return (float) Math.acos(value);
    }

    public static float atan ( float value ) {
		checkValue(value);
		return NTVatan(value);
    }

    static float NTVatan (final float value) {
        return (float) Math.atan(value);
    }

    public static float atan2 ( float x1, float x2 ) {
		checkValue(x1);
		checkValue(x2);
		if (isNaN(x1)||
    		isInfinity(x1)||isInfinity(x2)) {
    		throw new IllegalArgumentException();
    	}
		return NTVatan2(x1, x2);
    }

    // x1 is y and x2 is x: the angle of x1/x2, in radians from -pi to pi.
    static float NTVatan2 (final float x1, final float x2) {
        return (float) Math.atan2(x1, x2);
    }

    public static float abs (final float value) {
    	checkValue(value);
        return NTVabs(value);
    }

    static float NTVabs (final float value) {
        return Math.abs(value);
    }

    private static boolean isInfinity(float f) {
    	// As in checkValue: zero aside, only an infinity stays the same when doubled; a large
    	// finite value doubles to infinity instead.
    	return f!=0 && f+f==f;
    }

    private static boolean isNaN(float f) {
    	return !(f==f);
    }

    static IllegalArgumentException exArg(String s) {
        return new IllegalArgumentException(s);
    }

    static final OutOfMemoryError EX_OME = new OutOfMemoryError();
    static final IllegalArgumentException  EX_IFV = new IllegalArgumentException("Invalid float value");
    // Rejects NaN and infinite values.
    static void checkValue(final float value){
		// Zero is excluded because 0+0==0. Any other finite value either changes when doubled or
		// overflows to infinity, so only infinities satisfy x+x==x.
		if (value!=value || (value!=0 && value+value==value))
			throw EX_IFV;
	}
    static final NullPointerException EX_NPE = new NullPointerException();
	static final IllegalArgumentException EX_AIL = new IllegalArgumentException("Invalid length"); 
	static final IllegalArgumentException EX_IAE = new IllegalArgumentException();
	/**
	 * These exceptions are created once at class initialisation and rethrown, so their stack
	 * traces point there rather than at the failing call.
	 */
	static final ArithmeticException EX_ARI = new ArithmeticException();
}
