/*
 * Declares an optional callback that receives the handle of the body concerned.
 */
package org.altaria;

public interface INewtonBodyLeaveWorld {

	/**
	 * Provided by user: This is an optional application defined call back
	 * function when LeaveWorld is called.
	 * 
	 * @param body
	 */
	public void NewtonBodyLeaveWorld(NewtonBody body);

}
