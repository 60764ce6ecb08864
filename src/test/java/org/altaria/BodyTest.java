/*
 * Checks the body API of AltaRia against a native world: each test builds unit boxes through the
 * shared Fixtures helpers, drives them by setters, impulses or engine callbacks, then reads state
 * back through getters that write into direct FloatBuffers. Where an update is needed,
 * NewtonUpdate runs the force, transform, auto-active and iterator callbacks on the Java side, and
 * their results are checked after the update returns. Expected numbers follow from the unit box of
 * Fixtures.box, whose inertia per axis is mass / 6. Most tests end by destroying the world they
 * made.
 */
package org.altaria;

import static org.altaria.Fixtures.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.altaria.util.BufferUtils;
import org.junit.Test;

/** Body setters and getters, body callbacks, buoyancy, polygon iteration. */
public class BodyTest {

	/**
	 * JUnit 4 makes a new test instance for each test method, so every test gets its own world
	 * from this initializer.
	 */
	private final NewtonWorld world = AltaRia.NewtonCreate();

	@Test
	public void everySetterHasItsGetter() {
		// Mass 2 gives inertia 2 / 6 = 1/3 per axis, so the inverse values are 1/2 for mass and 3
		// for each axis; the unit box at (1, 2, 3) has its lower corner at (0.5, 1.5, 2.5).
		NewtonBody body = box(world, 2, 1, 2, 3);
		assertEquals(world, AltaRia.NewtonBodyGetWorld(body));
		assertArrayEquals(new float[] { 2, 1 / 3f, 1 / 3f, 1 / 3f }, read(AltaRia::NewtonBodyGetMassMatrix, body, 4), 1e-6f);
		assertArrayEquals(new float[] { 0.5f, 3, 3, 3 }, read(AltaRia::NewtonBodyGetInvMass, body, 4), 1e-5f);
		assertArrayEquals(new float[] { 1, 2, 3 }, position(body), 0);
		// The getter fills two buffers, so a throwaway buffer takes the upper corner and read
		// keeps only the lower one.
		assertArrayEquals(new float[] { 0.5f, 1.5f, 2.5f }, read((b, lo) -> AltaRia.NewtonBodyGetAABB(b, lo, BufferUtils.createFloatBuffer(3)), body, 3), 1e-6f);
		AltaRia.NewtonBodySetVelocity(body, buffer(1, 2, 3));
		AltaRia.NewtonBodySetOmega(body, buffer(4, 5, 6));
		AltaRia.NewtonBodySetForce(body, buffer(7, 8, 9));
		AltaRia.NewtonBodySetTorque(body, buffer(1, 1, 2));
		AltaRia.NewtonBodySetCentreOfMass(body, buffer(0, 0.5f, 0));
		AltaRia.NewtonBodySetAngularDamping(body, buffer(0.1f, 0.2f, 0.3f));
		assertArrayEquals(new float[] { 1, 2, 3 }, velocity(body), 0);
		assertArrayEquals(new float[] { 4, 5, 6 }, read(AltaRia::NewtonBodyGetOmega, body, 3), 0);
		assertArrayEquals(new float[] { 7, 8, 9 }, read(AltaRia::NewtonBodyGetForce, body, 3), 0);
		assertArrayEquals(new float[] { 1, 1, 2 }, read(AltaRia::NewtonBodyGetTorque, body, 3), 0);
		assertArrayEquals(new float[] { 0, 0.5f, 0 }, read(AltaRia::NewtonBodyGetCentreOfMass, body, 3), 0);
		assertArrayEquals(new float[] { 0.1f, 0.2f, 0.3f }, read(AltaRia::NewtonBodyGetAngularDamping, body, 3), 0);
		AltaRia.NewtonBodySetLinearDamping(body, 0.25f);
		assertEquals(0.25f, AltaRia.NewtonBodyGetLinearDamping(body), 0);
		AltaRia.NewtonBodySetMaterialGroupID(body, 3);
		assertEquals(3, AltaRia.NewtonBodyGetMaterialGroupID(body));
		AltaRia.NewtonBodySetContinuousCollisionMode(body, 1);
		assertEquals(1, AltaRia.NewtonBodyGetContinuousCollisionMode(body));
		AltaRia.NewtonBodySetJointRecursiveCollision(body, 1);
		assertEquals(1, AltaRia.NewtonBodyGetJointRecursiveCollision(body));
		AltaRia.NewtonBodyCoriolisForcesMode(body, 1);
		NewtonCollision sphere = AltaRia.NewtonCreateSphere(world, 1, 1, 1, null);
		AltaRia.NewtonBodySetCollision(body, sphere);
		assertEquals(sphere, AltaRia.NewtonBodyGetCollision(body));
		Object data = new Object();
		AltaRia.NewtonBodySetUserData(body, data);
		assertSame(data, AltaRia.NewtonBodyGetUserData(body));
		AltaRia.NewtonBodySetAutoFreeze(body, 0);
		assertEquals(0, AltaRia.NewtonBodyGetAutoFreeze(body));
		AltaRia.NewtonBodySetFreezeTreshold(body, 0.5f, 0.25f, 4);
		// Each read call keeps one of the two outputs and hands a throwaway buffer to the other.
		assertArrayEquals(new float[] { 0.5f }, read((b, s) -> AltaRia.NewtonBodyGetFreezeTreshold(b, s, BufferUtils.createFloatBuffer(1)), body, 1), 0);
		assertArrayEquals(new float[] { 0.25f }, read((b, o) -> AltaRia.NewtonBodyGetFreezeTreshold(b, BufferUtils.createFloatBuffer(1), o), body, 1), 0);
		AltaRia.NewtonDestroy(world);
	}

