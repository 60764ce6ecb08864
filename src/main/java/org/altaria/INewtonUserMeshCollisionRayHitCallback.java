/*
 * Declares the ray hit callback for user meshes, which receives a
 * NewtonUserMeshCollisionRayHitDesc and returns a float.
 */
package org.altaria;

public interface INewtonUserMeshCollisionRayHitCallback {

	/**
	 * Provided by user: This function is called when a ray cast the face
	 * associated with this mesh collision tree.
	 * 
	 * @param hitDesc
	 * @return
	 */
	public float NewtonUserMeshCollisionRayHitCallback(NewtonUserMeshCollisionRayHitDesc hitDesc);

}
