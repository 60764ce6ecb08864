/*
 * Declares the callback that receives a joint handle so the application can release the resources
 * it attached to that joint.
 */
package org.altaria;

public interface INewtonConstraintDestructor {

	/**
	 * Provided by user: This is a call back that notifies the application when
	 * the joint is about to be destroyed, this give the application a chance to
	 * free all resources associated with the joint.
	 */
	public void NewtonConstraintDestructor(NewtonJoint newtonJoint);

}
