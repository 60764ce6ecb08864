/*
 * Exercises collision shapes without bodies except where a compound is placed: convex shapes with
 * and without an offset matrix, a hull modifier, a compound, and the distance, contact, continuous
 * and ray queries, plus Euler angle conversion. Each query writes into caller-made direct buffers,
 * and the tests read them back by index. Expected values follow by hand from the shape sizes and
 * placements given to each call.
 */
package org.altaria;

import static org.altaria.Fixtures.*;
import static org.junit.Assert.*;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.altaria.util.BufferUtils;
import org.junit.Test;

/** Convex shapes, compound, queries, Euler angles. */
public class CollisionTest {

	private static final float PI = (float) Math.PI;
	private final NewtonWorld world = AltaRia.NewtonCreate();

	/**
	 * Packs the lower corner then the upper corner of the shape's box under the given matrix into
	 * one array of six floats.
	 */
	private static float[] aabb(NewtonCollision collision, FloatBuffer matrix) {
		FloatBuffer lo = BufferUtils.createFloatBuffer(3), hi = BufferUtils.createFloatBuffer(3);
		AltaRia.NewtonCollisionCalculateAABB(collision, matrix, lo, hi);
		return new float[] { lo.get(0), lo.get(1), lo.get(2), hi.get(0), hi.get(1), hi.get(2) };
	}

	@Test
	public void convexShapesHaveTheirVolumesBoxesAndInertia() {
		// Runs the checks twice: with no offset and with the shapes shifted by x = 1, so each
		// expected lower x gains dx.
		for (FloatBuffer offset : new FloatBuffer[] { null, matrix(1, 0, 0) }) {
			float dx = offset == null ? 0 : 1;
			// Five points of four floats each; the hull call below gets a stride of 16 bytes, so
			// the fourth float (9) of each point is skipped.
			FloatBuffer cloud = buffer(0, 0, 0, 9, 1, 0, 0, 9, 0, 1, 0, 9, 0, 0, 1, 9, 1, 1, 1, 9);
			NewtonCollision[] shapes = { AltaRia.NewtonCreateNull(world), AltaRia.NewtonCreateBox(world, 1, 2, 3, offset),
					AltaRia.NewtonCreateSphere(world, 1, 1, 1, offset), AltaRia.NewtonCreateCylinder(world, 1, 2, offset),
					AltaRia.NewtonCreateCone(world, 1, 3, offset), AltaRia.NewtonCreateCapsule(world, 1, 4, offset),
					AltaRia.NewtonCreateChamferCylinder(world, 1, 2, offset), AltaRia.NewtonCreateConvexHull(world, 5, cloud, 16, offset) };
			// Box 1×2×3 is 6, the unit sphere 4π/3, the cylinder of radius 1 and length 2 is 2π,
			// the cone of length 3 is π, the capsule of length 4 is a length-2 cylinder plus a
			// sphere.
			float[] volumes = { 0, 6, 4 * PI / 3, 2 * PI, PI, 2 * PI + 4 * PI / 3, 2 * PI + PI * PI + 4 * PI / 3, 1 };
			// Lower x of each shape at the origin: half the box width, radius 1, half the lengths
			// of the cone (3) and capsule (4), and 0 for the hull whose points start at x = 0.
			float[] lowX = { 0, -0.5f, -1, -1, -1.5f, -2, -1, 0 };
			for (int i = 0; i < shapes.length; i++) {
				assertEquals(volumes[i], AltaRia.NewtonConvexCollisionCalculateVolume(shapes[i]), 1e-4f);
				// The null shape is expected at 0 even in the offset pass.
				assertEquals(i == 0 ? 0 : lowX[i] + dx, aabb(shapes[i], null)[0], 1e-5f);
				AltaRia.NewtonConvexCollisionSetUserID(shapes[i], i);
				assertEquals(i, AltaRia.NewtonConvexCollisionGetUserID(shapes[i]));
				AltaRia.NewtonCollisionMakeUnique(world, shapes[i]);
			}
			FloatBuffer inertia = BufferUtils.createFloatBuffer(3), origin = BufferUtils.createFloatBuffer(3);
			AltaRia.NewtonConvexCollisionCalculateInertialMatrix(shapes[1], inertia, origin);
			// Unit-mass box inertia per axis is (b² + c²) / 12: (4 + 9) / 12, (1 + 9) / 12, (1 +
			// 4) / 12; the origin is the offset translation.
			assertArrayEquals(new float[] { 13 / 12f, 10 / 12f, 5 / 12f }, array(inertia), 1e-6f);
			assertArrayEquals(new float[] { dx, 0, 0 }, array(origin), 0);
			AltaRia.NewtonConvexCollisionCalculateInertialMatrix(shapes[2], inertia, origin);
			// A unit sphere of unit mass has inertia 2/5 on each axis.
			assertArrayEquals(new float[] { 0.4f, 0.4f, 0.4f }, array(inertia), 1e-6f);

			NewtonCollision modifier = AltaRia.NewtonCreateConvexHullModifier(world, shapes[7]);
			AltaRia.NewtonConvexHullModifierSetMatrix(modifier, matrix(0, 5, 0));
			assertArrayEquals(array(matrix(0, 5, 0)), read(AltaRia::NewtonConvexHullModifierGetMatrix, modifier, 16), 0);
			// The hull points span 0 to 1 on each axis, so the modifier's y shift of 5 puts y at 5
			// to 6 while x keeps the shape offset dx.
			assertArrayEquals(new float[] { dx, 5, 0, dx + 1, 6, 1 }, aabb(modifier, null), 1e-6f);
			for (NewtonCollision shape : shapes) {
				AltaRia.NewtonReleaseCollision(world, shape);
			}
			AltaRia.NewtonReleaseCollision(world, modifier);
		}
		AltaRia.NewtonDestroy(world);
	}

