/*
 * Declares the closing contact callback. It receives only the material handle, unlike the begin
 * callback, so neither body of the pair is passed here.
 */
package org.altaria;

public interface INewtonContactEnd {

	/**
	 * Provided by the user: call back notification for when the collision group
	 * used to accelerate collision detection for a bodies with user defined
	 * contact functionality, is about to become empty. This means that all user
	 * defined contact joints between this two bodies are about to be deleted.
	 * 
	 * This is the application to add and delete user defined contact using the
	 * applications spacial partition algorithm.
	 * 
	 * @param newtonMaterial
	 */
	public void NewtonContactEnd(NewtonMaterial newtonMaterial);

}
