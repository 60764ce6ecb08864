/*
 * Declares the callback in which an application releases its own data tied to a body, given that
 * body's handle.
 */
package org.altaria;

public interface INewtonBodyDestructor {

	/**
	 * Provided by user: This is an application defined function call back, the
	 * application can choose to perform application defined code to clean up
	 * any user define data associated with the body.
	 * 
	 * @param nBody
	 */
	public void NewtonBodyDestructor(NewtonBody nBody);

}
