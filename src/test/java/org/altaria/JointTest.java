/*
 * Tests joints on a mass-2 unit box named child, built fresh with its world for each test, most
 * with the other end attached to no body. User callbacks set a stop acceleration through the
 * joint's own helper and return a value the engine consumes, and one step of H later the tests
 * read angle, speed, position and force back. Expected values follow from one step: reaching
 * distance d in one step of H gives speed d / H and, for force, an expected value of 2 × d / H². A
 * shared log records callback calls in order.
 */
package org.altaria;

import static org.altaria.Fixtures.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Joints: common functions, ball, hinge, slider, corkscrew, universal, up vector, user joint. */
public class JointTest {

	private static final float H = 0.01f;
	/**
	 * The world, child and log are made anew for each test by JUnit 4's instance-per-test rule, so
	 * child always starts at rest at the origin.
	 */
	private final NewtonWorld world = AltaRia.NewtonCreate();
	private final NewtonBody child = box(world, 2, 0, 0, 0);
	private final List<Object> log = new ArrayList<Object>();

	private void step() {
		AltaRia.NewtonUpdate(world, H);
	}

	@Test
	public void jointsKeepTheirStateAndRunTheirDestructors() {
		NewtonBody other = box(world, 1, 0, 0.9f, 0);
		// other sits at y = 0.9, so the two unit boxes overlap by 0.1 and can touch if the joint
		// lets them collide.
		NewtonJoint joint = AltaRia.NewtonConstraintCreateBall(world, buffer(0, 0.5f, 0), child, other);
		AltaRia.NewtonJointSetUserData(joint, log);
		assertSame(log, AltaRia.NewtonJointGetUserData(joint));
		AltaRia.NewtonJointSetStiffness(joint, 0.5f);
		assertEquals(0.5f, AltaRia.NewtonJointGetStiffness(joint), 0);
		// The contact callback for group 0 with group 0 logs each contact; List.add returns true,
		// so it returns 1.
		AltaRia.NewtonMaterialSetCollisionCallback(world, 0, 0, null, (m, a, b) -> log.add("contact") ? 1 : 0, null, null);
		AltaRia.NewtonJointSetCollisionState(joint, 0);
		assertEquals(0, AltaRia.NewtonJointGetCollisionState(joint));
		// With the joint's collision state 0 the step logs no contact; after setting it to 1 one
		// contact is logged.
		step();
		assertEquals(0, log.size());
		AltaRia.NewtonJointSetCollisionState(joint, 1);
		step();
		assertEquals(1, log.size());
		INewtonConstraintDestructor destructor = log::add;
		AltaRia.NewtonJointSetDestructor(joint, destructor);
		// The address is kept so the destroyed joint can be matched after the call, by its address
		// rather than by the object.
		long address = joint._address;
		AltaRia.NewtonDestroyJoint(world, joint);
		NewtonJoint withBody = AltaRia.NewtonConstraintCreateHinge(world, buffer(0, 0, 0), buffer(0, 0, 1), null, other);
		AltaRia.NewtonJointSetDestructor(withBody, destructor);
		AltaRia.NewtonDestroyBody(world, other);
		AltaRia.NewtonJointSetDestructor(AltaRia.NewtonConstraintCreateSlider(world, buffer(0, 0, 0), buffer(1, 0, 0), child, null), destructor);
		AltaRia.NewtonDestroy(world);
		// Four entries: the contact, then one destructor call each when the joint is destroyed,
		// when other's body is destroyed with its hinge, and when the world destroys the slider.
		assertEquals(4, log.size());
		assertEquals(address, ((NewtonJoint) log.get(1))._address);
		assertEquals(withBody, log.get(2));
	}

	@Test
	public void aBallReadsTheChildsTurnAndCallsBackEachStep() {
		// Omega 10 about z for two steps of 0.01 turns child by 0.2; the callback logs the ball
		// once per step.
		NewtonJoint ball = AltaRia.NewtonConstraintCreateBall(world, buffer(0, 0, 0), child, null);
		AltaRia.NewtonBallSetUserCallback(ball, log::add);
		AltaRia.NewtonBallSetConeLimits(ball, buffer(1, 0, 0), 1, 0.5f);
		AltaRia.NewtonBodySetOmega(child, buffer(0, 0, 10));
		step();
		step();
		assertEquals(2, log.size());
		assertEquals(ball, log.get(0));
		assertArrayEquals(new float[] { 0, 0, 0.2f }, read(AltaRia::NewtonBallGetJointAngle, ball, 3), 1e-6f);
		assertArrayEquals(new float[] { 0, 0, 10 }, read(AltaRia::NewtonBallGetJointOmega, ball, 3), 0);
		assertArrayEquals(new float[3], read(AltaRia::NewtonBallGetJointForce, ball, 3), 0);
	}

