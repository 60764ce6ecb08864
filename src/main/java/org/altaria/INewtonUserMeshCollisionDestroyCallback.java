/*
 * Declares the callback run before a user mesh collision is destroyed, which receives its user
 * data object.
 */
package org.altaria;

public interface INewtonUserMeshCollisionDestroyCallback {

	/**
	 * Provided by user: This function is called just before this mesh collision
	 * geometry is destroyed.
	 * 
	 * @param userData
	 */
	public void NewtonUserMeshCollisionDestroyCallback(Object userData);

}
