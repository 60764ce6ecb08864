/*
 * Declares the counterpart to the allocation hook, which receives the block to release and its
 * byte size.
 */
package org.altaria;

public interface INewtonFreeMemory {

	/**
	 * Provided by user: deallocate memory in a pool when Newton dynamics no
	 * more need it.
	 * 
	 * @param buffer
	 * @param sizeInBytes
	 */
	public void NewtonFreeMemory(Object buffer, int sizeInBytes);

}