	@Test
	public void aCompoundHoldsAllItsParts() {
		NewtonCollision[] parts = { AltaRia.NewtonCreateBox(world, 1, 1, 1, matrix(-2, 0, 0)),
				AltaRia.NewtonCreateSphere(world, 1, 1, 1, matrix(2, 0, 0)) };
		NewtonCollision compound = AltaRia.NewtonCreateCompoundCollision(world, 2, parts);
		// The box at x = -2 reaches -2.5 and the sphere at x = 2 reaches 3; the volume is the sum
		// of both parts.
		assertArrayEquals(new float[] { -2.5f, -1, -1, 3, 1, 1 }, aabb(compound, null), 1e-6f);
		assertEquals(1 + 4 * PI / 3, AltaRia.NewtonConvexCollisionCalculateVolume(compound), 1e-5f);
		NewtonBody body = AltaRia.NewtonCreateBody(world, compound);
		AltaRia.NewtonBodySetMatrix(body, matrix(0, 10, 0));
		// Placing the body at y = 10 moves the compound's lower y from -1 to 9.
		assertArrayEquals(new float[] { -2.5f, 9, -1 }, read((b, lo) -> AltaRia.NewtonBodyGetAABB(b, lo, BufferUtils.createFloatBuffer(3)), body, 3), 1e-6f);
		AltaRia.NewtonDestroy(world);
	}

