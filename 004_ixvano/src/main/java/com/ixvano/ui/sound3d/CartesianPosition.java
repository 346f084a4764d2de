/*
 * A Cartesian sound position bound to one CartesianListener. setPosition runs the given vector
 * through the listener's transform as it stands at that call; the result goes into changedPos, and
 * positionVector gets either that result or the caller's own vector, depending on the listener's
 * vectorEnabled flag. The coordinate factor is validated and raised to a floor once, in the
 * constructor; a static default feeds the one-argument constructor.
 */
package com.ixvano.ui.sound3d;

import com.ixvano.ui.Audio3DLocalization;
import com.ixvano.ui.util3d.Vector3D;

public class CartesianPosition implements SoundPosition, Audio3DLocalization {
	/**
	 * Smallest accepted coordinate factor, exactly 1/4096; positive factors below it are raised to
	 * it rather than rejected.
	 */
	private static final float FIX_INT_UNIT = (float)0.000244140625;
	private static float defaultCoordinateFactor = 1.0F;
	private CartesianListener cartesianListener = null;
	private float privateCoordinateFactor = 1.0F;
	private Vector3D velocityVector = null;
	Vector3D positionVector = null;
	Vector3D changedPos = null;


	public CartesianPosition(CartesianListener l) {
		this(l, defaultCoordinateFactor);
	}


	public CartesianPosition(CartesianListener l, float coordinateFactor){
		if(l == null){
			throw new NullPointerException();
		}
		// Rejects NaN, both infinities, zero and negatives.
		if( Float.isNaN(coordinateFactor) || coordinateFactor == Float.NEGATIVE_INFINITY
				 || coordinateFactor == Float.POSITIVE_INFINITY || coordinateFactor <= 0 ){
			throw new IllegalArgumentException("Invalid coordinate factor");
		}

		// For example 0.0001 becomes 0.000244140625, while 0.5 is kept as given.
		if(coordinateFactor < FIX_INT_UNIT){
		    coordinateFactor = FIX_INT_UNIT;
		}

		cartesianListener = l;
		privateCoordinateFactor = coordinateFactor;

		positionVector = new Vector3D();
		changedPos = new Vector3D();

	}

	public CartesianListener getListener(){
		return cartesianListener;
	}

	/**
	 * Only instances built afterwards by the one-argument constructor see the new default;
	 * existing ones keep their own factor.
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

	public void setVelocity(Vector3D velocity){
		velocityVector = velocity;
	}

	public Vector3D getVelocity(){
		return velocityVector;
	}

	public void setPosition(Vector3D position){
		if(position == null){
			throw new NullPointerException();
		}

		Vector3D newVector = new Vector3D();
		// Later changes to the listener do not update positions already stored here.
		cartesianListener.transformMatrix.transVector(position, newVector);

		// With the flag set (after setLookAt), positionVector keeps the caller's untransformed
		// object by reference, while changedPos still holds the transformed copy.
		if(cartesianListener.vectorEnabled == false){
			positionVector = newVector;
		}else{
			positionVector = position;
		}

		changedPos = newVector;

	}

	public Vector3D getPosition(){
		return positionVector;
	}

}
