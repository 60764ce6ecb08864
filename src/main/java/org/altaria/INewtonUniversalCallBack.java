/*
 * Declares the universal joint callback. It receives a NewtonHingeSliderUpdateDesc whose public
 * m_minFriction and m_maxFriction fields an implementation can write, alongside the int it
 * returns.
 */
package org.altaria;

public interface INewtonUniversalCallBack {

	/**
	 * Provided by application: This is the application defined function, it can
	 * call any time during the simulation to modify the friction of the joint.
	 * The application set the new friction by setting the values of min and max
	 * friction
	 * 
	 * @param universalJoint
	 * @param info
	 * @return
	 */
	public int NewtonUniversalCallBack(NewtonJoint universalJoint, NewtonHingeSliderUpdateDesc info);

}