	@Test
	public void hingeSliderAndCorkscrewReachTheirStopsInOneStep() {
		NewtonBody slid = box(world, 2, 5, 0, 0), screwed = box(world, 2, 0, 5, 0);
		NewtonJoint hinge = AltaRia.NewtonConstraintCreateHinge(world, buffer(0, 0, 0), buffer(0, 0, 1), child, null);
		NewtonJoint slider = AltaRia.NewtonConstraintCreateSlider(world, buffer(5, 0, 0), buffer(1, 0, 0), slid, null);
		NewtonJoint screw = AltaRia.NewtonConstraintCreateCorkscrew(world, buffer(0, 5, 0), buffer(0, 1, 0), screwed, null);
		// Asks for the acceleration that stops the hinge at 0.5 and returns 1 only when the
		// timestep passed in equals H.
		AltaRia.NewtonHingeSetUserCallback(hinge, (j, d) -> {
			d.m_accel = AltaRia.NewtonHingeCalculateStopAlpha(j, d, 0.5f);
			return d.m_timestep == H ? 1 : 0;
		});
		AltaRia.NewtonSliderSetUserCallback(slider, (j, d) -> {
			d.m_accel = AltaRia.NewtonSliderCalculateStopAccel(j, d, 0.2f);
			return 1;
		});
		// The first call, with the log at one entry, stops the slide at 0.2 and returns 1; the
		// second stops the turn at 0.3 and returns 2.
		AltaRia.NewtonCorkscrewSetUserCallback(screw, (j, d) -> {
			log.add(d);
			d.m_accel = log.size() == 1 ? AltaRia.NewtonCorkscrewCalculateStopAccel(j, d, 0.2f) : AltaRia.NewtonCorkscrewCalculateStopAlpha(j, d, 0.3f);
			return log.size();
		});
		step();
		assertEquals(0.5f, AltaRia.NewtonHingeGetJointAngle(hinge), 1e-5f);
		assertEquals(0.5f / H, AltaRia.NewtonHingeGetJointOmega(hinge), 1e-3f);
		// The expected force about z is 2 × 0.5 / H² = 10000; the slider's along x is 2 × 0.2 / H²
		// = 4000.
		assertArrayEquals(new float[] { 0, 0, 2 * 0.5f / H / H }, read(AltaRia::NewtonHingeGetJointForce, hinge, 3), 1e-1f);
		assertEquals(0.2f, AltaRia.NewtonSliderGetJointPosit(slider), 1e-6f);
		assertEquals(0.2f / H, AltaRia.NewtonSliderGetJointVeloc(slider), 1e-4f);
		assertArrayEquals(new float[] { 2 * 0.2f / H / H, 0, 0 }, read(AltaRia::NewtonSliderGetJointForce, slider, 3), 1e-1f);
		assertEquals(0.2f, AltaRia.NewtonCorkscrewGetJointPosit(screw), 1e-6f);
		step();
		assertEquals(0.3f, AltaRia.NewtonCorkscrewGetJointAngle(screw), 1e-5f);
		assertEquals(0.3f / H, AltaRia.NewtonCorkscrewGetJointOmega(screw), 1e-3f);
		assertEquals(0.2f / H, AltaRia.NewtonCorkscrewGetJointVeloc(screw), 1e-4f);
		// The second step keeps the slide speed of 20, so the position grows from 0.2 to 0.2 + 20
		// × H = 0.4.
		assertEquals(0.4f, AltaRia.NewtonCorkscrewGetJointPosit(screw), 1e-5f);
		assertEquals(2 * 0.3f / H / H, read(AltaRia::NewtonCorkscrewGetJointForce, screw, 3)[1], 1e-1f);
	}

