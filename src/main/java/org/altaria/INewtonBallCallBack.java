/*
 * Declares a single-method callback that receives the ball joint as a NewtonJoint handle. It
 * returns no value, so any response must go through that handle.
 */
package org.altaria;

public interface INewtonBallCallBack {

	/**
	 * Provided by user: This is the application defined function, it is called
	 * once per frame to notify the application the current state of the ball
	 * and the amount of force that will be applied to the body.
	 * 
	 * @param ballJoint
	 */
	public void NewtonBallCallBack(NewtonJoint ballJoint);

}
