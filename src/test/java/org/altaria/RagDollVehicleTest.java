/*
 * Checks rag doll bones and vehicle tires by stepping a world by `H` and reading back state. The
 * rag doll test builds a two-bone chain between `NewtonRagDollBegin` and `NewtonRagDollEnd`, then
 * looks bones up by id and installs force and transform callbacks on the doll. Those callbacks
 * write into `log`. The vehicle test puts four tires on a box chassis resting on a ground box,
 * walks the tire list, and steps the world three times: once with torque and steering, once
 * braking while sliding, and once lifted off the ground.
 */
package org.altaria;

import static org.altaria.Fixtures.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Rag doll, vehicle. */
public class RagDollVehicleTest {

	/**
	 * A velocity of 100 held over one step of 0.01 moves a body by exactly 1.
	 */
	private static final float H = 0.01f;
	private final NewtonWorld world = AltaRia.NewtonCreate();
	private final List<Object> log = new ArrayList<Object>();

	@Test
	public void bonesAreBodiesFoundByIdAndCalledBackEachStep() {
		NewtonCollision shape = AltaRia.NewtonCreateBox(world, 1, 1, 1, null);
		NewtonRagDoll doll = AltaRia.NewtonCreateRagDoll(world);
		AltaRia.NewtonRagDollBegin(doll);
		// The two bones share one collision shape. The arm's mass matrix below reads as mass 1,
		// which matches the arm's argument 1, so the root's 2 is its mass.
		NewtonRagDollBone root = AltaRia.NewtonRagDollAddBone(doll, null, "root", 2, matrix(0, 1, 0), shape, buffer(1, 1, 1));
		NewtonRagDollBone arm = AltaRia.NewtonRagDollAddBone(doll, root, "arm", 1, matrix(1, 2, 0), shape, buffer(1, 1, 1));
		AltaRia.NewtonRagDollEnd(doll);
		// Ids are assigned after `NewtonRagDollEnd`, and `NewtonRagDollFindBone` relies on them.
		AltaRia.NewtonRagDollBoneSetID(root, 1);
		AltaRia.NewtonRagDollBoneSetID(arm, 2);
		AltaRia.NewtonRagDollBoneSetLimits(arm, buffer(1, 0, 0), 0, 1, 0.5f, buffer(0, 1, 0), -1, 1);
		assertEquals(arm, AltaRia.NewtonRagDollFindBone(doll, 2));
		// An unknown id gives back a bone whose `_address` is 0, not a null reference.
		assertEquals(0, AltaRia.NewtonRagDollFindBone(doll, 9)._address);
		// A bone's user data is the name string passed to `NewtonRagDollAddBone`.
		assertEquals("arm", AltaRia.NewtonRagDollBoneGetUserData(arm));
		NewtonBody body = AltaRia.NewtonRagDollBoneGetBody(arm);
		// For a unit cube of mass 1, the moment about an axis is 1 * (1 + 1) / 12 = 1/6.
		assertArrayEquals(new float[] { 1, 1 / 6f }, read(AltaRia::NewtonBodyGetMassMatrix, body, 2), 1e-6f);
		INewtonApplyForceAndTorque force = log::add;
		AltaRia.NewtonRagDollSetForceAndTorqueCallback(doll, force);
		// Setting the callback on the doll installs the same object on each bone's body, as
		// checked here for the root.
		assertSame(force, AltaRia.NewtonBodyGetForceAndTorqueCallback(AltaRia.NewtonRagDollBoneGetBody(root)));
		assertNull(AltaRia.NewtonBodyGetUserData(body));
		AltaRia.NewtonBodySetUserData(body, "body");
		// Setting the body's user data leaves the bone's own user data untouched.
		assertEquals("arm", AltaRia.NewtonRagDollBoneGetUserData(arm));
		assertEquals("body", AltaRia.NewtonBodyGetUserData(body));
		AltaRia.NewtonRagDollSetTransformCallback(doll, log::add);
		AltaRia.NewtonBodySetVelocity(body, buffer(0, 100, 0));
		AltaRia.NewtonUpdate(world, H);
		// There is one force entry and one transform entry for each of the two bones. Entries 1
		// and 3 show that the force callback gets the arm's body and the transform callback gets
		// the arm bone.
		assertEquals(4, log.size());
		assertEquals(body, log.get(1));
		assertEquals(arm, log.get(3));
		// The arm rises from y = 2 to y = 3. Its local matrix sits 1 above the root at y = 1, and
		// here it comes to y = 2.
		assertArrayEquals(array(matrix(1, 2 + 100 * H, 0)), read(AltaRia::NewtonRagDollBoneGetGlobalMatrix, arm, 16), 1e-5f);
		assertArrayEquals(array(matrix(1, 1 + 100 * H, 0)), read(AltaRia::NewtonRagDollBoneGetLocalMatrix, arm, 16), 1e-5f);
		AltaRia.NewtonDestroyRagDoll(world, doll);
		log.clear();
		// Destroying the doll also removes its bone bodies, so iterating the world finds none.
		AltaRia.NewtonWorldForEachBodyDo(world, log::add);
		assertEquals(0, log.size());
		AltaRia.NewtonDestroy(world);
	}

