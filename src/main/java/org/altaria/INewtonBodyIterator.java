/*
 * Declares a visitor that is called with one body handle per call while bodies are iterated.
 */
package org.altaria;

public interface INewtonBodyIterator {

	/**
	 * Provided by user: This function is the prototype of a routine that
	 * iterates over all rigid bodies bodies in the world.
	 * 
	 * @param body
	 */
	public void NewtonBodyIterator(NewtonBody body);

}
