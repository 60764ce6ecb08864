/*
 * Declares a callback that takes a body handle and an integer state and returns nothing.
 */
package org.altaria;

public interface INewtonBodyActivationState {

	/**
	 * Provided by user: The function toggles the sleeping state of all body
	 * object.
	 * 
	 * @param body
	 * @param state
	 */
	public void NewtonBodyActivationState(NewtonBody body, int state);

}
