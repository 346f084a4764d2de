/*
 * A polar sound position packed into one Vector3D: x holds the distance, y the direction and z the
 * elevation. Each setter validates its own component, and setPosition copies a vector's three
 * components through those same setters, so the caller's vector is not kept. The coordinate factor
 * follows the same rules as CartesianPosition: NaN, infinities, zero and negatives are rejected,
 * values below 1/4096 are raised to it, and a static default feeds the no-argument constructor.
 */
package com.ixvano.ui.sound3d;

import com.ixvano.ui.Audio3DLocalization;
import com.ixvano.ui.util3d.Vector3D;

public class PolarPosition implements SoundPosition, Audio3DLocalization {
	private static final float FIX_INT_UNIT = (float)0.000244140625;
	private static float defaultCoordinateFactor = 1.0F;
	private float privateCoordinateFactor = 1.0F;
	private Vector3D velocityVector = null;
	Vector3D positionVector = null;

	public PolarPosition(){
		this(defaultCoordinateFactor);
	}

	/**
	 * Positive factors below 1/4096 are floored rather than rejected, for example 0.0001 becomes
	 * 0.000244140625.
	 */
	public PolarPosition(float coordinateFactor){
		if( Float.isNaN(coordinateFactor) || coordinateFactor == Float.NEGATIVE_INFINITY
				|| coordinateFactor == Float.POSITIVE_INFINITY || coordinateFactor <= 0 ){
			throw new IllegalArgumentException("Invalid coordinate factor");
		}
		if(coordinateFactor < FIX_INT_UNIT){
		    coordinateFactor = FIX_INT_UNIT;
		}

		privateCoordinateFactor = coordinateFactor;

		positionVector = new Vector3D();
	}

	/**
	 * Affects only positions built later by the no-argument constructor.
	 */
	public static void setDefaultCoordinateFactor(float factor){
		if( Float.isNaN(factor) || factor == Float.NEGATIVE_INFINITY
				|| factor == Float.POSITIVE_INFINITY || factor <= 0 ){
			throw new IllegalArgumentException("Invalid coordinate factor");
		}

		if(factor < FIX_INT_UNIT){
		    factor = FIX_INT_UNIT;
		}

		defaultCoordinateFactor = factor;
	}

	public float getCoordinateFactor(){
		return privateCoordinateFactor;
	}

	public void setDistance(float dist){
		// Zero is a valid distance; negatives, NaN and negative infinity are refused.
		if( Float.isNaN(dist) || dist == Float.NEGATIVE_INFINITY || dist < 0 ){
			throw new IllegalArgumentException("Invalid distance");
		}

		// Positive infinity is accepted here but stored as Float.MAX_VALUE, because Vector3D.setX
		// would reject an infinite value.
		if( dist == Float.POSITIVE_INFINITY ){
			positionVector.setX(Float.MAX_VALUE);
		}else{
			positionVector.setX(dist);
		}

	}

	public float getDistance(){
		return positionVector.getX();
	}

	/**
	 * Any finite value is stored as given; the code does no wrapping or range check.
	 */
	public void setDirection(float dX){
		if( Float.isNaN(dX) || dX == Float.NEGATIVE_INFINITY
				 || dX == Float.POSITIVE_INFINITY ){
			throw new IllegalArgumentException("Invalid direction");
		}
		positionVector.setY(dX);

	}

	public float getDirection(){
		return positionVector.getY();
	}

	/**
	 * Like direction, any finite value is kept unchanged.
	 */
	public void setElevation(float eYZ){
		if( Float.isNaN(eYZ) || eYZ == Float.NEGATIVE_INFINITY
				 || eYZ == Float.POSITIVE_INFINITY ){
			throw new IllegalArgumentException("Invalid elevation");
		}
		positionVector.setZ(eYZ);

	}

	public float getElevation(){
		return positionVector.getZ();
	}

	public void setPosition(Vector3D pos){
		if(pos == null){
			throw new NullPointerException();
		}

		// Components are applied in the order x, y, z, so if a later setter throws, the earlier
		// components have already changed.
		setDistance(pos.getX());
		setDirection(pos.getY());
		setElevation(pos.getZ());
	}


	public void setVelocity(Vector3D vel){
		velocityVector = vel;
	}

	public Vector3D getVelocity(){
		return velocityVector;
	}

}
