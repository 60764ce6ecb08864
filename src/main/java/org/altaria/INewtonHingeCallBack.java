/*
 * Declares the hinge joint callback. It receives a NewtonHingeSliderUpdateDesc whose public
 * friction and acceleration fields an implementation can write, alongside its int result.
 */
package org.altaria;

public interface INewtonHingeCallBack {

	/**
	 * Provided by application: This is the application defined function, it can
	 * call any time during the simulation to modify the friction of the joint.
	 * The application set the new friction by setting the values of min and max
	 * friction
	 * 
	 * @param hingeJoint
	 * @param info
	 * @return
	 */
	public int NewtonHingeCallBack(NewtonJoint hingeJoint, NewtonHingeSliderUpdateDesc info);

}
