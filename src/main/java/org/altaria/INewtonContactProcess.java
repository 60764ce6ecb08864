/*
 * Declares the per-contact-point callback, which receives the material handle and a NewtonContact
 * handle and returns an int.
 */
package org.altaria;

public interface INewtonContactProcess {

	/**
	 * Provided by the user: Call back notification to the application for every
	 * contact point to be processed and determine the material properties of
	 * each individual contact point.
	 * 
	 * @param newtonMaterial
	 * @param nc
	 * @return
	 */
	public int NewtonContactProcess(NewtonMaterial newtonMaterial, NewtonContact nc);

}
