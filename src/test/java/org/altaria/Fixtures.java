package org.altaria;

import java.nio.FloatBuffer;
import java.util.function.BiConsumer;

import org.altaria.util.BufferUtils;

/**
 * Buffers, matrices and bodies that the tests share.
 */
final class Fixtures {

	private Fixtures() {
	}

	static FloatBuffer buffer(float... values) {
		FloatBuffer buffer = BufferUtils.createFloatBuffer(values.length);
		buffer.put(values).flip();
		return buffer;
	}

	static FloatBuffer matrix(float x, float y, float z) {
		return buffer(1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, x, y, z, 1);
	}

	static float[] array(FloatBuffer buffer) {
		float[] values = new float[buffer.capacity()];
		for (int i = 0; i < values.length; i++) {
			values[i] = buffer.get(i);
		}
		return values;
	}

	/** A unit box body of the given mass (0: static) at (x, y, z). */
	static NewtonBody box(NewtonWorld world, float mass, float x, float y, float z) {
		NewtonCollision collision = AltaRia.NewtonCreateBox(world, 1, 1, 1, null);
		NewtonBody body = AltaRia.NewtonCreateBody(world, collision);
		AltaRia.NewtonReleaseCollision(world, collision);
		AltaRia.NewtonBodySetMassMatrix(body, mass, mass / 6, mass / 6, mass / 6);
		AltaRia.NewtonBodySetMatrix(body, matrix(x, y, z));
		return body;
	}

	/** Adds the weight of the body, mass times (0, -g, 0), in its force callback. */
	static void gravity(NewtonBody body, final float g) {
		AltaRia.NewtonBodySetForceAndTorqueCallback(body,
				b -> AltaRia.NewtonBodyAddForce(b, buffer(0, -g * read(AltaRia::NewtonBodyGetMassMatrix, b, 4)[0], 0)));
	}

	/** The n floats that a getter of the handle writes. */
	static <H> float[] read(BiConsumer<H, FloatBuffer> getter, H handle, int n) {
		FloatBuffer buffer = BufferUtils.createFloatBuffer(n);
		getter.accept(handle, buffer);
		return array(buffer);
	}

	static float[] velocity(NewtonBody body) {
		return read(AltaRia::NewtonBodyGetVelocity, body, 3);
	}

	static float[] position(NewtonBody body) {
		float[] m = read(AltaRia::NewtonBodyGetMatrix, body, 16);
		return new float[] { m[12], m[13], m[14] };
	}
}
