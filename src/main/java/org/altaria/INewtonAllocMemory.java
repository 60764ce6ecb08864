/*
 * Declares the hook an application implements to hand out a memory block of a requested byte size.
 */
package org.altaria;

public interface INewtonAllocMemory {

	/**
	 * Provided by user: Allocate memory in a pool (strongly recommended).
	 * 
	 * @param sizeInBytes
	 * @return the allocated memory.
	 */
	public Object NewtonAllocMemory(int sizeInBytes);

}
