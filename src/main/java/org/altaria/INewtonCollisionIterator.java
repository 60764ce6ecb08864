/*
 * Bridges a raw face buffer to an application callback. The private method receives the face
 * vertices as bytes, reinterprets them as floats, and passes the other arguments unchanged to the
 * abstract method a subclass implements. Being an abstract class rather than an interface lets the
 * private adapter sit beside that abstract method.
 */
package org.altaria;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public abstract class INewtonCollisionIterator {

	// Called from native code; exposes the raw face data as little-endian floats.
	private final void nNewtonCollisionIterator(NewtonBody body, int vertexCount, ByteBuffer faceArray, int faceId) {
		// order() changes faceArray's own byte order and returns it, and asFloatBuffer then views
		// the same memory without copying. The view's index 0 starts at the buffer's current
		// position, and each float takes four remaining bytes, so a 12-byte remainder yields 3
		// floats.
		NewtonCollisionIterator(body, vertexCount, faceArray.order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer(), faceId);
	}

	/**
	 * Provided by user: This is an application defined callback procedure, The
	 * application can use this function to render a visual representation of
	 * the collision polygons. For performance reasons this function do not
	 * return a transform matrix, instead all vertices are returned in world
	 * space.
	 * 
	 * @param body
	 * @param vertexCount
	 * @param faceArray
	 * @param faceId
	 */
	public abstract void NewtonCollisionIterator(NewtonBody body, int vertexCount, FloatBuffer faceArray, int faceId);

}
