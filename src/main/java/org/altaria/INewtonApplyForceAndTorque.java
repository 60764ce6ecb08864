/*
 * Declares a single-method callback that receives one NewtonBody handle per call. It returns
 * nothing, so any effect must be made through that handle.
 */
package org.altaria;

public interface INewtonApplyForceAndTorque {

	/**
	 * Provided by user: This is the application defined function, it is called
	 * once per frame to notify the application the current force and or Torque
	 * that is being applied to this body.
	 * 
	 * @param body
	 */
	public void NewtonApplyForceAndTorque(NewtonBody body);

}