	@Test
	public void aVehicleRunsItsTiresOnTheGround() {
		// The ground box is 1 thick and centred at y = -0.5, so its top is at y = 0.
		NewtonBody ground = AltaRia.NewtonCreateBody(world, AltaRia.NewtonCreateBox(world, 20, 1, 20, null));
		AltaRia.NewtonBodySetMatrix(ground, matrix(0, -0.5f, 0));
		NewtonBody chassis = box(world, 100, 0, 1, 0);
		NewtonJoint car = AltaRia.NewtonConstraintCreateVehicle(world, buffer(0, 1, 0), chassis);
		for (int i = 0; i < 4; i++) {
			// Tires 0 and 1 sit at x = 1, and even-numbered tires sit at z = 1. The last argument
			// becomes the tire's user data, which the loop below compares with the tire's position
			// in the list.
			AltaRia.NewtonVehicleAddTire(car, matrix(i < 2 ? 1 : -1, -0.5f, i % 2 == 0 ? 1 : -1), buffer(0, 0, 1), 10, 0.2f, 0.5f, 10, 1000, 0.3f, i, i);
		}
		AltaRia.NewtonVehicleSetTireCallback(car, log::add);
		List<NewtonVehicleTireID> tires = new ArrayList<NewtonVehicleTireID>();
		// Iteration ends at an id whose `_address` is 0. The user data check proves the tires come
		// back in the order they were added.
		for (NewtonVehicleTireID t = AltaRia.NewtonVehicleGetFirstTireID(car); t._address != 0; t = AltaRia.NewtonVehicleGetNextTireID(car, t)) {
			assertEquals(tires.size(), AltaRia.NewtonVehicleGetTireUserData(car, t));
			tires.add(t);
		}
		assertEquals(4, tires.size());
		NewtonVehicleTireID tire = tires.get(0);
		AltaRia.NewtonVehicleSetTireTorque(car, tire, 5);
		AltaRia.NewtonVehicleSetTireSteerAngle(car, tire, 0.3f);
		AltaRia.NewtonUpdate(world, H);
		// The tire callback receives the vehicle joint.
		assertEquals(car, log.get(0));
		assertEquals(0, AltaRia.NewtonVehicleTireIsAirBorne(car, tire));
		assertEquals(300, AltaRia.NewtonVehicleGetTireNormalLoad(car, tire), 1e-3f);
		// The expected omega is 5 / 1.25 * 0.01 = 0.04.
		assertEquals(5 / 1.25f * H, AltaRia.NewtonVehicleGetTireOmega(car, tire), 1e-6f);
		assertEquals(0.3f, AltaRia.NewtonVehicleGetTireSteerAngle(car, tire), 0);
		float[] m = read((c, b) -> AltaRia.NewtonVehicleGetTireMatrix(c, tire, b), car, 16);
		// Steering by 0.3 turns the first column of the tire matrix to (cos 0.3, 0, -sin 0.3). Its
		// x and z translation stay at tire 0's mount point (1, 1).
		assertArrayEquals(new float[] { (float) Math.cos(0.3), 0, (float) -Math.sin(0.3), 1, 0.5f + 12 * H * H, 1 },
				new float[] { m[0], m[1], m[2], m[12], m[13], m[14] }, 1e-5f);

		// Braking at the computed maximum stops the wheel within one step, so omega comes back as
		// 0.
		AltaRia.NewtonVehicleTireSetBrakeAcceleration(car, tire, AltaRia.NewtonVehicleTireCalculateMaxBrakeAcceleration(car, tire), 1000);
		AltaRia.NewtonVehicleSetTireSteerAngle(car, tire, 0);
		AltaRia.NewtonBodySetVelocity(chassis, buffer(3, 0, 2));
		AltaRia.NewtonVehicleSetTireMaxSideSleepSpeed(car, tire, 1);
		AltaRia.NewtonVehicleSetTireSideSleepCoeficient(car, tire, 0.5f);
		AltaRia.NewtonVehicleSetTireMaxLongitudinalSlideSpeed(car, tire, 5);
		AltaRia.NewtonVehicleSetTireLongitudinalSlideCoeficient(car, tire, 0.5f);
		AltaRia.NewtonUpdate(world, H);
		assertEquals(0, AltaRia.NewtonVehicleGetTireOmega(car, tire), 0);
		// The chassis moves at 3 along x and 2 along z. These are read as longitudinal 3 and
		// lateral 2. Side grip is lost because 2 is above the side limit of 1, while traction
		// holds because 3 is below the longitudinal limit of 5.
		assertArrayEquals(new float[] { 2, 3, 1, 0 }, new float[] { AltaRia.NewtonVehicleGetTireLateralSpeed(car, tire),
				AltaRia.NewtonVehicleGetTireLongitudinalSpeed(car, tire), AltaRia.NewtonVehicleTireLostSideGrip(car, tire),
				AltaRia.NewtonVehicleTireLostTraction(car, tire) }, 1e-5f);

		AltaRia.NewtonVehicleSetTireTorque(car, tire, 5);
		// Lifting the chassis to y = 5 takes the tires off the ground, so the load drops to 0 even
		// though torque is applied again.
		AltaRia.NewtonBodySetMatrix(chassis, matrix(0, 5, 0));
		AltaRia.NewtonUpdate(world, H);
		assertEquals(1, AltaRia.NewtonVehicleTireIsAirBorne(car, tire));
		assertEquals(0, AltaRia.NewtonVehicleGetTireNormalLoad(car, tire), 0);
		AltaRia.NewtonVehicleReset(car);
		assertEquals(0, AltaRia.NewtonVehicleGetTireOmega(car, tire), 0);
		// With tire 0 removed, the list starts at the second tire that was added.
		AltaRia.NewtonVehicleRemoveTire(car, tire);
		assertEquals(tires.get(1), AltaRia.NewtonVehicleGetFirstTireID(car));
		AltaRia.NewtonDestroy(world);
	}
}