	@Test
	public void handlesThatTheEngineGivesAnewFindTheSameHashKeys() {
		NewtonBody body = box(world, 1, 0, 0, 0);
		NewtonJoint ball = AltaRia.NewtonConstraintCreateBall(world, buffer(0, 0, 0), body, null);
		// The set holds the handles as first made; the list gathers the same objects as the engine
		// hands them back through getters and callbacks.
		Set<Object> handles = new HashSet<>(Arrays.asList(world, body, ball, AltaRia.NewtonBodyGetCollision(body)));
		List<Object> again = new ArrayList<>(Arrays.asList(AltaRia.NewtonBodyGetWorld(body), AltaRia.NewtonBodyGetCollision(body)));
		// Adds the body once per body in the world, and the ball callback below adds the joint
		// during the update.
		AltaRia.NewtonWorldForEachBodyDo(world, again::add);
		AltaRia.NewtonBallSetUserCallback(ball, again::add);
		AltaRia.NewtonUpdate(world, 0.01f);
		// Comparing sets means the returned wrappers must match the originals by equals and
		// hashCode, whether or not they are the same objects.
		assertEquals(handles, new HashSet<>(again));
		AltaRia.NewtonDestroy(world);
	}

	@Test
	public void forcesAddedInTheCallbackSumIntoTheStep() {
		NewtonBody body = box(world, 2, 0, 0, 0);
		AltaRia.NewtonBodySetForceAndTorqueCallback(body, b -> {
			// Two force calls and two torque calls in one callback add up: force (1+1, 2, 3) = (2,
			// 2, 3) and torque (0, 0, 1+2) = (0, 0, 3).
			AltaRia.NewtonBodyAddForce(b, buffer(1, 2, 3));
			AltaRia.NewtonBodyAddForce(b, buffer(1, 0, 0));
			AltaRia.NewtonBodyAddTorque(b, buffer(0, 0, 1));
			AltaRia.NewtonBodyAddTorque(b, buffer(0, 0, 2));
		});
		AltaRia.NewtonUpdate(world, 0.01f);
		assertArrayEquals(new float[] { 2, 2, 3 }, read(AltaRia::NewtonBodyGetForce, body, 3), 0);
		assertArrayEquals(new float[] { 0, 0, 3 }, read(AltaRia::NewtonBodyGetTorque, body, 3), 0);
		// Velocity is force / mass × step: (2, 2, 3) / 2 × 0.01 = (0.01, 0.01, 0.015).
		assertArrayEquals(new float[] { 0.01f, 0.01f, 0.015f }, velocity(body), 1e-6f);
		// Omega is torque × inverse inertia × step: 3 × 3 × 0.01 = 0.09 about z.
		assertArrayEquals(new float[] { 0, 0, 0.09f }, read(AltaRia::NewtonBodyGetOmega, body, 3), 1e-6f);
		AltaRia.NewtonDestroy(world);
	}