	@Test
	public void queriesFindDistancesContactsAndHits() {
		NewtonCollision box = AltaRia.NewtonCreateBox(world, 1, 1, 1, null), sphere = AltaRia.NewtonCreateSphere(world, 1, 1, 1, null);
		AltaRia.NewtonConvexCollisionSetUserID(box, 4);
		FloatBuffer a = BufferUtils.createFloatBuffer(3), b = BufferUtils.createFloatBuffer(3), n = BufferUtils.createFloatBuffer(3);
		// Returns 1 for a point outside the box; the nearest surface point is (0.5, 0.2, 0) with
		// normal +x.
		assertEquals(1, AltaRia.NewtonCollisionPointDistance(world, buffer(3, 0.2f, 0), box, null, a, n));
		assertArrayEquals(new float[] { 0.5f, 0.2f, 0, 1, 0, 0 }, new float[] { a.get(0), a.get(1), a.get(2), n.get(0), n.get(1), n.get(2) }, 1e-6f);
		// A point inside the box returns 0.
		assertEquals(0, AltaRia.NewtonCollisionPointDistance(world, buffer(0.1f, 0, 0), box, null, a, n));
		assertEquals(1, AltaRia.NewtonCollisionPointDistance(world, buffer(0, 3, 0), sphere, matrix(0, 1, 0), a, n));
		assertArrayEquals(new float[] { 0, 2, 0 }, array(a), 1e-6f);

		// With the sphere at x = 3, the nearest points are the box face at x = 0.5 and the sphere
		// surface at x = 2; at x = 1 the shapes overlap and the call returns 0.
		assertEquals(1, AltaRia.NewtonCollisionClosestPoint(world, box, null, sphere, matrix(3, 0, 0), a, b, n));
		assertArrayEquals(new float[] { 0.5f, 0, 0, 2, 0, 0, 1, 0, 0 }, new float[] { a.get(0), a.get(1), a.get(2), b.get(0), b.get(1), b.get(2), n.get(0), n.get(1), n.get(2) }, 1e-4f);
		assertEquals(0, AltaRia.NewtonCollisionClosestPoint(world, box, null, sphere, matrix(1, 0, 0), a, b, n));

		FloatBuffer depth = BufferUtils.createFloatBuffer(1), time = BufferUtils.createFloatBuffer(1);
		// Boxes overlapping by 1 - 0.8 = 0.2 along x report the midpoint (0.4, 0.05, 0) of the
		// offset and normal +x.
		assertEquals(1, AltaRia.NewtonCollisionCollide(world, 4, box, null, box, matrix(0.8f, 0.1f, 0), a, n, depth));
		assertArrayEquals(new float[] { 0.4f, 0.05f, 0, 1, 0, 0, 0.2f }, new float[] { a.get(0), a.get(1), a.get(2), n.get(0), n.get(1), n.get(2), depth.get(0) }, 1e-6f);
		// Unit spheres 1.5 apart overlap by 2 - 1.5 = 0.5, meeting at y = -0.75 with normal -y.
		assertEquals(1, AltaRia.NewtonCollisionCollide(world, 4, sphere, null, sphere, matrix(0, -1.5f, 0), a, n, depth));
		assertArrayEquals(new float[] { 0, -0.75f, 0, 0, -1, 0, 0.5f }, new float[] { a.get(0), a.get(1), a.get(2), n.get(0), n.get(1), n.get(2), depth.get(0) }, 1e-6f);
		// A gap of 2 - 0.5 - 1 = 0.5 gives no contact, and a contact limit of 0 gives none even
		// for fully overlapping boxes.
		assertEquals(0, AltaRia.NewtonCollisionCollide(world, 4, box, null, sphere, matrix(2, 0, 0), a, n, depth));
		assertEquals(0, AltaRia.NewtonCollisionCollide(world, 0, box, null, box, null, a, n, depth));

		FloatBuffer still = buffer(0, 0, 0);
		// A box moving at 10 toward a box at x = 5 closes the gap of 5 - 1 = 4 at time 4 / 10 =
		// 0.4, touching the still box's face at x = 4.5.
		assertEquals(1, AltaRia.NewtonCollisionCollideContinue(world, 1, 1, box, null, buffer(10, 0, 0), still, box, matrix(5, 0, 0), still, still, time, a, n, depth));
		assertEquals(0.4f, time.get(0), 1e-6f);
		assertArrayEquals(new float[] { 4.5f, 0, 0 }, array(a), 1e-5f);
		assertEquals(0, AltaRia.NewtonCollisionCollideContinue(world, 1, 1, box, null, buffer(-10, 0, 0), still, box, matrix(5, 0, 0), still, still, time, a, n, depth));
		// Moving away finds nothing; with a time step of 0.3 the box travels only 3 of the 4
		// units.
		assertEquals(0, AltaRia.NewtonCollisionCollideContinue(world, 1, 0.3f, box, null, buffer(10, 0, 0), still, box, matrix(5, 0, 0), still, still, time, a, n, depth));

		IntBuffer id = BufferUtils.createIntBuffer(1);
		// The ray from -5 to 5 meets the face at x = -0.5 after (5 - 0.5) / 10 = 0.45 of its
		// length, with normal -x and the user ID 4 set above.
		assertEquals(0.45f, AltaRia.NewtonCollisionRayCast(box, buffer(-5, 0, 0), buffer(5, 0, 0), n, id), 1e-6f);
		assertArrayEquals(new float[] { -1, 0, 0 }, array(n), 0);
		assertEquals(4, id.get(0));
		// The ray from y = 5 down meets the sphere top at y = 1 after 4 / 10 = 0.4; at y = 2 the
		// ray misses the box and the result exceeds 1.
		assertEquals(0.4f, AltaRia.NewtonCollisionRayCast(sphere, buffer(0, 5, 0), buffer(0, -5, 0), n, id), 1e-6f);
		assertArrayEquals(new float[] { 0, 1, 0 }, array(n), 1e-6f);
		assertTrue(AltaRia.NewtonCollisionRayCast(box, buffer(-5, 2, 0), buffer(5, 2, 0), n, id) > 1);

		FloatBuffer turned = buffer(0, 1, 0, 0, -1, 0, 0, 0, 0, 0, 1, 0, 10, 0, 0, 1);
		// The rotation swaps x and y, so the box of size 2, 1, 3 spans half 0.5 in x around 10,
		// half 1 in y and half 1.5 in z.
		assertArrayEquals(new float[] { 9.5f, -1, -1.5f, 10.5f, 1, 1.5f }, aabb(AltaRia.NewtonCreateBox(world, 2, 1, 3, null), turned), 1e-6f);
		AltaRia.NewtonDestroy(world);
	}

	@Test
	public void eulerAnglesGoToAMatrixAndBack() {
		FloatBuffer m = matrix(1, 2, 3), angles = BufferUtils.createFloatBuffer(3);
		AltaRia.NewtonSetEulerAngle(buffer(0, 0, 0.5f), m);
		// A turn of 0.5 about z gives first row (cos 0.5, sin 0.5, 0), and the translation y of 2
		// stays.
		assertArrayEquals(new float[] { (float) Math.cos(0.5), (float) Math.sin(0.5), 0 }, new float[] { m.get(0), m.get(1), m.get(2) }, 1e-6f);
		assertEquals(2, m.get(13), 0);
		AltaRia.NewtonSetEulerAngle(buffer(0.1f, -0.2f, 0.3f), m);
		AltaRia.NewtonGetEulerAngle(m, angles);
		assertArrayEquals(new float[] { 0.1f, -0.2f, 0.3f }, array(angles), 1e-6f);
	}
}
