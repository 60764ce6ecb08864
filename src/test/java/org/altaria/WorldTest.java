/*
 * Checks world-level behaviour, with each test creating and destroying its own world. The
 * behaviours covered are how an update splits time into equal steps, destructor calls on teardown,
 * a custom allocator whose blocks must all come back to its free callback with their sizes, and
 * the leave-world event. The remaining tests cover freezing, body iteration over the whole world
 * or a box, world user data, and a world ray cast whose filter shortens the ray to the nearest
 * hit.
 */
package org.altaria;

import static org.altaria.Fixtures.*;
import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** World, custom allocator, world size, freezing, iteration, user data, ray cast. */
public class WorldTest {

	@Test
	public void updateMovesBodiesByTheirForcesAndDestroyAllRunsDestructors() {
		NewtonWorld world = AltaRia.NewtonCreate();
		AltaRia.NewtonSetPlatformArchitecture(world, 0);
		AltaRia.NewtonSetSolverModel(world, 1);
		AltaRia.NewtonSetFrictionModel(world, 1);
		AltaRia.NewtonSetMinimumFrameRate(world, 60);
		assertTrue(AltaRia.NewtonWorldGetVersion(world) > 0);
		NewtonBody body = box(world, 2, 0, 10, 0);
		gravity(body, 9.8f);
		final float[] seen = new float[16];
		AltaRia.NewtonBodySetTransformCallback(body, (b, matrix) -> System.arraycopy(matrix, 0, seen, 0, 16));
		final List<NewtonBody> destroyed = new ArrayList<NewtonBody>();
		INewtonBodyDestructor destructor = destroyed::add;
		AltaRia.NewtonBodySetDestructorCallback(body, destructor);
		AltaRia.NewtonBodySetDestructorCallback(box(world, 0, 5, 0, 0), destructor);

		// With a minimum frame rate of 60, the update of 1/30 runs as two steps of 1/60.
		AltaRia.NewtonUpdate(world, 1 / 30f);
		assertEquals(1 / 60f, AltaRia.NewtonGetTimeStep(world), 1e-7f);
		// After two steps at gravity 9.8, the velocity in y is -9.8 * 2 / 60.
		assertEquals(-9.8f * 2 / 60, velocity(body)[1], 1e-5f);
		// Each step adds gravity to the velocity before moving the body. The drop is therefore
		// 9.8/3600 in the first step and 2 * 9.8/3600 in the second, for a total of 3 * 9.8 /
		// 3600.
		assertEquals(10 - 9.8f * 3 / 3600, position(body)[1], 1e-5f);
		// Index 13 of the 16-float matrix is the y translation, so the transform callback saw the
		// final position.
		assertEquals(position(body)[1], seen[13], 0);

		AltaRia.NewtonDestroyAllBodies(world);
		// Both bodies' destructors run, and the first body created is destroyed first.
		assertEquals(2, destroyed.size());
		assertEquals(body, destroyed.get(0));
		AltaRia.NewtonDestroy(world);
	}

	@Test
	public void updateSplitsIntoEqualStepsNoLongerThanTheMinimumFrameRate() {
		NewtonWorld world = AltaRia.NewtonCreate();
		AltaRia.NewtonUpdate(world, 0.1f);
		// With the default settings, 0.1 splits into six steps of about 0.0167 each.
		assertEquals(0.1f / 6, AltaRia.NewtonGetTimeStep(world), 1e-7f);
		AltaRia.NewtonSetMinimumFrameRate(world, 20);
		AltaRia.NewtonUpdate(world, 0.1f);
		// At a minimum frame rate of 20, 0.1 needs only two steps of 0.05, and an update of 0.01
		// runs as a single step.
		assertEquals(0.05f, AltaRia.NewtonGetTimeStep(world), 1e-7f);
		AltaRia.NewtonUpdate(world, 0.01f);
		assertEquals(0.01f, AltaRia.NewtonGetTimeStep(world), 1e-7f);
		AltaRia.NewtonDestroy(world);
	}

	@Test
	public void everyBlockOfTheAllocatorGoesBackToItsFreeCallback() {
		// Blocks are keyed by identity because two direct buffers with equal contents would
		// compare as equal.
		final Map<Object, Integer> live = new IdentityHashMap<Object, Integer>();
		final List<String> faults = new ArrayList<String>();
		final int[] allocated = { 0 };
		NewtonWorld world = AltaRia.NewtonCreate(size -> {
			ByteBuffer block = ByteBuffer.allocateDirect(size);
			live.put(block, size);
			allocated[0]++;
			return block;
		}, (block, size) -> {
			// A free whose block is unknown, or whose size differs from the size at allocation, is
			// recorded as a fault instead of being thrown from inside the callback.
			if (!Integer.valueOf(size).equals(live.remove(block))) {
				faults.add(block + " " + size);
			}
		});
		gravity(box(world, 1, 0, 0, 0), 9.8f);
		AltaRia.NewtonUpdate(world, 1 / 60f);
		assertTrue(allocated[0] >= 3);
		AltaRia.NewtonDestroy(world);
		assertTrue(live.isEmpty());
		assertEquals(new ArrayList<String>(), faults);
	}

