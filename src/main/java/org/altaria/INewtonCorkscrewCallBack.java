/*
 * Declares the corkscrew joint callback. It receives a NewtonHingeSliderUpdateDesc whose public
 * fields, such as m_minFriction and m_maxFriction, an implementation can write beside returning
 * its int result.
 */
package org.altaria;

public interface INewtonCorkscrewCallBack {

	/**
	 * Provided by application: This is the application defined function, it can
	 * call any time during the simulation to modify the friction of the joint.
	 * The application set the new friction by setting the values of min and max
	 * friction
	 * 
	 * 
	 * @param corkscrewJoint
	 * @param info
	 * @return
	 */
	public int NewtonCorkscrewCallBack(NewtonJoint corkscrewJoint, NewtonHingeSliderUpdateDesc info);

}
