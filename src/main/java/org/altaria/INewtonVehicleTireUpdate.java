/*
 * Declares an optional per-step tire callback, which receives the vehicle as a NewtonJoint handle
 * and returns nothing.
 */
package org.altaria;

public interface INewtonVehicleTireUpdate {

	/**
	 * Provided by the user: This is an optional call back that informs the
	 * application or driver of the status of the tire for this time step, the
	 * user can ignored it or fetch the tire transformation and update the
	 * visual side of the tire.
	 * 
	 * @param vehicle
	 */
	public void NewtonVehicleTireUpdate(NewtonJoint vehicle);

}
