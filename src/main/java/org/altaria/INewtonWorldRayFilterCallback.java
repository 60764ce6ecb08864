/*
 * Declares the ray filter callback. It is given the hit body, the hit normal array, a collision
 * ID, user data and the intersection parameter, and returns a float to the caller.
 */
package org.altaria;

public interface INewtonWorldRayFilterCallback {

	/**
	 * Provided by user: Application filter function that is higher priority
	 * than the intersection filter, this function can be use to create more
	 * elaborated ray cast selector, for example customized collision mask.
	 * 
	 * @param body
	 * @param hitNormal
	 * @param collisionID
	 * @param userData
	 * @param intersectParam
	 * @return
	 */
	public float NewtonWorldRayFilterCallback(NewtonBody body, float[] hitNormal, int collisionID, Object userData,
			float intersectParam);

}
