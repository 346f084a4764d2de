/*
 * Keeps a listener pose as a Transform built by Transform.lookAt, with the eye, look and up
 * vectors and a velocity beside it. CartesianPosition.setPosition reads transformMatrix and
 * vectorEnabled straight from these package fields. setLookAt sets the flag, while the constructor
 * and setTransform clear it.
 */
package com.ixvano.ui.sound3d;

import com.ixvano.ui.util3d.Transform;
import com.ixvano.ui.util3d.Vector3D;

public class CartesianListener {
	Transform transformMatrix = null;
	Vector3D positionVector = new Vector3D(0, 0, 0);
	Vector3D lookVector = new Vector3D(0, 0, 1);
	Vector3D upVector = new Vector3D(0, -1, 0);
	private Vector3D velocityVector = null;
	boolean vectorEnabled = false;


	public CartesianListener()
	{
		// Eye at the origin, looking at (0,0,1) with up (0,-1,0), which Transform.lookAt turns
		// into the identity.
		Transform trans = new Transform();
		trans.lookAt(new Vector3D(0, 0, 0), new Vector3D(0, 0, 1), new Vector3D(0, -1, 0));
		transformMatrix = trans;
		vectorEnabled = false;
	}


	public void setLookAt(Vector3D p, Vector3D d, Vector3D up){
		// lookAt runs before any field is assigned, so a null or degenerate argument throws and
		// leaves the old pose in place; the three vectors are then kept by reference.
		Transform trans = new Transform();
		trans.lookAt(p, d, up);
		transformMatrix = trans;
		positionVector = p;
		lookVector = d;
		upVector = up;
		vectorEnabled = true;
	}

	public void setTransform(Transform trans){
		if(trans == null)
			throw new NullPointerException();
		transformMatrix = trans;

		vectorEnabled = false;


	}

	public void setVelocity(Vector3D vel){
		velocityVector = vel;
	}

	public Vector3D getVelocity(){
		return velocityVector;
	}

}
