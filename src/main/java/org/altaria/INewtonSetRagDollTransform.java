/*
 * Declares an optional callback that receives one rag doll bone handle per call and returns
 * nothing.
 */
package org.altaria;

public interface INewtonSetRagDollTransform {

	/**
	 * Provided by user: This is an optional call back, this information is
	 * usually use for display purpose.
	 * 
	 * @param bone
	 */
	public void NewtonSetRagDollTransform(NewtonRagDollBone bone);

}
