/*
 * Declares the opening contact callback, which receives the material handle and both body handles
 * of a pair. Its int result is the only value passed back. This interface does not fix what each
 * value means, so an implementer must follow the convention of whoever registers it.
 */
package org.altaria;

/**
 * The two NewtonBody arguments compare by stored address, so body.equals(body1) tells whether both
 * handles wrap the same address.
 */
public interface INewtonContactBegin {

	/**
	 * Provided by the user: Call back notification for when contact is created
	 * between overlapping shapes Usually when a new pair of bodies becomes
	 * contact. This means that when the shapes AABB of the pair of bodies
	 * overlaps a box intersection. The body pair is called contact when at
	 * least theirs hulls make contact.
	 * 
	 * If the application is using the User contact list to accelerate collision
	 * detection, this is where the application must traverse the contact group
	 * and add all contact joints to the simulation These user contact joints
	 * are called perform each frame to compute the expected impulse for each
	 * contact points between the two colliding bodies. Newton does not traverse
	 * the contact group to obtain the contact joint.
	 * 
	 * Alternative if the user want to have more control of the collision
	 * detection process. The application can used a virtual function this call
	 * back to enable or disable the collision between the two potentially
	 * colliding bodies.
	 * 
	 * 
	 * @param newtonMaterial
	 * @param body
	 * @param body1
	 * @return
	 */
	public int NewtonContactBegin(NewtonMaterial newtonMaterial, NewtonBody body, NewtonBody body1);

}
