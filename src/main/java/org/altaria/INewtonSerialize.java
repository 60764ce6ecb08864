/*
 * Declares the serialization hook, which receives an opaque handle, a buffer typed as Object and
 * that buffer's size.
 */
package org.altaria;

public interface INewtonSerialize {

	/**
	 * Provided by the user: This call back is used by the serialization system
	 * to serialize pointed user data.
	 * 
	 * @param serializeHandle
	 * @param buffer
	 * @param size
	 */
	public void NewtonSerialize(Object serializeHandle, Object buffer, int size);

}
