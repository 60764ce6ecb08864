/*
 * Declares the per-body transform callback. The matrix array holds a 4 by 4 matrix in column-major
 * order, so it has 16 floats and element (row r, column c) sits at index c*4 + r. For example, row
 * 2 of column 1 is index 6.
 */
package org.altaria;

public interface INewtonSetTransform {

	/**
	 * Provided by user: This is the application defined function, it is called
	 * once per frame after all mass properties for this two body are calculated
	 * and placed on the body matrix. The application can get this post process
	 * data and integrate the body to a new position, the function is pass a
	 * pointer to an array containing the new transformation matrix for this
	 * body in the world environment. the array represents a 4 by 4 matrix in
	 * column major order (Matrix defined in C/C++ as float [4][4]).
	 * 
	 * @param body
	 * @param matrix
	 */
	public void NewtonSetTransform(NewtonBody body, float[] matrix);

}
