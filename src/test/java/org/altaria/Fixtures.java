package org.altaria;

import java.nio.FloatBuffer;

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
		AltaRia.NewtonBodySetForceAndTorqueCallback(body, new INewtonApplyForceAndTorque() {
			public void NewtonApplyForceAndTorque(NewtonBody b) {
				FloatBuffer mass = BufferUtils.createFloatBuffer(4);
				AltaRia.NewtonBodyGetMassMatrix(b, mass);
				AltaRia.NewtonBodyAddForce(b, buffer(0, -g * mass.get(0), 0));
			}
		});
	}

	static float[] velocity(NewtonBody body) {
		FloatBuffer v = BufferUtils.createFloatBuffer(3);
		AltaRia.NewtonBodyGetVelocity(body, v);
		return array(v);
	}

	static float[] position(NewtonBody body) {
		FloatBuffer m = BufferUtils.createFloatBuffer(16);
		AltaRia.NewtonBodyGetMatrix(body, m);
		return new float[] { m.get(12), m.get(13), m.get(14) };
	}
}