	@Test
	public void onlyABodyWhoseBoxLeavesTheWorldGetsTheEvent() {
		NewtonWorld world = AltaRia.NewtonCreate();
		AltaRia.NewtonSetWorldSize(world, buffer(-10, -10, -10), buffer(10, 10, 10));
		final List<NewtonBody> left = new ArrayList<NewtonBody>();
		AltaRia.NewtonSetBodyLeaveWorldEvent(world, left::add);
		NewtonBody falling = box(world, 1, 0, 0, 0);
		// At 120 per second, 12 steps of 1/60 carry this body 24 units down, well past the limit
		// of -10. The other body, at speed 1, moves only 0.2 from y = 5.
		AltaRia.NewtonBodySetVelocity(falling, buffer(0, -120, 0));
		NewtonBody inside = box(world, 1, 5, 0, 0);
		AltaRia.NewtonBodySetVelocity(inside, buffer(0, -1, 0));
		for (int i = 0; i < 12; i++) {
			AltaRia.NewtonUpdate(world, 1 / 60f);
		}
		// The event fires once for the body that left, even though it keeps going for later steps.
		assertEquals(1, left.size());
		assertEquals(falling, left.get(0));
		AltaRia.NewtonDestroy(world);
	}

	@Test
	public void aFrozenBodyKeepsStillUntilUnfrozen() {
		NewtonWorld world = AltaRia.NewtonCreate();
		NewtonBody body = box(world, 1, 0, 0, 0);
		gravity(body, 9.8f);
		AltaRia.NewtonWorldFreezeBody(world, body);
		AltaRia.NewtonUpdate(world, 1 / 60f);
		// While frozen the body reports sleeping state 1 and does not move under gravity.
		assertEquals(1, AltaRia.NewtonBodyGetSleepingState(body));
		assertEquals(0, position(body)[1], 0);
		AltaRia.NewtonWorldUnfreezeBody(world, body);
		AltaRia.NewtonUpdate(world, 1 / 60f);
		assertEquals(0, AltaRia.NewtonBodyGetSleepingState(body));
		assertTrue(position(body)[1] < 0);
		AltaRia.NewtonDestroy(world);
	}

	@Test
	public void iterationVisitsEveryBodyOrThoseWhoseBoxMeetsTheGivenOne() {
		NewtonWorld world = AltaRia.NewtonCreate();
		Object data = new Object();
		AltaRia.NewtonWorldSetUserData(world, data);
		assertSame(data, AltaRia.NewtonWorldGetUserData(world));
		NewtonBody near = box(world, 1, 0, 0, 0);
		box(world, 1, 5, 0, 0);
		// The three boxes sit at x = 0, 5 and 10. A box from -1 to 1 meets only the one at the
		// origin.
		box(world, 0, 10, 0, 0);
		final List<NewtonBody> seen = new ArrayList<NewtonBody>();
		INewtonBodyIterator iterator = seen::add;
		AltaRia.NewtonWorldForEachBodyDo(world, iterator);
		assertEquals(3, seen.size());
		seen.clear();
		AltaRia.NewtonWorldForEachBodyInAABBDo(world, buffer(-1, -1, -1), buffer(1, 1, 1), iterator);
		assertEquals(1, seen.size());
		assertEquals(near, seen.get(0));
		AltaRia.NewtonDestroy(world);
	}

	@Test
	public void aRayFilterReturningTheParameterEndsWithTheNearestHit() {
		NewtonWorld world = AltaRia.NewtonCreate();
		box(world, 0, 10, 0, 0);
		NewtonBody near = box(world, 0, 5, 0, 0);
		AltaRia.NewtonConvexCollisionSetUserID(AltaRia.NewtonBodyGetCollision(near), 7);
		// This box sits at y = 5, off the ray along x, so it is never reported.
		box(world, 0, 0, 5, 0);
		final Object data = new Object();
		final List<Object[]> hits = new ArrayList<Object[]>();
		AltaRia.NewtonWorldRayCast(world, buffer(0, 0, 0), buffer(20, 0, 0), (b, normal, id, userData, t) -> {
			hits.add(new Object[] { b, normal, id, userData, t });
			// Returning t shortens the ray to this hit, so only nearer bodies are reported after
			// it. The box at x = 10 is seen first and the one at x = 5 last.
			return t;
		}, data);
		assertEquals(2, hits.size());
		Object[] last = hits.get(1);
		assertEquals(near, last[0]);
		assertArrayEquals(new float[] { -1, 0, 0 }, (float[]) last[1], 1e-6f);
		assertEquals(7, last[2]);
		assertSame(data, last[3]);
		// The near box's face is at x = 4.5, so t = 4.5 / 20 = 0.225. The normal faces back toward
		// the start of the ray, and the id is the 7 set on its collision.
		assertEquals(4.5f / 20, (Float) last[4], 1e-6f);
		AltaRia.NewtonDestroy(world);
	}
}
