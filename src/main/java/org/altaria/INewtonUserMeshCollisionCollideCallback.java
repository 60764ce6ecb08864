/*
 * Declares the collide callback for user mesh geometry. It receives a
 * NewtonUserMeshCollisionCollideDesc whose public fields carry vertices, face counts and index
 * arrays.
 */
package org.altaria;

public interface INewtonUserMeshCollisionCollideCallback {

	/**
	 * Provided by user: Application defined function used to collect collision
	 * informations for user defined collision geometries.
	 * 
	 * @param desc
	 *            a NewtonUserMeshCollisionCollideDesc structure
	 */
	public void NewtonUserMeshCollisionCollideCallback(NewtonUserMeshCollisionCollideDesc desc);

}