	@Test
	public void anImpulseChangesVelocityAndOmegaByItsLeverArm() {
		NewtonBody body = box(world, 2, 0, 0, 0);
		// The asserted numbers fit reading the first vector as a change in velocity applied at
		// point (1, 0, 0): velocity becomes (0, 1, 0) and the impulse is mass × change = (0, 2,
		// 0).
		AltaRia.NewtonAddBodyImpulse(body, buffer(0, 1, 0), buffer(1, 0, 0));
		assertArrayEquals(new float[] { 0, 1, 0 }, velocity(body), 0);
		// The angular impulse is (1, 0, 0) × (0, 2, 0) = (0, 0, 2), times inverse inertia 3,
		// giving omega 6 about z.
		assertArrayEquals(new float[] { 0, 0, 6 }, read(AltaRia::NewtonBodyGetOmega, body, 3), 1e-5f);
		AltaRia.NewtonDestroy(world);
	}

	@Test
	public void aRecursiveMatrixMovesTheBodiesJoinedToIt() {
		NewtonBody body = box(world, 1, 0, 0, 0), joined = box(world, 1, 1, 0, 0), apart = box(world, 1, 0, 3, 0);
		AltaRia.NewtonConstraintCreateBall(world, buffer(0.5f, 0, 0), joined, body);
		// The ball joins joined to body but nothing joins apart, so only the first two are
		// expected to move.
		AltaRia.NewtonBodySetMatrixRecursive(body, matrix(5, 0, 0));
		assertArrayEquals(new float[] { 5, 0, 0 }, position(body), 0);
		// joined keeps its offset of 1 from body: 5 + 1 = 6.
		assertArrayEquals(new float[] { 6, 0, 0 }, position(joined), 0);
		assertArrayEquals(new float[] { 0, 3, 0 }, position(apart), 0);
		AltaRia.NewtonDestroy(world);
	}

	@Test
	public void callbacksRunAndARestingBodyFreezesAfterItsFrames() {
		NewtonBody body = box(world, 1, 0, 0, 0), moving = box(world, 1, 5, 0, 0);
		INewtonApplyForceAndTorque force = b -> {};
		AltaRia.NewtonBodySetForceAndTorqueCallback(body, force);
		assertSame(force, AltaRia.NewtonBodyGetForceAndTorqueCallback(body));
		List<Integer> states = new ArrayList<Integer>();
		AltaRia.NewtonBodySetAutoactiveCallback(body, (b, state) -> states.add(state));
		AltaRia.NewtonBodySetAutoactiveCallback(moving, (b, state) -> states.add(10 + state));
		// The 2/60 and 1/60 updates below add up to three sixtieths, the same count as the 3 given
		// here.
		AltaRia.NewtonBodySetFreezeTreshold(body, 0.01f, 0.01f, 3);
		AltaRia.NewtonBodySetVelocity(body, buffer(0, 0.05f, 0));
		AltaRia.NewtonBodySetVelocity(moving, buffer(0, 1, 0));
		// The sleeping state is read after each update: still 0 after the first, 1 after the
		// second.
		AltaRia.NewtonUpdate(world, 2 / 60f);
		assertEquals(0, AltaRia.NewtonBodyGetSleepingState(body));
		AltaRia.NewtonUpdate(world, 1 / 60f);
		assertEquals(1, AltaRia.NewtonBodyGetSleepingState(body));
		AltaRia.NewtonWorldUnfreezeBody(world, body);
		assertEquals(0, AltaRia.NewtonBodyGetSleepingState(moving));
		// The list holds only 0 then 1 from body's callback; no entry of 10 or more means moving's
		// callback added nothing.
		assertEquals(java.util.Arrays.asList(0, 1), states);
		List<NewtonBody> destroyed = new ArrayList<NewtonBody>();
		// The destructor callback is set just before destruction and must run exactly once.
		AltaRia.NewtonBodySetDestructorCallback(body, destroyed::add);
		AltaRia.NewtonDestroyBody(world, body);
		assertEquals(1, destroyed.size());
		AltaRia.NewtonDestroy(world);
	}

