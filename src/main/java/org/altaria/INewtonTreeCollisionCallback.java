/*
 * Adapts raw vertex and index bytes into typed buffers before handing them to a subclass. The
 * private method views the vertex bytes as floats and the index bytes as ints, then calls the
 * abstract method with every other argument unchanged.
 */
package org.altaria;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public abstract class INewtonTreeCollisionCallback {

	// Called from native code; exposes the raw vertex and index data in little-endian order.
	private final void nNewtonTreeCollisionCallback(NewtonBody bodyWithTreeCollision, NewtonBody body,
			ByteBuffer vertex, int vertexstrideInBytes, int indexCount, ByteBuffer indexArray) {
		// Both buffers have their byte order set in place and are wrapped as views over the same
		// memory rather than copied. vertexstrideInBytes passes through untouched and still counts
		// bytes, so a stride of 12 means each vertex starts 3 floats further along in the float
		// view.
		NewtonTreeCollisionCallback(bodyWithTreeCollision, body, vertex.order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer(),
				vertexstrideInBytes, indexCount, indexArray.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer());
	}

	/**
	 * Provided by user: callback receiving the vertices and indices of the tree
	 * collision faces touched by a body.
	 * 
	 * @param bodyWithTreeCollision
	 * @param body
	 * @param vertex
	 * @param vertexstrideInBytes
	 * @param indexCount
	 * @param indexArray
	 */
	public abstract void NewtonTreeCollisionCallback(NewtonBody bodyWithTreeCollision, NewtonBody body,
			FloatBuffer vertex, int vertexstrideInBytes, int indexCount, IntBuffer indexArray);

}
