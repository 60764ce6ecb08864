/*
 * Declares a buoyancy callback that takes a collision ID, an opaque context and two float arrays,
 * and returns an int.
 */
package org.altaria;

public interface INewtonGetBuoyancyPlane {

	/**
	 * 
	 * Provided by the user: apply this force to all body that get into this
	 * volume.
	 * 
	 * @param collisionID
	 * @param contextBuoyant
	 * @param globalSpaceMatrix
	 * @param retPlane
	 * @return
	 */
	public int NewtonGetBuoyancyPlane(int collisionID, Object contextBuoyant, float[] globalSpaceMatrix, float[] retPlane);

}
