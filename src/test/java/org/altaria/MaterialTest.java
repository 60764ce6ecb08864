/*
 * Tests material groups and contact callbacks by dropping a box onto a static ground box for one
 * step. The fall helper registers begin, process and end callbacks for a group pair, and each logs
 * into a shared list whose order and contents the tests then check, with the falling body's
 * velocity after the step.
 */
package org.altaria;

import static org.altaria.Fixtures.*;
import static org.junit.Assert.*;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.altaria.util.BufferUtils;
import org.junit.Test;

/** Materials and contacts. */
public class MaterialTest {

	/**
	 * Not final because the second test makes a new world on each pass of its loop.
	 */
	private NewtonWorld world = AltaRia.NewtonCreate();
	private final List<Object> log = new ArrayList<Object>();

	/** A static ground box in group g0 and a box falling at 2 onto it in group g1; its velocity after a step. */
	private float[] fall(int g0, int g1, INewtonContactProcess process, int begin) {
		// The ground box has mass 0; the falling box at y = 0.95 already overlaps it by 0.05, so
		// contact comes in the first step.
		NewtonBody ground = box(world, 0, 0, 0, 0), body = box(world, 1, 0, 0.95f, 0);
		AltaRia.NewtonBodySetMaterialGroupID(ground, g0);
		AltaRia.NewtonConvexCollisionSetUserID(AltaRia.NewtonBodyGetCollision(ground), 3);
		AltaRia.NewtonBodySetMaterialGroupID(body, g1);
		AltaRia.NewtonBodySetVelocity(body, buffer(0.5f, -2, 0));
		// The begin callback logs whether the bodies come in ground-then-body order, whether the
		// pair data is log, and the ground shape's ID 3, then returns begin.
		AltaRia.NewtonMaterialSetCollisionCallback(world, g0, g1, log, (m, b0, b1) -> {
			log.add(Arrays.asList(b0.equals(ground), b1.equals(body), AltaRia.NewtonMaterialGetMaterialPairUserData(m) == log,
					AltaRia.NewtonMaterialGetBodyCollisionID(m, b0)));
			return begin;
		}, process, m -> log.add("end"));
		AltaRia.NewtonUpdate(world, 1 / 60f);
		return velocity(body);
	}

	@Test
	public void aFallingBodyMeetsItsContactThroughTheCallbacks() {
		// g0 is the default group and each call to create gives a new id, so g1 and the next id
		// differ.
		int g0 = AltaRia.NewtonMaterialGetDefaultGroupID(world), g1 = AltaRia.NewtonMaterialCreateGroupID(world);
		assertNotEquals(g0, g1);
		assertNotEquals(g1, AltaRia.NewtonMaterialCreateGroupID(world));
		AltaRia.NewtonMaterialSetDefaultSoftness(world, g0, g1, 0.2f);
		AltaRia.NewtonMaterialSetDefaultElasticity(world, g0, g1, 0.5f);
		AltaRia.NewtonMaterialSetDefaultCollidable(world, g0, g1, 1);
		AltaRia.NewtonMaterialSetContinuousCollisionMode(world, g0, g1, 1);
		AltaRia.NewtonMaterialSetDefaultFriction(world, g0, g1, 0.8f, 0.6f);
		float[] v = fall(g0, g1, (m, c) -> {
			FloatBuffer p = BufferUtils.createFloatBuffer(3), n = BufferUtils.createFloatBuffer(3), t0 = BufferUtils.createFloatBuffer(3),
					t1 = BufferUtils.createFloatBuffer(3), force = BufferUtils.createFloatBuffer(3);
			AltaRia.NewtonMaterialSetContactNormalDirection(m, buffer(0, -1, 0));
			AltaRia.NewtonMaterialGetContactPositionAndNormal(m, p, n);
			AltaRia.NewtonMaterialGetContactForce(m, force);
			AltaRia.NewtonMaterialContactRotateTangentDirections(m, buffer(1, 1, 0));
			AltaRia.NewtonMaterialGetContactTangentDirections(m, t0, t1);
			log.add(new float[] { AltaRia.NewtonMaterialGetCurrentTimestep(m), AltaRia.NewtonMaterialGetContactFaceAttribute(m),
					AltaRia.NewtonMaterialGetContactNormalSpeed(m, c), p.get(1), n.get(1), force.get(1), t0.get(0), t1.get(2),
					AltaRia.NewtonMaterialGetContactTangentSpeed(m, c, 0) });
			AltaRia.NewtonMaterialSetContactSoftness(m, 0.1f);
			AltaRia.NewtonMaterialSetContactFrictionState(m, 1, 0);
			AltaRia.NewtonMaterialSetContactStaticFrictionCoef(m, 0.5f, 0);
			AltaRia.NewtonMaterialSetContactKineticFrictionCoef(m, 0.4f, 1);
			AltaRia.NewtonMaterialSetContactElasticity(m, 0.25f);
			AltaRia.NewtonMaterialSetContactNormalAcceleration(m, 60);
			AltaRia.NewtonMaterialSetContactTangentAcceleration(m, 60, 0);
			return 1;
		}, 1);
		// Reading the pair with groups swapped finds the same data, so the pair is stored
		// regardless of order.
		assertSame(log, AltaRia.NewtonMaterialGetUserData(world, g1, g0));
		assertEquals(Arrays.asList(true, true, true, 3), log.get(0));
		assertArrayEquals(new float[] { 1 / 60f, 0, -2, 0.475f, -1, -180, 1, 1, -0.5f }, (float[]) log.get(1), 1e-4f);
		assertEquals("end", log.get(2));
		assertArrayEquals(new float[] { -0.5f, 1.5f, 0 }, v, 1e-5f);
		// After all groups are destroyed the pair data is gone and the next new group id equals g1
		// again.
		AltaRia.NewtonMaterialDestroyAllGroupID(world);
		assertNull(AltaRia.NewtonMaterialGetUserData(world, g0, g1));
		assertEquals(g1, AltaRia.NewtonMaterialCreateGroupID(world));
		AltaRia.NewtonDestroy(world);
	}

	@Test
	public void aContactThatIsNotCollidableRefusedOrDisabledLetsTheBodyThrough() {
		// Each pass uses a new world so the four cases do not share materials or bodies.
		for (int i = 0; i < 4; i++) {
			world = AltaRia.NewtonCreate();
			final int test = i;
			// Case 0 makes the pair not collidable, so no callback runs and the log stays empty.
			AltaRia.NewtonMaterialSetDefaultCollidable(world, 0, 0, i == 0 ? 0 : 1);
			float[] v = fall(0, 0, (m, c) -> {
				log.add("process");
				if (test == 3) {
					AltaRia.NewtonMaterialDisableContact(m);
				}
				return test == 2 ? 0 : 1;
			}, i == 1 ? 0 : 1);
			AltaRia.NewtonDestroy(world);
			// In all four cases the y velocity stays exactly -2, so the contact had no effect.
			assertEquals(-2, v[1], 0);
			assertEquals(i == 0 ? 0 : i == 1 ? 1 : 3, log.size());
			log.clear();
		}
	}
}