	@Test
	public void aUniversalJointTurnsAboutThePinsItsCallbackNames() {
		NewtonBody second = box(world, 2, 5, 0, 0);
		// Both joints share pins x and y; the first callback drives pin 0 to 0.3 and the second
		// drives pin 1 to 0.4.
		NewtonJoint[] joints = { AltaRia.NewtonConstraintCreateUniversal(world, buffer(0, 0, 0), buffer(1, 0, 0), buffer(0, 1, 0), child, null),
				AltaRia.NewtonConstraintCreateUniversal(world, buffer(5, 0, 0), buffer(1, 0, 0), buffer(0, 1, 0), second, null) };
		for (int i = 0; i < 2; i++) {
			final int pin = i;
			AltaRia.NewtonUniversalSetUserCallback(joints[i], (j, d) -> {
				d.m_accel = pin == 0 ? AltaRia.NewtonUniversalCalculateStopAlpha0(j, d, 0.3f) : AltaRia.NewtonUniversalCalculateStopAlpha1(j, d, 0.4f);
				return pin + 1;
			});
		}
		step();
		// Each joint turns only about its driven pin: 0.3 with omega 30 for the first, 0.4 with
		// omega 40 for the second.
		assertArrayEquals(new float[] { 0.3f, 0, 0.3f / H, 0, 0.4f, 0.4f / H }, new float[] { AltaRia.NewtonUniversalGetJointAngle0(joints[0]),
				AltaRia.NewtonUniversalGetJointAngle1(joints[0]), AltaRia.NewtonUniversalGetJointOmega0(joints[0]),
				AltaRia.NewtonUniversalGetJointAngle0(joints[1]), AltaRia.NewtonUniversalGetJointAngle1(joints[1]),
				AltaRia.NewtonUniversalGetJointOmega1(joints[1]) }, 1e-3f);
		// The second joint's force is 2 × 0.4 / H² = 3200 in y and 0 in x.
		assertArrayEquals(new float[] { 2 * 0.4f / H / H, 0 }, new float[] { read(AltaRia::NewtonUniversalGetJointForce, joints[1], 3)[1],
				read(AltaRia::NewtonUniversalGetJointForce, joints[1], 3)[0] }, 1e-1f);
	}

	@Test
	public void anUpVectorKeepsOnlyTheSpinAboutItsPin() {
		NewtonJoint up = AltaRia.NewtonConstraintCreateUpVector(world, buffer(0, 1, 0), child);
		AltaRia.NewtonBodySetOmega(child, buffer(1, 2, 3));
		step();
		// From omega (1, 2, 3) only the spin about the y pin is left.
		assertArrayEquals(new float[] { 0, 2, 0 }, read(AltaRia::NewtonBodyGetOmega, child, 3), 1e-6f);
		AltaRia.NewtonUpVectorSetPin(up, buffer(1, 0, 0));
		assertArrayEquals(new float[] { 1, 0, 0 }, read(AltaRia::NewtonUpVectorGetPin, up, 3), 0);
	}

	@Test
	public void userJointRowsPushTheChildWithinTheirLimits() {
		// Declares four rows, one for each row added in the callback, which the engine calls each
		// step.
		NewtonJoint joint = AltaRia.NewtonConstraintCreateUserJoint(world, 4, j -> {
			AltaRia.NewtonUserJointAddLinearRow(j, buffer(position(child)), buffer(0.5f, 0, 0), buffer(1, 0, 0));
			AltaRia.NewtonUserJointAddAngularRow(j, -0.5f, buffer(0, 0, 1));
			AltaRia.NewtonUserJointSetRowMaximumFriction(j, 100);
			AltaRia.NewtonUserJointAddGeneralRow(j, buffer(0, 1, 0, 0, 0, 0), buffer(0, -1, 0, 0, 0, 0));
			AltaRia.NewtonUserJointSetRowAcceleration(j, 2);
			AltaRia.NewtonUserJointSetRowStiffness(j, 0.5f);
			AltaRia.NewtonUserJointAddLinearRow(j, buffer(0, 0, 0), buffer(0, 0, 1), buffer(0, 0, 1));
			AltaRia.NewtonUserJointSetRowSpringDamperAcceleration(j, 10, 1);
			AltaRia.NewtonUserJointSetRowMinimumFriction(j, 5);
		}, child, null);
		step();
		float[] forces = new float[4];
		for (int i = 0; i < 4; i++) {
			forces[i] = AltaRia.NewtonUserJointGetRowForce(joint, i);
		}
		// Row 0 pushes child to x = 0.5 with 2 × 0.5 / H² = 10000; row 1 is held at its friction
		// limit 100; row 2 gives its acceleration 2 times the mass 2 times stiffness 0.5; the
		// spring row gives 20.
		assertArrayEquals(new float[] { 2 * 0.5f / H / H, 100, 2, 20 }, forces, 1e-1f);
		// Row forces over mass 2 give accelerations 1 in y and 10 in z, so one step moves child by
		// 1 × H² = 0.01 × H and 10 × H².
		assertArrayEquals(new float[] { 0.5f, 0.01f * H, 10 * H * H }, position(child), 1e-5f);
	}
}
