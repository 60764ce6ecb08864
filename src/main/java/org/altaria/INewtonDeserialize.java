/*
 * Declares the deserialization hook, which receives an opaque handle, a buffer typed as Object and
 * that buffer's size.
 */
package org.altaria;

public interface INewtonDeserialize {

	/**
	 * Provided by the user: This call back is used by the serialization system
	 * to deserialize pointed user data.
	 * 
	 * @param serializeHandle
	 * @param buffer
	 * @param size
	 */
	public void NewtonDeserialize(Object serializeHandle, Object buffer, int size);

}