	@Test
	public void buoyancyLiftsThePartOfTheBoxUnderThePlane() {
		Object context = new Object();
		NewtonBody[] bodies = new NewtonBody[4];
		List<String> faults = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			// Each box answers the buoyancy callback with 1, except the fourth, which answers 0.
			final int answer = i == 3 ? 0 : 1;
			NewtonBody body = bodies[i] = box(world, 1, 0, i == 0 ? -5 : i == 2 ? 5 : 0, 0);
			AltaRia.NewtonConvexCollisionSetUserID(AltaRia.NewtonBodyGetCollision(body), 9);
			AltaRia.NewtonBodySetForceAndTorqueCallback(body, b -> AltaRia.NewtonBodyAddBuoyancyForce(b, 1000, 0, 0,
					buffer(0, -10, 0), (id, c, matrix, plane) -> {
						// Any call with a wrong user ID, wrong context, or a matrix whose y
						// translation differs from the body's height is recorded as a fault.
						if (id != 9 || c != context || matrix[13] != position(b)[1]) {
							faults.add(id + " " + c);
						}
						// Sets the y component of the plane to 1 and leaves the rest of the array
						// as passed in.
						plane[1] = 1;
						return answer;
					}, context));
		}
		AltaRia.NewtonUpdate(world, 1 / 60f);
		assertEquals(new ArrayList<String>(), faults);
		for (int i = 0; i < 4; i++) {
			// At density 1000 and gravity 10 on a unit box, the fully submerged box at y = -5 gets
			// 10000, the half-submerged one at 0 gets 5000, the box at 5 above the plane and the
			// one whose callback answered 0 get none.
			assertEquals(new float[] { 10000, 5000, 0, 0 }[i], read(AltaRia::NewtonBodyGetForce, bodies[i], 3)[1], 1);
		}
		AltaRia.NewtonDestroy(world);
	}

	@Test
	public void polygonsOfABoxAreItsSixFacesInWorldSpace() {
		NewtonBody body = box(world, 1, 1, 2, 3);
		List<float[]> faces = new ArrayList<float[]>();
		AltaRia.NewtonBodyForEachPolygonDo(body, new INewtonCollisionIterator() {
			public void NewtonCollisionIterator(NewtonBody b, int count, java.nio.FloatBuffer face, int id) {
				// count is the vertex count of the face, three floats per vertex, read from the
				// buffer the engine passes in.
				float[] v = new float[3 * count];
				face.get(v);
				faces.add(v);
			}
		});
		assertEquals(6, faces.size());
		for (float[] face : faces) {
			assertEquals(12, face.length);
			float[] sum = new float[3];
			for (int i = 0; i < 12; i++) {
				// Every vertex coordinate lies within half a unit of the box centre (1, 2, 3) on
				// its axis, since i % 3 picks x, y or z.
				assertEquals(i % 3 + 1, face[i], 0.5f + 1e-6f);
				sum[i % 3] += face[i] / 4;
			}
			// The face centre sits on one face of the box, so it is off the body centre by 0.5
			// along exactly one axis and the summed offset is 0.5.
			float off = Math.abs(sum[0] - 1) + Math.abs(sum[1] - 2) + Math.abs(sum[2] - 3);
			assertEquals(0.5f, off, 1e-6f);
		}
		AltaRia.NewtonDestroy(world);
	}
}
