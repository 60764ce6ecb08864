/*
 * Declares the user bilateral joint callback, which receives the joint as a NewtonJoint handle and
 * returns nothing, so all work goes through that handle.
 */
package org.altaria;

public interface INewtonUserBilateralCallBack {

	/**
	 * Provided by the user: This is a call back function that is used to
	 * compute the angular acceleration of the joint, the application is free to
	 * use what ever method it needs to calculate the desired acceleration of
	 * the joint.
	 * 
	 * @param userBilateralJoint
	 */
	public void NewtonUserBilateralCallBack(NewtonJoint userBilateralJoint);

}
