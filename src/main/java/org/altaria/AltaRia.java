/*
 * Exposes a native physics library to Java as one class of static functions. Each public method
 * reads the _address field from wrapper objects such as NewtonWorld, NewtonBody, NewtonCollision,
 * NewtonJoint, NewtonMaterial or NewtonRagDoll, then forwards those raw long values and its other
 * arguments to a matching private native method. When a native call creates something and returns
 * a long, the public method wraps it in a new handle object. Destroy and remove methods set the
 * handle's _address to 0 after the native call. Vectors and matrices cross the boundary as NIO
 * buffers, and callbacks and user data as plain Java objects.
 */
package org.altaria;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;

import org.altaria.util.BufferUtils;

/**
 * Declared final and given only a private constructor, so it is a namespace of static functions.
 * It has no fields, so all state lives in the handle objects' _address values and in the native
 * objects they point to.
 */
public final class AltaRia {

	static {
		// Runs once, when the class is first initialized and before any method here can run.
		// System.loadLibrary maps each name to the platform's file name and searches
		// java.library.path. A missing library throws UnsatisfiedLinkError out of initialization,
		// and later uses of the class then fail with NoClassDefFoundError.
		System.loadLibrary("Newton");
		// Loaded after Newton. Native methods are linked lazily, so a symbol that neither library
		// exports shows up as UnsatisfiedLinkError only when that method is first called, not
		// here.
		System.loadLibrary("AltaRia");
	}

	/**
	 * Private and empty, so the class cannot be instantiated from outside.
	 */
	private AltaRia() {
	}

	/**
	 * Convenience overload that passes null for both memory callbacks, which leaves the meaning of
	 * a missing allocator to the native layer.
	 */
	public static final NewtonWorld NewtonCreate() {
		return NewtonCreate(null, null);
	}

	/**
	 * Both callbacks reach the native side unchanged. The returned long becomes the _address of a
	 * fresh NewtonWorld. This class keeps no registry of worlds, so the caller's wrapper is the
	 * only way back to the native world, and losing it loses the handle NewtonDestroy needs.
	 */
	public static final NewtonWorld NewtonCreate(INewtonAllocMemory malloc, INewtonFreeMemory mfree) {
		return new NewtonWorld(nNewtonCreate(malloc, mfree));
	}

	public static final void NewtonDestroy(NewtonWorld newtonWorld) {
		// A null world throws NullPointerException when the field is read, before any native call
		// happens. This holds for every method here that unwraps a handle without a null check.
		nNewtonDestroy(newtonWorld._address);
		// Zeroing happens only after the native destroy returns, and it affects only this wrapper.
		// Any other NewtonWorld object for the same world, such as one returned by
		// NewtonBodyGetWorld, keeps the old address.
		newtonWorld._address = 0;
	}

	public static final void NewtonDestroyAllBodies(NewtonWorld newtonWorld) {
		// No NewtonBody wrapper is touched. Bodies the caller still holds keep their previous
		// _address values, unlike NewtonDestroyBody, which zeroes the single wrapper passed to it.
		nNewtonDestroyAllBodies(newtonWorld._address);
	}

	public static final void NewtonUpdate(NewtonWorld newtonWorld, float timestep) {
		// The timestep is forwarded as is. With no range check here, a zero or negative value
		// reaches the native side unchanged.
		nNewtonUpdate(newtonWorld._address, timestep);
	}

	public static final void NewtonSetPlatformArchitecture(NewtonWorld newtonWorld, int mode) {
		// The mode here, and the model arguments of the next two setters, are plain ints whose
		// meaning is defined by the native library. Nothing in Java checks them against a range.
		nNewtonSetPlatformArchitecture(newtonWorld._address, mode);
	}

	public static final void NewtonSetSolverModel(NewtonWorld newtonWorld, int model) {
		nNewtonSetSolverModel(newtonWorld._address, model);
	}

	public static final void NewtonSetFrictionModel(NewtonWorld newtonWorld, int model) {
		nNewtonSetFrictionModel(newtonWorld._address, model);
	}

	public static final float NewtonGetTimeStep(NewtonWorld newtonWorld) {
		// Returns the native float directly, with no caching, so each call crosses into native
		// code again.
		return nNewtonGetTimeStep(newtonWorld._address);
	}

	public static final void NewtonSetMinimumFrameRate(NewtonWorld newtonWorld, float frameRate) {
		nNewtonSetMinimumFrameRate(newtonWorld._address, frameRate);
	}

	public static final void NewtonSetBodyLeaveWorldEvent(NewtonWorld newtonWorld,
			INewtonBodyLeaveWorld callback) {
		// The callback object is handed over as a Java reference. This class keeps no reference to
		// it, so whether it stays reachable between calls depends on the native layer.
		nNewtonSetBodyLeaveWorldEvent(newtonWorld._address, callback);
	}

	public static final void NewtonSetWorldSize(NewtonWorld newtonWorld, FloatBuffer minPoint,
			FloatBuffer maxPoint) {
		// Both buffers are passed without any check of position, remaining length or whether they
		// are direct. How many floats are read from each is decided on the native side.
		nNewtonSetWorldSize(newtonWorld._address, minPoint, maxPoint);
	}

	public static final void NewtonWorldFreezeBody(NewtonWorld newtonWorld, NewtonBody body) {
		// Needs both a world and a body handle. A null body fails with NullPointerException in
		// Java, and the same applies to NewtonWorldUnfreezeBody below.
		nNewtonWorldFreezeBody(newtonWorld._address, body._address);
	}

	public static final void NewtonWorldUnfreezeBody(NewtonWorld newtonWorld, NewtonBody body) {
		nNewtonWorldUnfreezeBody(newtonWorld._address, body._address);
	}

	public static final void NewtonWorldForEachBodyDo(NewtonWorld newtonWorld,
			INewtonBodyIterator callback) {
		// There is no Java-side loop. The whole traversal is delegated to one native call, and the
		// iterator object is passed through untouched.
		nNewtonWorldForEachBodyDo(newtonWorld._address, callback);
	}

	public static final void NewtonWorldForEachBodyInAABBDo(NewtonWorld newtonWorld,
			FloatBuffer minPoint, FloatBuffer maxPoint, INewtonBodyIterator callback) {
		// Same delegation as NewtonWorldForEachBodyDo, but the box corners travel as two
		// FloatBuffers ahead of the iterator.
		nNewtonWorldForEachBodyInAABBDo(newtonWorld._address, minPoint, maxPoint, callback);
	}

	public static final void NewtonWorldSetUserData(NewtonWorld newtonWorld, Object userData) {
		// The Object is forwarded without copying or wrapping. NewtonWorldGetUserData returns
		// whatever the native side gives back as a plain Object, so callers cast it themselves.
		nNewtonWorldSetUserData(newtonWorld._address, userData);
	}

	public static final Object NewtonWorldGetUserData(NewtonWorld newtonWorld) {
		return nNewtonWorldGetUserData(newtonWorld._address);
	}

	public static final int NewtonWorldGetVersion(NewtonWorld newtonWorld) {
		// Returns the int from the native side as is. Its encoding is not interpreted here.
		return nNewtonWorldGetVersion(newtonWorld._address);
	}

	public static final void NewtonWorldRayCast(NewtonWorld newtonWorld, FloatBuffer startPoint,
			FloatBuffer endPoint, INewtonWorldRayFilterCallback filter, Object userData) {
		// The filter and userData are passed in the same call, so they travel together to the
		// native ray cast. Nothing is returned, so any hits reach Java only through the filter
		// object.
		nNewtonWorldRayCast(newtonWorld._address, startPoint, endPoint, filter, userData);
	}

	/******************** Material Functions START ********************/

	public static final int NewtonMaterialGetDefaultGroupID(NewtonWorld newtonWorld) {
		// Material group IDs are plain ints issued by the native world. This method and
		// NewtonMaterialCreateGroupID return them unchanged, and the pair setters below take such
		// IDs as id0 and id1.
		return nNewtonMaterialGetDefaultGroupID(newtonWorld._address);
	}

	public static final int NewtonMaterialCreateGroupID(NewtonWorld newtonWorld) {
		return nNewtonMaterialCreateGroupID(newtonWorld._address);
	}

	public static final void NewtonMaterialDestroyAllGroupID(NewtonWorld newtonWorld) {
		// No Java-side state is cleared, because group IDs are plain ints held by callers rather
		// than handle objects with an _address to zero.
		nNewtonMaterialDestroyAllGroupID(newtonWorld._address);
	}

	public static final void NewtonMaterialSetDefaultSoftness(NewtonWorld newtonWorld, int id0,
			int id1, float value) {
		// Each pair setter forwards id0 and id1 in the order given. Whether the native side treats
		// a pair (a, b) the same as (b, a) is not decided in this class.
		nNewtonMaterialSetDefaultSoftness(newtonWorld._address, id0, id1, value);
	}

	public static final void NewtonMaterialSetDefaultElasticity(NewtonWorld newtonWorld, int id0,
			int id1, float elasticCoef) {
		nNewtonMaterialSetDefaultElasticity(newtonWorld._address, id0, id1, elasticCoef);
	}

	public static final void NewtonMaterialSetDefaultCollidable(NewtonWorld newtonWorld, int id0,
			int id1, int state) {
		// State is an int flag forwarded unchanged, here and in
		// NewtonMaterialSetContinuousCollisionMode. No mapping from boolean is done in Java.
		nNewtonMaterialSetDefaultCollidable(newtonWorld._address, id0, id1, state);
	}

	public static final void NewtonMaterialSetContinuousCollisionMode(NewtonWorld newtonWorld,
			int id0, int id1, int state) {
		nNewtonMaterialSetContinuousCollisionMode(newtonWorld._address, id0, id1, state);
	}

	public static final void NewtonMaterialSetDefaultFriction(NewtonWorld newtonWorld, int id0,
			int id1, float staticFriction, float kineticFriction) {
		// Static and kinetic coefficients are forwarded as two separate floats with no ordering or
		// range check between them.
		nNewtonMaterialSetDefaultFriction(newtonWorld._address, id0, id1, staticFriction,
				kineticFriction);
	}

	public static final void NewtonMaterialSetCollisionCallback(NewtonWorld newtonWorld, int id0,
			int id1, Object userData, INewtonContactBegin begin, INewtonContactProcess process,
			INewtonContactEnd end) {
		// All three contact callbacks and the pair's userData go to the native side in one call.
		// Any of them may be null as far as this Java code is concerned.
		nNewtonMaterialSetCollisionCallback(newtonWorld._address, id0, id1, userData, begin,
				process, end);
	}

	public static final Object NewtonMaterialGetUserData(NewtonWorld newtonWorld, int id0, int id1) {
		// Looks up user data by world plus two group IDs. NewtonMaterialGetMaterialPairUserData
		// below reaches the same kind of data through a NewtonMaterial handle instead.
		return nNewtonMaterialGetUserData(newtonWorld._address, id0, id1);
	}

	public static final void NewtonMaterialDisableContact(NewtonMaterial material) {
		// Methods taking a NewtonMaterial work on a material handle rather than a world plus IDs.
		// No method in this class constructs a NewtonMaterial, so such handles must come from
		// elsewhere in the program.
		nNewtonMaterialDisableContact(material._address);
	}

	public static final float NewtonMaterialGetCurrentTimestep(NewtonMaterial material) {
		return nNewtonMaterialGetCurrentTimestep(material._address);
	}

	public static final Object NewtonMaterialGetMaterialPairUserData(NewtonMaterial material) {
		return nNewtonMaterialGetMaterialPairUserData(material._address);
	}

	public static final int NewtonMaterialGetContactFaceAttribute(NewtonMaterial material) {
		return nNewtonMaterialGetContactFaceAttribute(material._address);
	}

	public static final int NewtonMaterialGetBodyCollisionID(NewtonMaterial material, NewtonBody body) {
		// Combines two different handle types, a material and a body, each unwrapped to its own
		// long.
		return nNewtonMaterialGetBodyCollisionID(material._address, body._address);
	}

	public static final float NewtonMaterialGetContactNormalSpeed(NewtonMaterial material,
			NewtonContact contactlHandle) {
		// NewtonContact is another handle type this class never constructs. Its _address is
		// unwrapped the same way as any other handle's.
		return nNewtonMaterialGetContactNormalSpeed(material._address, contactlHandle._address);
	}

	public static final void NewtonMaterialGetContactForce(NewtonMaterial material, FloatBuffer force) {
		// Returns void, so the force can only reach the caller through the passed buffer. The
		// buffer's capacity is not checked in Java.
		nNewtonMaterialGetContactForce(material._address, force);
	}

	public static final void NewtonMaterialGetContactPositionAndNormal(NewtonMaterial material,
			FloatBuffer posit, FloatBuffer normal) {
		// Fills two separate buffers in one native call, one for position and one for normal,
		// rather than one combined buffer.
		nNewtonMaterialGetContactPositionAndNormal(material._address, posit, normal);
	}

	public static final void NewtonMaterialGetContactTangentDirections(NewtonMaterial material,
			FloatBuffer dir0, FloatBuffer dir) {
		nNewtonMaterialGetContactTangentDirections(material._address, dir0, dir);
	}

	public static final float NewtonMaterialGetContactTangentSpeed(NewtonMaterial material,
			NewtonContact contactlHandle, int index) {
		// The index selects between tangent directions and is forwarded unchanged. The valid range
		// is enforced, if at all, only on the native side.
		return nNewtonMaterialGetContactTangentSpeed(material._address, contactlHandle._address,
				index);
	}

	public static final void NewtonMaterialSetContactSoftness(NewtonMaterial material, float softness) {
		nNewtonMaterialSetContactSoftness(material._address, softness);
	}

	public static final void NewtonMaterialSetContactElasticity(NewtonMaterial material,
			float restitution) {
		nNewtonMaterialSetContactElasticity(material._address, restitution);
	}

	public static final void NewtonMaterialSetContactFrictionState(NewtonMaterial material,
			int state, int index) {
		// The friction state, static coefficient and kinetic coefficient setters all take a
		// trailing index, just like the tangent speed getter. This lets each tangent direction be
		// configured separately.
		nNewtonMaterialSetContactFrictionState(material._address, state, index);
	}

	public static final void NewtonMaterialSetContactStaticFrictionCoef(NewtonMaterial material,
			float coef, int index) {
		nNewtonMaterialSetContactStaticFrictionCoef(material._address, coef, index);
	}

	public static final void NewtonMaterialSetContactKineticFrictionCoef(NewtonMaterial material,
			float coef, int index) {
		nNewtonMaterialSetContactKineticFrictionCoef(material._address, coef, index);
	}

	public static final void NewtonMaterialSetContactNormalAcceleration(NewtonMaterial material,
			float accel) {
		// Takes a single float with no index, unlike NewtonMaterialSetContactTangentAcceleration
		// below, which also takes a tangent index.
		nNewtonMaterialSetContactNormalAcceleration(material._address, accel);
	}

	public static final void NewtonMaterialSetContactNormalDirection(NewtonMaterial material,
			FloatBuffer directionVector) {
		nNewtonMaterialSetContactNormalDirection(material._address, directionVector);
	}

	public static final void NewtonMaterialSetContactTangentAcceleration(NewtonMaterial material,
			float accel, int index) {
		nNewtonMaterialSetContactTangentAcceleration(material._address, accel, index);
	}

	public static final void NewtonMaterialContactRotateTangentDirections(NewtonMaterial material,
			FloatBuffer directionVector) {
		// The direction vector is passed as a FloatBuffer, just as in
		// NewtonMaterialSetContactNormalDirection. Its length is not checked in Java.
		nNewtonMaterialContactRotateTangentDirections(material._address, directionVector);
	}

	/******************** Material Functions END ********************/

	/******************** Collision Functions START ********************/

	public static final NewtonCollision NewtonCreateNull(NewtonWorld newtonWorld) {
		// Every collision factory wraps the returned long in a new NewtonCollision. A zero return
		// is wrapped like any other value, because no check is made here.
		return new NewtonCollision(nNewtonCreateNull(newtonWorld._address));
	}

	public static final NewtonCollision NewtonCreateSphere(NewtonWorld newtonWorld,
			float radiusX, float radiusY, float radiusZ, FloatBuffer offsetMatrix) {
		// Takes three separate radii plus an optional offset transform. The offsetMatrix buffer is
		// forwarded as given, and this layer does not check that it holds a full matrix.
		return new NewtonCollision(nNewtonCreateSphere(newtonWorld._address, radiusX, radiusY, radiusZ,
				offsetMatrix));
	}

	public static final NewtonCollision NewtonCreateBox(NewtonWorld newtonWorld, float dx,
			float dy, float dz, FloatBuffer offsetMatrix) {
		// The box extents dx, dy and dz are forwarded as raw floats. No sign or zero check is made
		// in Java.
		return new NewtonCollision(nNewtonCreateBox(newtonWorld._address, dx, dy, dz, offsetMatrix));
	}

	public static final NewtonCollision NewtonCreateCone(NewtonWorld newtonWorld, float radius,
			float height, FloatBuffer offsetMatrix) {
		return new NewtonCollision(nNewtonCreateCone(newtonWorld._address, radius, height, offsetMatrix));
	}

	public static final NewtonCollision NewtonCreateCapsule(NewtonWorld newtonWorld,
			float radius, float height, FloatBuffer offsetMatrix) {
		return new NewtonCollision(nNewtonCreateCapsule(newtonWorld._address, radius, height,
				offsetMatrix));
	}

	public static final NewtonCollision NewtonCreateCylinder(NewtonWorld newtonWorld,
			float radius, float height, FloatBuffer offsetMatrix) {
		return new NewtonCollision(nNewtonCreateCylinder(newtonWorld._address, radius, height,
				offsetMatrix));
	}

	public static final NewtonCollision NewtonCreateChamferCylinder(NewtonWorld newtonWorld,
			float radius, float height, FloatBuffer offsetMatrix) {
		return new NewtonCollision(nNewtonCreateChamferCylinder(newtonWorld._address, radius, height,
				offsetMatrix));
	}

	public static final NewtonCollision NewtonCreateConvexHull(NewtonWorld newtonWorld,
			int count, FloatBuffer vertexCloud, int strideInBytes, FloatBuffer offsetMatrix) {
		// The count and strideInBytes values describe the layout of vertexCloud to the native
		// side, and they are not compared with the buffer's remaining(). For example, stride 12
		// means each vertex starts three floats after the previous one, so a count of 8 spans 96
		// bytes.
		return new NewtonCollision(nNewtonCreateConvexHull(newtonWorld._address, count,
				vertexCloud, strideInBytes, offsetMatrix));
	}

	public static final NewtonCollision NewtonCreateConvexHullModifier(NewtonWorld newtonWorld,
			NewtonCollision convexHullCollision) {
		// Builds a new collision from an existing one. The source handle is only unwrapped and
		// keeps its own _address.
		return new NewtonCollision(nNewtonCreateConvexHullModifier(newtonWorld._address,
				convexHullCollision._address));
	}

	public static final void NewtonConvexHullModifierGetMatrix(NewtonCollision convexHullCollision,
			FloatBuffer matrix) {
		// Reads the modifier's matrix into the caller's buffer. NewtonConvexHullModifierSetMatrix
		// below sends one back the same way.
		nNewtonConvexHullModifierGetMatrix(convexHullCollision._address, matrix);
	}

	public static final void NewtonConvexHullModifierSetMatrix(NewtonCollision convexHullCollision,
			FloatBuffer matrix) {
		nNewtonConvexHullModifierSetMatrix(convexHullCollision._address, matrix);
	}

	public static final void NewtonConvexCollisionSetUserID(NewtonCollision convexCollision, int id) {
		// The user ID is a plain int forwarded unchanged, and NewtonConvexCollisionGetUserID
		// returns it the same way.
		nNewtonConvexCollisionSetUserID(convexCollision._address, id);
	}

	public static final int NewtonConvexCollisionGetUserID(NewtonCollision convexCollision) {
		return nNewtonConvexCollisionGetUserID(convexCollision._address);
	}

	public static final float NewtonConvexCollisionCalculateVolume(NewtonCollision convexCollision) {
		return nNewtonConvexCollisionCalculateVolume(convexCollision._address);
	}

	public static final void NewtonConvexCollisionCalculateInertialMatrix(
			NewtonCollision convexCollision, FloatBuffer inertia, FloatBuffer origin) {
		// Inertia and origin each come back through their own buffer. The method itself returns
		// nothing.
		nNewtonConvexCollisionCalculateInertialMatrix(convexCollision._address, inertia, origin);
	}

	public static final void NewtonCollisionMakeUnique(NewtonWorld newtonWorld,
			NewtonCollision collision) {
		// Needs the world as well as the collision. Both handles are unwrapped with no null check.
		nNewtonCollisionMakeUnique(newtonWorld._address, collision._address);
	}

	public static final void NewtonReleaseCollision(NewtonWorld newtonWorld,
			NewtonCollision collision) {
		// Unlike the destroy methods, this leaves collision._address unchanged. The wrapper still
		// holds the address after the native release.
		nNewtonReleaseCollision(newtonWorld._address, collision._address);
	}

	public static final NewtonCollision NewtonCreateCompoundCollision(NewtonWorld newtonWorld,
			int count, NewtonCollision[] collisionPrimitiveArray) {
		// The size comes from the array's length, not from count. A null array throws
		// NullPointerException here, before any buffer is made.
		int size = collisionPrimitiveArray.length;
		final LongBuffer array = BufferUtils.createLongBuffer(size);
		// Copies one address per element in array order, so primitive i sits at index i. A null
		// element throws NullPointerException partway through, and the native call is then never
		// reached.
		for (int i = 0; i < size; i++) {
			array.put(collisionPrimitiveArray[i]._address);
		}
		// After three puts the position is 3. The flip call sets the limit to 3 and the position
		// back to 0, so the native side sees the addresses starting from the first slot rather
		// than an empty remaining range.
		array.flip();
		// The count argument is forwarded as given, independently of the buffer's length.
		return new NewtonCollision(nNewtonCreateCompoundCollision(newtonWorld._address, count, array));
	}

	public static final NewtonCollision NewtonCreateUserMeshCollision(NewtonWorld newtonWorld,
			FloatBuffer minBox, FloatBuffer maxBox, Object userData,
			INewtonUserMeshCollisionCollideCallback collideCallback,
			INewtonUserMeshCollisionRayHitCallback rayHitCallback,
			INewtonUserMeshCollisionDestroyCallback destroyCallback) {
		// The bounding box, userData and three callbacks are forwarded together. Their
		// reachability after the call is not managed by this class.
		return new NewtonCollision(nNewtonCreateUserMeshCollision(newtonWorld._address, minBox,
				maxBox, userData, collideCallback, rayHitCallback, destroyCallback));
	}

	public static final NewtonCollision NewtonCreateTreeCollision(NewtonWorld newtonWorld,
			INewtonTreeCollisionCallback userCallback) {
		// Returns the tree handle that the build, serialize and face-attribute methods below take.
		// The user callback is passed through unchanged.
		return new NewtonCollision(nNewtonCreateTreeCollision(newtonWorld._address, userCallback));
	}

	public static final void NewtonTreeCollisionBeginBuild(NewtonCollision treeCollision) {
		// Begin, add-face and end share no Java-side state. This class does not track whether a
		// build has begun, so calls made out of order are not caught in Java.
		nNewtonTreeCollisionBeginBuild(treeCollision._address);
	}

	public static final void NewtonTreeCollisionAddFace(NewtonCollision treeCollision,
			int vertexCount, FloatBuffer vertexPtr, int strideInBytes, int faceAttribute) {
		// The vertexCount and strideInBytes values tell the native side how to walk vertexPtr. A
		// triangle with stride 12 covers 3 × 12 = 36 bytes. The face attribute is an int forwarded
		// as is.
		nNewtonTreeCollisionAddFace(treeCollision._address, vertexCount, vertexPtr, strideInBytes,
				faceAttribute);
	}

	public static final void NewtonTreeCollisionEndBuild(NewtonCollision treeCollision,
			int optimize) {
		// The optimize flag is an int rather than a boolean and is forwarded unchanged.
		nNewtonTreeCollisionEndBuild(treeCollision._address, optimize);
	}

	public static final void NewtonTreeCollisionSerialize(NewtonCollision treeCollision,
			INewtonSerialize serializeFunction, Object serializeHandle) {
		// The serialize callback and its handle object are passed through together. This class
		// performs no I/O itself.
		nNewtonTreeCollisionSerialize(treeCollision._address, serializeFunction, serializeHandle);
	}

	public static final NewtonCollision NewtonCreateTreeCollisionFromSerialization(
			NewtonWorld newtonWorld, INewtonTreeCollisionCallback userCallback,
			INewtonDeserialize deserializeFunction, Object serializeHandle) {
		// Mirrors NewtonTreeCollisionSerialize: the deserialize callback and handle object are
		// forwarded, and the resulting long is wrapped in a new NewtonCollision.
		return new NewtonCollision(nNewtonCreateTreeCollisionFromSerialization(newtonWorld._address,
				userCallback, deserializeFunction, serializeHandle));
	}

	public static final int NewtonTreeCollisionGetFaceAtribute(NewtonCollision treeCollision,
			IntBuffer faceIndexArray) {
		// The face is identified by an IntBuffer of indices rather than a single int. Its length
		// is not checked here.
		return nNewtonTreeCollisionGetFaceAtribute(treeCollision._address, faceIndexArray);
	}

	public static final void NewtonTreeCollisionSetFaceAtribute(NewtonCollision treeCollision,
			IntBuffer faceIndexArray, int attribute) {
		nNewtonTreeCollisionSetFaceAtribute(treeCollision._address, faceIndexArray, attribute);
	}

	public static final int NewtonCollisionPointDistance(NewtonWorld newtonWorld,
			FloatBuffer point, NewtonCollision collision, FloatBuffer matrix, FloatBuffer contact,
			FloatBuffer normal) {
		// Returns the native int result unchanged. The contact point and normal come back only
		// through their buffers.
		return nNewtonCollisionPointDistance(newtonWorld._address, point, collision._address, matrix,
				contact, normal);
	}

	public static final int NewtonCollisionClosestPoint(NewtonWorld newtonWorld,
			NewtonCollision collisionA, FloatBuffer matrixA, NewtonCollision collisionB,
			FloatBuffer matrixB, FloatBuffer contactA, FloatBuffer contactB, FloatBuffer normalAB) {
		// Each collision is paired with its own matrix buffer, A with matrixA and B with matrixB.
		// Swapping them changes what the native side computes.
		return nNewtonCollisionClosestPoint(newtonWorld._address, collisionA._address, matrixA,
				collisionB._address, matrixB, contactA, contactB, normalAB);
	}

	public static final int NewtonCollisionCollide(NewtonWorld newtonWorld, int maxSize,
			NewtonCollision collisionA, FloatBuffer matrixA, NewtonCollision collisionB,
			FloatBuffer matrixB, FloatBuffer contacts, FloatBuffer normals, FloatBuffer penetration) {
		// The maxSize value is forwarded alongside three output buffers. Nothing here checks that
		// contacts, normals and penetration have room for maxSize entries, and the int result is
		// returned as is.
		return nNewtonCollisionCollide(newtonWorld._address, maxSize, collisionA._address, matrixA,
				collisionB._address, matrixB, contacts, normals, penetration);
	}

	public static final int NewtonCollisionCollideContinue(NewtonWorld newtonWorld, int maxSize,
			float timestap, NewtonCollision collisionA, FloatBuffer matrixA, FloatBuffer velocA,
			FloatBuffer omegaA, NewtonCollision collisionB, FloatBuffer matrixB, FloatBuffer velocB,
			FloatBuffer omegaB, FloatBuffer timeOfImpact, FloatBuffer contacts,
			FloatBuffer normals, FloatBuffer penetration) {
		// Same pairing as NewtonCollisionCollide, with each body also carrying a velocity and an
		// omega buffer. The timeOfImpact buffer is one more output, and all fifteen arguments are
		// forwarded in declaration order.
		return nNewtonCollisionCollideContinue(newtonWorld._address, maxSize, timestap,
				collisionA._address, matrixA, velocA, omegaA, collisionB._address, matrixB, velocB,
				omegaB, timeOfImpact, contacts, normals, penetration);
	}

	public static final float NewtonCollisionRayCast(NewtonCollision collision, FloatBuffer startPoint,
			FloatBuffer endPoint, FloatBuffer normals, IntBuffer attribute) {
		// Returns the native float directly. The normal and face attribute come back through their
		// buffers.
		return nNewtonCollisionRayCast(collision._address, startPoint, endPoint, normals, attribute);
	}

	public static final void NewtonCollisionCalculateAABB(NewtonCollision collision,
			FloatBuffer matrix, FloatBuffer minPoint, FloatBuffer maxPoint) {
		// The matrix places the collision before its box is computed. The min and max corners
		// return through separate buffers.
		nNewtonCollisionCalculateAABB(collision._address, matrix, minPoint, maxPoint);
	}

	public static final void NewtonGetEulerAngle(FloatBuffer matrix, FloatBuffer eulersAngles) {
		// Takes no world or handle, only buffers, so it needs no prior NewtonCreate. The same
		// holds for NewtonSetEulerAngle.
		nNewtonGetEulerAngle(matrix, eulersAngles);
	}

	public static final void NewtonSetEulerAngle(FloatBuffer eulersAngles, FloatBuffer matrix) {
		nNewtonSetEulerAngle(eulersAngles, matrix);
	}

	/******************** Collision Functions END ********************/

	/******************** Body Functions START ********************/

	public static final NewtonBody NewtonCreateBody(NewtonWorld newtonWorld, NewtonCollision collision) {
		// The collision is passed by address only. This wrapper keeps no link between the new body
		// and the collision object.
		return new NewtonBody(nNewtonCreateBody(newtonWorld._address, collision._address));
	}

	public static final void NewtonDestroyBody(NewtonWorld newtonWorld, NewtonBody body) {
		nNewtonDestroyBody(newtonWorld._address, body._address);
		// Only this wrapper is zeroed. NewtonBody objects obtained separately, such as from
		// NewtonRagDollBoneGetBody, keep the old address.
		body._address = 0;
	}

	public static final void NewtonBodyAddForce(NewtonBody body, FloatBuffer force) {
		// The addForce and addTorque methods take buffers, while NewtonBodySetForce and
		// NewtonBodySetTorque below take the same buffer types. The add and set variants differ
		// only in which native function runs.
		nNewtonBodyAddForce(body._address, force);
	}

	public static final void NewtonBodyAddTorque(NewtonBody body, FloatBuffer torque) {
		nNewtonBodyAddTorque(body._address, torque);
	}

	public static final void NewtonBodySetMatrix(NewtonBody body, FloatBuffer matrix) {
		nNewtonBodySetMatrix(body._address, matrix);
	}

	public static final void NewtonBodySetMatrixRecursive(NewtonBody body, FloatBuffer matrix) {
		// Differs from NewtonBodySetMatrix only in the native function called. The argument
		// handling is identical.
		nNewtonBodySetMatrixRecursive(body._address, matrix);
	}

	public static final void NewtonBodySetMassMatrix(NewtonBody body, float mass, float Ixx, float Iyy,
			float Izz) {
		// Mass and the three diagonal inertia terms are forwarded as four floats.
		// NewtonBodyGetMassMatrix returns them through one buffer.
		nNewtonBodySetMassMatrix(body._address, mass, Ixx, Iyy, Izz);
	}

	public static final void NewtonBodySetMaterialGroupID(NewtonBody body, int id) {
		nNewtonBodySetMaterialGroupID(body._address, id);
	}

	public static final void NewtonBodySetContinuousCollisionMode(NewtonBody body, int state) {
		nNewtonBodySetContinuousCollisionMode(body._address, state);
	}

	public static final void NewtonBodySetJointRecursiveCollision(NewtonBody body, int state) {
		nNewtonBodySetJointRecursiveCollision(body._address, state);
	}

	public static final void NewtonBodySetOmega(NewtonBody body, FloatBuffer omega) {
		nNewtonBodySetOmega(body._address, omega);
	}

	public static final void NewtonBodySetVelocity(NewtonBody body, FloatBuffer velocity) {
		nNewtonBodySetVelocity(body._address, velocity);
	}

	public static final void NewtonBodySetForce(NewtonBody body, FloatBuffer force) {
		nNewtonBodySetForce(body._address, force);
	}

	public static final void NewtonBodySetTorque(NewtonBody body, FloatBuffer torque) {
		nNewtonBodySetTorque(body._address, torque);
	}

	public static final void NewtonBodySetCentreOfMass(NewtonBody body, FloatBuffer com) {
		nNewtonBodySetCentreOfMass(body._address, com);
	}

	public static final void NewtonBodySetLinearDamping(NewtonBody body, float linearDamp) {
		nNewtonBodySetLinearDamping(body._address, linearDamp);
	}

	public static final void NewtonBodySetAngularDamping(NewtonBody body, FloatBuffer angularDamp) {
		// Angular damping travels as a FloatBuffer, while linear damping above is a single float.
		// NewtonBodyGetAngularDamping likewise returns a buffer.
		nNewtonBodySetAngularDamping(body._address, angularDamp);
	}

	public static final void NewtonBodySetUserData(NewtonBody body, Object userData) {
		nNewtonBodySetUserData(body._address, userData);
	}

	public static final void NewtonBodyCoriolisForcesMode(NewtonBody body, int mode) {
		nNewtonBodyCoriolisForcesMode(body._address, mode);
	}

	public static final void NewtonBodySetCollision(NewtonBody body, NewtonCollision collision) {
		nNewtonBodySetCollision(body._address, collision._address);
	}

	public static final void NewtonBodySetAutoFreeze(NewtonBody body, int state) {
		nNewtonBodySetAutoFreeze(body._address, state);
	}

	public static final void NewtonBodySetFreezeTreshold(NewtonBody body, float freezeSpeed2,
			float freezeOmega2, int framesCount) {
		// Two float thresholds and a frame count are forwarded unchanged.
		// NewtonBodyGetFreezeTreshold returns the two floats through separate buffers and has no
		// frame count.
		nNewtonBodySetFreezeTreshold(body._address, freezeSpeed2, freezeOmega2, framesCount);
	}

	public static final void NewtonBodySetTransformCallback(NewtonBody body,
			INewtonSetTransform callback) {
		// This and the next three setters hand a callback object to the native side and keep no
		// Java reference to it.
		nNewtonBodySetTransformCallback(body._address, callback);
	}

	public static final void NewtonBodySetDestructorCallback(NewtonBody body,
			INewtonBodyDestructor callback) {
		nNewtonBodySetDestructorCallback(body._address, callback);
	}

	public static final void NewtonBodySetAutoactiveCallback(NewtonBody body,
			INewtonBodyActivationState callback) {
		nNewtonBodySetAutoactiveCallback(body._address, callback);
	}

	public static final void NewtonBodySetForceAndTorqueCallback(NewtonBody body,
			INewtonApplyForceAndTorque callback) {
		nNewtonBodySetForceAndTorqueCallback(body._address, callback);
	}

	public static final INewtonApplyForceAndTorque NewtonBodyGetForceAndTorqueCallback(NewtonBody body) {
		// Returns a callback object from the native side, typed as INewtonApplyForceAndTorque,
		// without any cast in Java.
		return nNewtonBodyGetForceAndTorqueCallback(body._address);
	}

	public static final Object NewtonBodyGetUserData(NewtonBody body) {
		return nNewtonBodyGetUserData(body._address);
	}

	public static final NewtonWorld NewtonBodyGetWorld(NewtonBody body) {
		// Builds a fresh NewtonWorld on every call. Two calls give distinct objects, so == never
		// matches, and zeroing one through NewtonDestroy leaves the others unchanged.
		return new NewtonWorld(nNewtonBodyGetWorld(body._address));
	}

	public static final NewtonCollision NewtonBodyGetCollision(NewtonBody body) {
		// Wraps the native collision address in a new NewtonCollision each call. The object
		// returned is not the one originally passed to NewtonCreateBody.
		return new NewtonCollision(nNewtonBodyGetCollision(body._address));
	}

	public static final int NewtonBodyGetMaterialGroupID(NewtonBody body) {
		return nNewtonBodyGetMaterialGroupID(body._address);
	}

	public static final int NewtonBodyGetContinuousCollisionMode(NewtonBody body) {
		return nNewtonBodyGetContinuousCollisionMode(body._address);
	}

	public static final int NewtonBodyGetJointRecursiveCollision(NewtonBody body) {
		return nNewtonBodyGetJointRecursiveCollision(body._address);
	}

	public static final void NewtonBodyGetMatrix(NewtonBody body, FloatBuffer matrix) {
		// All the body getters from here to NewtonBodyGetFreezeTreshold that take a FloatBuffer
		// return void. Their data reaches the caller only through the passed buffer, whose size is
		// not checked in Java.
		nNewtonBodyGetMatrix(body._address, matrix);
	}

	public static final void NewtonBodyGetMassMatrix(NewtonBody body, FloatBuffer massIxxIyyIzz) {
		// A single buffer carries mass and the three inertia terms, so it needs room for four
		// floats. NewtonBodyGetInvMass uses the same shape.
		nNewtonBodyGetMassMatrix(body._address, massIxxIyyIzz);
	}

	public static final void NewtonBodyGetInvMass(NewtonBody body, FloatBuffer InvMassIxxIyyIzz) {
		nNewtonBodyGetInvMass(body._address, InvMassIxxIyyIzz);
	}

	public static final void NewtonBodyGetOmega(NewtonBody body, FloatBuffer vector) {
		nNewtonBodyGetOmega(body._address, vector);
	}

	public static final void NewtonBodyGetVelocity(NewtonBody body, FloatBuffer vector) {
		nNewtonBodyGetVelocity(body._address, vector);
	}

	public static final void NewtonBodyGetForce(NewtonBody body, FloatBuffer vector) {
		nNewtonBodyGetForce(body._address, vector);
	}

	public static final void NewtonBodyGetTorque(NewtonBody body, FloatBuffer vector) {
		nNewtonBodyGetTorque(body._address, vector);
	}

	public static final void NewtonBodyGetCentreOfMass(NewtonBody body, FloatBuffer com) {
		nNewtonBodyGetCentreOfMass(body._address, com);
	}

	public static final int NewtonBodyGetSleepingState(NewtonBody body) {
		// Sleeping state and auto-freeze come back as raw ints. They are not converted to booleans
		// here.
		return nNewtonBodyGetSleepingState(body._address);
	}

	public static final int NewtonBodyGetAutoFreeze(NewtonBody body) {
		return nNewtonBodyGetAutoFreeze(body._address);
	}

	public static final float NewtonBodyGetLinearDamping(NewtonBody body) {
		return nNewtonBodyGetLinearDamping(body._address);
	}

	public static final void NewtonBodyGetAngularDamping(NewtonBody body, FloatBuffer vector) {
		nNewtonBodyGetAngularDamping(body._address, vector);
	}

	public static final void NewtonBodyGetAABB(NewtonBody body, FloatBuffer minPoint, FloatBuffer maxPoint) {
		nNewtonBodyGetAABB(body._address, minPoint, maxPoint);
	}

	public static final void NewtonBodyGetFreezeTreshold(NewtonBody body, FloatBuffer freezeSpeed2,
			FloatBuffer freezeOmega2) {
		nNewtonBodyGetFreezeTreshold(body._address, freezeSpeed2, freezeOmega2);
	}

	public static final void NewtonBodyAddBuoyancyForce(NewtonBody body, float fluidDensity,
			float fluidLinearViscosity, float fluidAngularViscosity, FloatBuffer gravityVector,
			INewtonGetBuoyancyPlane buoyancyPlane, Object context) {
		// Fluid parameters, a gravity vector buffer, a plane callback and a context object are
		// forwarded in one call. The context is passed through untouched.
		nNewtonBodyAddBuoyancyForce(body._address, fluidDensity, fluidLinearViscosity,
				fluidAngularViscosity, gravityVector, buoyancyPlane, context);
	}

	public static final void NewtonBodyForEachPolygonDo(NewtonBody body, INewtonCollisionIterator callback) {
		// The traversal is delegated to a single native call, just like NewtonWorldForEachBodyDo.
		nNewtonBodyForEachPolygonDo(body._address, callback);
	}

	public static final void NewtonAddBodyImpulse(NewtonBody body, FloatBuffer pointDeltaVeloc,
			FloatBuffer pointPosit) {
		// The velocity change and its application point are two separate buffers, forwarded in
		// that order.
		nNewtonAddBodyImpulse(body._address, pointDeltaVeloc, pointPosit);
	}

	/******************** Body Functions END ********************/

	/******************** Constraint Functions START ********************/

	public static final Object NewtonJointGetUserData(NewtonJoint joint) {
		// Joint user data is handled just like world and body user data: an Object forwarded or
		// returned without a cast.
		return nNewtonJointGetUserData(joint._address);
	}

	public static final void NewtonJointSetUserData(NewtonJoint joint, Object userData) {
		nNewtonJointSetUserData(joint._address, userData);
	}

	public static final int NewtonJointGetCollisionState(NewtonJoint joint) {
		return nNewtonJointGetCollisionState(joint._address);
	}

	public static final void NewtonJointSetCollisionState(NewtonJoint joint, int state) {
		// The collision state is an int, and the stiffness accessors below use a float. Both are
		// forwarded without validation.
		nNewtonJointSetCollisionState(joint._address, state);
	}

	public static final float NewtonJointGetStiffness(NewtonJoint joint) {
		return nNewtonJointGetStiffness(joint._address);
	}

	public static final void NewtonJointSetStiffness(NewtonJoint joint, float stiffness) {
		nNewtonJointSetStiffness(joint._address, stiffness);
	}

	public static final void NewtonDestroyJoint(NewtonWorld newtonWorld, NewtonJoint joint) {
		nNewtonDestroyJoint(newtonWorld._address, joint._address);
		// Zeroes only this wrapper after the native destroy. Joints created by the constraint
		// factories are otherwise untracked in Java.
		joint._address = 0;
	}

	public static final void NewtonJointSetDestructor(NewtonJoint joint,
			INewtonConstraintDestructor destructor) {
		// The destructor object is passed through. This class does not call it itself.
		nNewtonJointSetDestructor(joint._address, destructor);
	}

	/******************** Ball And Socket Functions START ********************/

	public static final NewtonJoint NewtonConstraintCreateBall(NewtonWorld newtonWorld, FloatBuffer pivotPoint,
			NewtonBody childBody, NewtonBody parentBody) {
		// A null body becomes address 0 instead of a NullPointerException. For example,
		// NewtonConstraintCreateBall(world, pivot, body, null) sends parent = 0, and what 0 means
		// is left to the native library.
		final long child = childBody == null ? 0 : childBody._address;
		final long parent = parentBody == null ? 0 : parentBody._address;
		return new NewtonJoint(nNewtonConstraintCreateBall(newtonWorld._address, pivotPoint, child, parent));
	}

	public static final void NewtonBallSetUserCallback(NewtonJoint ball, INewtonBallCallBack callback) {
		// The ball, hinge, slider, corkscrew and universal callback setters each accept only their
		// own callback interface type, so mixing them up is a compile error.
		nNewtonBallSetUserCallback(ball._address, callback);
	}

	public static final void NewtonBallGetJointAngle(NewtonJoint ball, FloatBuffer angle) {
		// The angle, omega and force readers for the ball joint fill buffers, while the hinge
		// readers below return single floats.
		nNewtonBallGetJointAngle(ball._address, angle);
	}

	public static final void NewtonBallGetJointOmega(NewtonJoint ball, FloatBuffer omega) {
		nNewtonBallGetJointOmega(ball._address, omega);
	}

	public static final void NewtonBallGetJointForce(NewtonJoint ball, FloatBuffer force) {
		nNewtonBallGetJointForce(ball._address, force);
	}

	public static final void NewtonBallSetConeLimits(NewtonJoint ball, FloatBuffer pin, float maxConeAngle,
			float maxTwistAngle) {
		// The pin buffer and two angle limits are forwarded without range checks.
		nNewtonBallSetConeLimits(ball._address, pin, maxConeAngle, maxTwistAngle);
	}

	/******************** Ball And Socket Functions END ********************/

	/******************** Hinge Functions START ********************/

	public static final NewtonJoint NewtonConstraintCreateHinge(NewtonWorld newtonWorld, FloatBuffer pivotPoint,
			FloatBuffer pinDir, NewtonBody childBody, NewtonBody parentBody) {
		// Same null-to-0 mapping as the ball joint, with an extra pinDir buffer ahead of the
		// bodies.
		final long child = childBody == null ? 0 : childBody._address;
		final long parent = parentBody == null ? 0 : parentBody._address;
		return new NewtonJoint(nNewtonConstraintCreateHinge(newtonWorld._address, pivotPoint, pinDir,
				child, parent));
	}

	public static final void NewtonHingeSetUserCallback(NewtonJoint hinge, INewtonHingeCallBack callback) {
		nNewtonHingeSetUserCallback(hinge._address, callback);
	}

	public static final float NewtonHingeGetJointAngle(NewtonJoint hinge) {
		return nNewtonHingeGetJointAngle(hinge._address);
	}

	public static final float NewtonHingeGetJointOmega(NewtonJoint hinge) {
		return nNewtonHingeGetJointOmega(hinge._address);
	}

	public static final void NewtonHingeGetJointForce(NewtonJoint hinge, FloatBuffer force) {
		nNewtonHingeGetJointForce(hinge._address, force);
	}

	public static final float NewtonHingeCalculateStopAlpha(NewtonJoint hinge,
			NewtonHingeSliderUpdateDesc desc, float angle) {
		// The NewtonHingeSliderUpdateDesc object is passed to the native side as a Java object,
		// not unwrapped to an address. The float result is returned directly.
		return nNewtonHingeCalculateStopAlpha(hinge._address, desc, angle);
	}

	/******************** Hinge Functions END ********************/

	/******************** Slider Functions START ********************/

	public static final NewtonJoint NewtonConstraintCreateSlider(NewtonWorld newtonWorld, FloatBuffer pivotPoint,
			FloatBuffer pinDir, NewtonBody childBody, NewtonBody parentBody) {
		// Same null-to-0 mapping as the ball and hinge factories.
		final long child = childBody == null ? 0 : childBody._address;
		final long parent = parentBody == null ? 0 : parentBody._address;
		return new NewtonJoint(nNewtonConstraintCreateSlider(newtonWorld._address, pivotPoint, pinDir,
				child, parent));
	}

	public static final void NewtonSliderSetUserCallback(NewtonJoint slider, INewtonSliderCallBack callback) {
		nNewtonSliderSetUserCallback(slider._address, callback);
	}

	public static final float NewtonSliderGetJointPosit(NewtonJoint slider) {
		return nNewtonSliderGetJointPosit(slider._address);
	}

	public static final float NewtonSliderGetJointVeloc(NewtonJoint slider) {
		return nNewtonSliderGetJointVeloc(slider._address);
	}

	public static final void NewtonSliderGetJointForce(NewtonJoint slider, FloatBuffer force) {
		nNewtonSliderGetJointForce(slider._address, force);
	}

	public static final float NewtonSliderCalculateStopAccel(NewtonJoint slider,
			NewtonHingeSliderUpdateDesc desc, float position) {
		// Takes a position where the hinge version takes an angle. Otherwise the desc handling is
		// identical.
		return nNewtonSliderCalculateStopAccel(slider._address, desc, position);
	}

	/******************** Slider Functions END ********************/

	/******************** Corkscrew Functions START ********************/

	public static final NewtonJoint NewtonConstraintCreateCorkscrew(NewtonWorld newtonWorld, FloatBuffer pivotPoint,
			FloatBuffer pinDir, NewtonBody childBody, NewtonBody parentBody) {
		// Same null-to-0 mapping. A corkscrew exposes both the position readers of a slider and
		// the angle readers of a hinge.
		final long child = childBody == null ? 0 : childBody._address;
		final long parent = parentBody == null ? 0 : parentBody._address;
		return new NewtonJoint(nNewtonConstraintCreateCorkscrew(newtonWorld._address, pivotPoint, pinDir,
				child, parent));
	}

	public static final void NewtonCorkscrewSetUserCallback(NewtonJoint corkscrew,
			INewtonCorkscrewCallBack callback) {
		nNewtonCorkscrewSetUserCallback(corkscrew._address, callback);
	}

	public static final float NewtonCorkscrewGetJointPosit(NewtonJoint corkscrew) {
		return nNewtonCorkscrewGetJointPosit(corkscrew._address);
	}

	public static final float NewtonCorkscrewGetJointAngle(NewtonJoint corkscrew) {
		return nNewtonCorkscrewGetJointAngle(corkscrew._address);
	}

	public static final float NewtonCorkscrewGetJointVeloc(NewtonJoint corkscrew) {
		return nNewtonCorkscrewGetJointVeloc(corkscrew._address);
	}

	public static final float NewtonCorkscrewGetJointOmega(NewtonJoint corkscrew) {
		return nNewtonCorkscrewGetJointOmega(corkscrew._address);
	}

	public static final void NewtonCorkscrewGetJointForce(NewtonJoint corkscrew, FloatBuffer force) {
		nNewtonCorkscrewGetJointForce(corkscrew._address, force);
	}

	public static final float NewtonCorkscrewCalculateStopAlpha(NewtonJoint corkscrew,
			NewtonHingeSliderUpdateDesc desc, float angle) {
		return nNewtonCorkscrewCalculateStopAlpha(corkscrew._address, desc, angle);
	}

	public static final float NewtonCorkscrewCalculateStopAccel(NewtonJoint corkscrew,
			NewtonHingeSliderUpdateDesc desc, float position) {
		// The corkscrew is the only joint here with both a StopAlpha and a StopAccel method, one
		// for the angle and one for the position.
		return nNewtonCorkscrewCalculateStopAccel(corkscrew._address, desc, position);
	}

	/******************** Corkscrew Functions END ********************/

	/******************** Universal Functions START ********************/

	public static final NewtonJoint NewtonConstraintCreateUniversal(NewtonWorld newtonWorld, FloatBuffer pivotPoint,
			FloatBuffer pinDir0, FloatBuffer pinDir1, NewtonBody childBody, NewtonBody parentBody) {
		// Same null-to-0 mapping, with two pin buffers, pinDir0 and pinDir1.
		final long child = childBody == null ? 0 : childBody._address;
		final long parent = parentBody == null ? 0 : parentBody._address;
		return new NewtonJoint(nNewtonConstraintCreateUniversal(newtonWorld._address, pivotPoint, pinDir0,
				pinDir1, child, parent));
	}

	public static final void NewtonUniversalSetUserCallback(NewtonJoint universal,
			INewtonUniversalCallBack callback) {
		nNewtonUniversalSetUserCallback(universal._address, callback);
	}

	public static final float NewtonUniversalGetJointAngle0(NewtonJoint universal) {
		// Angles and omegas are exposed per axis with suffixes 0 and 1, matching pinDir0 and
		// pinDir1 at creation.
		return nNewtonUniversalGetJointAngle0(universal._address);
	}

	public static final float NewtonUniversalGetJointAngle1(NewtonJoint universal) {
		return nNewtonUniversalGetJointAngle1(universal._address);
	}

	public static final float NewtonUniversalGetJointOmega0(NewtonJoint universal) {
		return nNewtonUniversalGetJointOmega0(universal._address);
	}

	public static final float NewtonUniversalGetJointOmega1(NewtonJoint universal) {
		return nNewtonUniversalGetJointOmega1(universal._address);
	}

	public static final void NewtonUniversalGetJointForce(NewtonJoint universal, FloatBuffer force) {
		nNewtonUniversalGetJointForce(universal._address, force);
	}

	public static final float NewtonUniversalCalculateStopAlpha0(NewtonJoint universal,
			NewtonHingeSliderUpdateDesc desc, float angle) {
		return nNewtonUniversalCalculateStopAlpha0(universal._address, desc, angle);
	}

	public static float NewtonUniversalCalculateStopAlpha1(NewtonJoint universal,
			NewtonHingeSliderUpdateDesc desc, float angle) {
		// Same as NewtonUniversalCalculateStopAlpha0 but for the second axis.
		return nNewtonUniversalCalculateStopAlpha1(universal._address, desc, angle);
	}

	/******************** Universal Functions END ********************/

	/******************** Up Vector Functions START ********************/

	public static final NewtonJoint NewtonConstraintCreateUpVector(NewtonWorld newtonWorld, FloatBuffer pinDir,
			NewtonBody body) {
		// Unlike the two-body factories, there is no null mapping here, so a null body throws
		// NullPointerException in Java.
		return new NewtonJoint(nNewtonConstraintCreateUpVector(newtonWorld._address, pinDir, body._address));
	}

	public static final void NewtonUpVectorGetPin(NewtonJoint upVector, FloatBuffer pin) {
		// NewtonUpVectorGetPin and NewtonUpVectorSetPin use the same buffer shape for reading and
		// writing the pin.
		nNewtonUpVectorGetPin(upVector._address, pin);
	}

	public static final void NewtonUpVectorSetPin(NewtonJoint upVector, FloatBuffer pin) {
		nNewtonUpVectorSetPin(upVector._address, pin);
	}

	/******************** Up Vector Functions END ********************/

	/******************** User Bilateral Functions START ********************/

	public static final NewtonJoint NewtonConstraintCreateUserJoint(NewtonWorld newtonWorld, int maxDOF,
			INewtonUserBilateralCallBack callback, NewtonBody childBody, NewtonBody parentBody) {
		// Same null-to-0 mapping. The maxDOF value and the callback object are forwarded
		// unchanged.
		final long child = childBody == null ? 0 : childBody._address;
		final long parent = parentBody == null ? 0 : parentBody._address;
		return new NewtonJoint(nNewtonConstraintCreateUserJoint(newtonWorld._address, maxDOF, callback,
				child, parent));
	}

	public static final void NewtonUserJointAddLinearRow(NewtonJoint joint, FloatBuffer pivot0,
			FloatBuffer pivot1, FloatBuffer dir) {
		// The row-adding methods and the SetRow setters take no row index, so the row they act on
		// is chosen entirely on the native side.
		nNewtonUserJointAddLinearRow(joint._address, pivot0, pivot1, dir);
	}

	public static final void NewtonUserJointAddAngularRow(NewtonJoint joint, float relativeAngle,
			FloatBuffer dir) {
		nNewtonUserJointAddAngularRow(joint._address, relativeAngle, dir);
	}

	public static final void NewtonUserJointAddGeneralRow(NewtonJoint joint, FloatBuffer jacobian0,
			FloatBuffer jacobian1) {
		nNewtonUserJointAddGeneralRow(joint._address, jacobian0, jacobian1);
	}

	public static final void NewtonUserJointSetRowMinimumFriction(NewtonJoint joint, float friction) {
		nNewtonUserJointSetRowMinimumFriction(joint._address, friction);
	}

	public static final void NewtonUserJointSetRowMaximumFriction(NewtonJoint joint, float friction) {
		nNewtonUserJointSetRowMaximumFriction(joint._address, friction);
	}

	public static final void NewtonUserJointSetRowAcceleration(NewtonJoint joint, float acceleration) {
		nNewtonUserJointSetRowAcceleration(joint._address, acceleration);
	}

	public static final void NewtonUserJointSetRowSpringDamperAcceleration(NewtonJoint joint,
			float springK, float springD) {
		nNewtonUserJointSetRowSpringDamperAcceleration(joint._address, springK, springD);
	}

	public static final void NewtonUserJointSetRowStiffness(NewtonJoint joint, float stiffness) {
		nNewtonUserJointSetRowStiffness(joint._address, stiffness);
	}

	public static final float NewtonUserJointGetRowForce(NewtonJoint joint, int row) {
		// Unlike the setters, this reader names its row explicitly with an int index. That index
		// is forwarded unchecked.
		return nNewtonUserJointGetRowForce(joint._address, row);
	}

	/******************** User Bilateral Functions END ********************/

	/******************** RagDoll Functions START ********************/

	public static final NewtonRagDoll NewtonCreateRagDoll(NewtonWorld newtonWorld) {
		// Returns a new NewtonRagDoll wrapping the native address. Bones are added to it later
		// through NewtonRagDollAddBone.
		return new NewtonRagDoll(nNewtonCreateRagDoll(newtonWorld._address));
	}

	public static final void NewtonDestroyRagDoll(NewtonWorld newtonWorld, NewtonRagDoll ragDoll) {
		nNewtonDestroyRagDoll(newtonWorld._address, ragDoll._address);
		// Only the ragdoll wrapper is zeroed. NewtonRagDollBone and NewtonBody wrappers obtained
		// from it keep their addresses.
		ragDoll._address = 0;
	}

	public static final void NewtonRagDollBegin(NewtonRagDoll ragDoll) {
		// Begin and End share no Java state. Calling them out of order is not detected in this
		// class.
		nNewtonRagDollBegin(ragDoll._address);
	}

	public static final void NewtonRagDollEnd(NewtonRagDoll ragDoll) {
		nNewtonRagDollEnd(ragDoll._address);
	}

	public static final NewtonRagDollBone NewtonRagDollFindBone(NewtonRagDoll ragDoll, int id) {
		// Builds a new NewtonRagDollBone on every call, including when the native side returns 0
		// for an unknown id.
		return new NewtonRagDollBone(nNewtonRagDollFindBone(ragDoll._address, id));
	}

	public static final void NewtonRagDollSetForceAndTorqueCallback(NewtonRagDoll ragDoll,
			INewtonApplyForceAndTorque callback) {
		nNewtonRagDollSetForceAndTorqueCallback(ragDoll._address, callback);
	}

	public static final void NewtonRagDollSetTransformCallback(NewtonRagDoll ragDoll,
			INewtonSetRagDollTransform callback) {
		nNewtonRagDollSetTransformCallback(ragDoll._address, callback);
	}

	public static final NewtonRagDollBone NewtonRagDollAddBone(NewtonRagDoll ragDoll,
			NewtonRagDollBone parent, Object userData, float mass, FloatBuffer matrix,
			NewtonCollision boneCollision, FloatBuffer size) {
		// A null parent becomes address 0, as for joint bodies. The boneCollision argument has no
		// such mapping and must be non-null.
		final long parentBone = parent == null ? 0 : parent._address;
		return new NewtonRagDollBone(nNewtonRagDollAddBone(ragDoll._address, parentBone,
				userData, mass, matrix, boneCollision._address, size));
	}

	public static final Object NewtonRagDollBoneGetUserData(NewtonRagDollBone bone) {
		return nNewtonRagDollBoneGetUserData(bone._address);
	}

	public static final NewtonBody NewtonRagDollBoneGetBody(NewtonRagDollBone bone) {
		// Returns a fresh NewtonBody wrapper each time. Destroying the body through this wrapper
		// zeroes only this object.
		return new NewtonBody(nNewtonRagDollBoneGetBody(bone._address));
	}

	public static final void NewtonRagDollBoneSetID(NewtonRagDollBone bone, int id) {
		nNewtonRagDollBoneSetID(bone._address, id);
	}

	public static final void NewtonRagDollBoneSetLimits(NewtonRagDollBone bone, FloatBuffer coneDir,
			float minConeAngle, float maxConeAngle, float maxTwistAngle,
			FloatBuffer bilateralConeDir, float negativeBilateralConeAngle,
			float positiveBilateralConeAngle) {
		// Two cone directions and five angle floats are forwarded in declaration order, with no
		// check on the min and max angles.
		nNewtonRagDollBoneSetLimits(bone._address, coneDir, minConeAngle, maxConeAngle, maxTwistAngle,
				bilateralConeDir, negativeBilateralConeAngle, positiveBilateralConeAngle);
	}

	public static final void NewtonRagDollBoneGetLocalMatrix(NewtonRagDollBone bone, FloatBuffer matrix) {
		nNewtonRagDollBoneGetLocalMatrix(bone._address, matrix);
	}

	public static final void NewtonRagDollBoneGetGlobalMatrix(NewtonRagDollBone bone, FloatBuffer matrix) {
		nNewtonRagDollBoneGetGlobalMatrix(bone._address, matrix);
	}

	/******************** RagDoll Functions END ********************/

	/******************** Vehicle Functions START ********************/

	public static final NewtonJoint NewtonConstraintCreateVehicle(NewtonWorld newtonWorld,
			FloatBuffer upDir, NewtonBody body) {
		// Needs a non-null body, since no null mapping is done. The vehicle is returned as a plain
		// NewtonJoint, so the joint methods above also accept it.
		return new NewtonJoint(nNewtonConstraintCreateVehicle(newtonWorld._address, upDir, body._address));
	}

	public static final void NewtonVehicleReset(NewtonJoint vehicle) {
		nNewtonVehicleReset(vehicle._address);
	}

	public static final void NewtonVehicleSetTireCallback(NewtonJoint vehicle,
			INewtonVehicleTireUpdate update) {
		nNewtonVehicleSetTireCallback(vehicle._address, update);
	}

	public static final NewtonVehicleTireID NewtonVehicleAddTire(NewtonJoint vehicle,
			FloatBuffer localMatrix, FloatBuffer pin, float mass, float width, float radius,
			float suspesionShock, float suspesionSpring, float suspesionLength,
			Object userData, int collisionID) {
		// The ten tire parameters are forwarded in declaration order. The resulting address is
		// wrapped in a NewtonVehicleTireID, the handle every tire method below takes.
		return new NewtonVehicleTireID(nNewtonVehicleAddTire(vehicle._address, localMatrix, pin,
				mass, width, radius, suspesionShock, suspesionSpring, suspesionLength, userData,
				collisionID));
	}

	public static final void NewtonVehicleRemoveTire(NewtonJoint vehicle, NewtonVehicleTireID tireId) {
		nNewtonVehicleRemoveTire(vehicle._address, tireId._address);
		// Only the passed tire wrapper is zeroed. Wrappers for the same tire returned by
		// NewtonVehicleGetFirstTireID or NewtonVehicleGetNextTireID keep the old address.
		tireId._address = 0;
	}

	public static final NewtonVehicleTireID NewtonVehicleGetFirstTireID(NewtonJoint vehicle) {
		// Walking the tires means calling this once and then NewtonVehicleGetNextTireID with each
		// previous result. Every step yields a new wrapper, and the end value is whatever the
		// native side returns, which is not checked here.
		return new NewtonVehicleTireID(nNewtonVehicleGetFirstTireID(vehicle._address));
	}

	public static final NewtonVehicleTireID NewtonVehicleGetNextTireID(NewtonJoint vehicle,
			NewtonVehicleTireID tireId) {
		return new NewtonVehicleTireID(nNewtonVehicleGetNextTireID(vehicle._address, tireId._address));
	}

	public static final int NewtonVehicleTireIsAirBorne(NewtonJoint vehicle, NewtonVehicleTireID tireId) {
		// The airborne, side-grip and traction queries return raw ints rather than booleans.
		return nNewtonVehicleTireIsAirBorne(vehicle._address, tireId._address);
	}

	public static final int NewtonVehicleTireLostSideGrip(NewtonJoint vehicle, NewtonVehicleTireID tireId) {
		return nNewtonVehicleTireLostSideGrip(vehicle._address, tireId._address);
	}

	public static final int NewtonVehicleTireLostTraction(NewtonJoint vehicle, NewtonVehicleTireID tireId) {
		return nNewtonVehicleTireLostTraction(vehicle._address, tireId._address);
	}

	public static final Object NewtonVehicleGetTireUserData(NewtonJoint vehicle, NewtonVehicleTireID tireId) {
		return nNewtonVehicleGetTireUserData(vehicle._address, tireId._address);
	}

	public static final float NewtonVehicleGetTireOmega(NewtonJoint vehicle, NewtonVehicleTireID tireId) {
		return nNewtonVehicleGetTireOmega(vehicle._address, tireId._address);
	}

	public static final float NewtonVehicleGetTireNormalLoad(NewtonJoint vehicle, NewtonVehicleTireID tireId) {
		return nNewtonVehicleGetTireNormalLoad(vehicle._address, tireId._address);
	}

	public static final float NewtonVehicleGetTireSteerAngle(NewtonJoint vehicle, NewtonVehicleTireID tireId) {
		return nNewtonVehicleGetTireSteerAngle(vehicle._address, tireId._address);
	}

	public static final float NewtonVehicleGetTireLateralSpeed(NewtonJoint vehicle,
			NewtonVehicleTireID tireId) {
		return nNewtonVehicleGetTireLateralSpeed(vehicle._address, tireId._address);
	}

	public static final float NewtonVehicleGetTireLongitudinalSpeed(NewtonJoint vehicle,
			NewtonVehicleTireID tireId) {
		return nNewtonVehicleGetTireLongitudinalSpeed(vehicle._address, tireId._address);
	}

	public static final void NewtonVehicleGetTireMatrix(NewtonJoint vehicle, NewtonVehicleTireID tireId,
			FloatBuffer matrix) {
		nNewtonVehicleGetTireMatrix(vehicle._address, tireId._address, matrix);
	}

	public static final void NewtonVehicleSetTireTorque(NewtonJoint vehicle, NewtonVehicleTireID tireId,
			float torque) {
		nNewtonVehicleSetTireTorque(vehicle._address, tireId._address, torque);
	}

	public static final void NewtonVehicleSetTireSteerAngle(NewtonJoint vehicle,
			NewtonVehicleTireID tireId, float angle) {
		nNewtonVehicleSetTireSteerAngle(vehicle._address, tireId._address, angle);
	}

	public static final void NewtonVehicleSetTireMaxSideSleepSpeed(NewtonJoint vehicle,
			NewtonVehicleTireID tireId, float speed) {
		nNewtonVehicleSetTireMaxSideSleepSpeed(vehicle._address, tireId._address, speed);
	}

	public static final void NewtonVehicleSetTireSideSleepCoeficient(NewtonJoint vehicle,
			NewtonVehicleTireID tireId, float coeficient) {
		nNewtonVehicleSetTireSideSleepCoeficient(vehicle._address, tireId._address, coeficient);
	}

	public static final void NewtonVehicleSetTireMaxLongitudinalSlideSpeed(NewtonJoint vehicle,
			NewtonVehicleTireID tireId, float speed) {
		nNewtonVehicleSetTireMaxLongitudinalSlideSpeed(vehicle._address, tireId._address, speed);
	}

	public static final void NewtonVehicleSetTireLongitudinalSlideCoeficient(NewtonJoint vehicle,
			NewtonVehicleTireID tireId, float coeficient) {
		nNewtonVehicleSetTireLongitudinalSlideCoeficient(vehicle._address, tireId._address, coeficient);
	}

	public static final float NewtonVehicleTireCalculateMaxBrakeAcceleration(NewtonJoint vehicle,
			NewtonVehicleTireID tireId) {
		// The float result is returned unchanged. NewtonVehicleTireSetBrakeAcceleration below
		// takes an acceleration and a torque limit as separate floats.
		return nNewtonVehicleTireCalculateMaxBrakeAcceleration(vehicle._address, tireId._address);
	}

	public static final void NewtonVehicleTireSetBrakeAcceleration(NewtonJoint vehicle,
			NewtonVehicleTireID tireId, float accelaration, float torqueLimit) {
		nNewtonVehicleTireSetBrakeAcceleration(vehicle._address, tireId._address, accelaration, torqueLimit);
	}

	/******************** Vehicle Functions END ********************/

	/* ************************************** Native Functions START **************************************** */

	/******************** NewtonBase Functions START ********************/

	private static native long nNewtonCreate(INewtonAllocMemory malloc, INewtonFreeMemory mfree);

	/**
	 * Each native declaration pairs with one public wrapper above, with every handle replaced by a
	 * long. Under JNI's short-name rule, they bind to exported symbols named
	 * Java_org_altaria_AltaRia_ followed by the method name. Renaming one, or moving the class,
	 * changes the symbol the JVM looks for.
	 */
	private static native void nNewtonDestroy(long newtonWorld);

	private static native void nNewtonDestroyAllBodies(long newtonWorld);

	private static native void nNewtonUpdate(long newtonWorld, float timestep);

	private static native void nNewtonSetPlatformArchitecture(long newtonWorld, int mode);

	private static native void nNewtonSetSolverModel(long newtonWorld, int model);

	private static native void nNewtonSetFrictionModel(long newtonWorld, int model);

	private static native float nNewtonGetTimeStep(long newtonWorld);

	private static native void nNewtonSetMinimumFrameRate(long newtonWorld, float frameRate);

	private static native void nNewtonSetBodyLeaveWorldEvent(long newtonWorld,
			INewtonBodyLeaveWorld callback);

	private static native void nNewtonSetWorldSize(long newtonWorld, FloatBuffer minPoint,
			FloatBuffer maxPoint);

	/**
	 * The body is passed as a long here, so the private natives never see a null object. A null
	 * handle has already failed in the wrapper, or been mapped to 0 where the wrapper allows it.
	 */
	private static native void nNewtonWorldFreezeBody(long newtonWorld, long body);

	private static native void nNewtonWorldUnfreezeBody(long newtonWorld, long body);

	private static native void nNewtonWorldForEachBodyDo(long newtonWorld,
			INewtonBodyIterator callback);

	private static native void nNewtonWorldForEachBodyInAABBDo(long newtonWorld,
			FloatBuffer minPoint, FloatBuffer maxPoint, INewtonBodyIterator callback);

	private static native void nNewtonWorldSetUserData(long newtonWorld, Object userData);

	private static native Object nNewtonWorldGetUserData(long newtonWorld);

	private static native int nNewtonWorldGetVersion(long newtonWorld);

	private static native void nNewtonWorldRayCast(long newtonWorld, FloatBuffer startPoint,
			FloatBuffer endPoint, INewtonWorldRayFilterCallback filter, Object userData);

	/******************** NewtonBase Functions END ********************/

	/******************** Material Functions START ********************/

	private static native int nNewtonMaterialGetDefaultGroupID(long newtonWorld);

	private static native int nNewtonMaterialCreateGroupID(long newtonWorld);

	private static native void nNewtonMaterialDestroyAllGroupID(long newtonWorld);

	private static native void nNewtonMaterialSetDefaultSoftness(long newtonWorld, int id0, int id1,
			float value);

	private static native void nNewtonMaterialSetDefaultElasticity(long newtonWorld, int id0, int id1,
			float elasticCoef);

	private static native void nNewtonMaterialSetDefaultCollidable(long newtonWorld, int id0, int id1,
			int state);

	private static native void nNewtonMaterialSetContinuousCollisionMode(long newtonWorld, int id0,
			int id1, int state);

	private static native void nNewtonMaterialSetDefaultFriction(long newtonWorld, int id0, int id1,
			float staticFriction, float kineticFriction);

	private static native void nNewtonMaterialSetCollisionCallback(long newtonWorld, int id0, int id1,
			Object userData, INewtonContactBegin begin, INewtonContactProcess process,
			INewtonContactEnd end);

	private static native Object nNewtonMaterialGetUserData(long newtonWorld, int id0, int id1);

	private static native void nNewtonMaterialDisableContact(long material);

	private static native float nNewtonMaterialGetCurrentTimestep(long material);

	private static native Object nNewtonMaterialGetMaterialPairUserData(long material);

	private static native int nNewtonMaterialGetContactFaceAttribute(long material);

	private static native int nNewtonMaterialGetBodyCollisionID(long material, long body);

	private static native float nNewtonMaterialGetContactNormalSpeed(long material, long contactlHandle);

	private static native void nNewtonMaterialGetContactForce(long material, FloatBuffer force);

	private static native void nNewtonMaterialGetContactPositionAndNormal(long material,
			FloatBuffer posit, FloatBuffer normal);

	private static native void nNewtonMaterialGetContactTangentDirections(long material,
			FloatBuffer dir0, FloatBuffer dir);

	private static native float nNewtonMaterialGetContactTangentSpeed(long material,
			long contactlHandle, int index);

	private static native void nNewtonMaterialSetContactSoftness(long material, float softness);

	private static native void nNewtonMaterialSetContactElasticity(long material, float restitution);

	private static native void nNewtonMaterialSetContactFrictionState(long material, int state,
			int index);

	private static native void nNewtonMaterialSetContactStaticFrictionCoef(long material, float coef,
			int index);

	private static native void nNewtonMaterialSetContactKineticFrictionCoef(long material,
			float coef, int index);

	private static native void nNewtonMaterialSetContactNormalAcceleration(long material, float accel);

	private static native void nNewtonMaterialSetContactNormalDirection(long material,
			FloatBuffer directionVector);

	private static native void nNewtonMaterialSetContactTangentAcceleration(long material,
			float accel, int index);

	private static native void nNewtonMaterialContactRotateTangentDirections(long material,
			FloatBuffer directionVector);

	/******************** Material Functions END ********************/

	/******************** Collision Functions START ********************/

	private static native long nNewtonCreateNull(long newtonWorld);

	private static native long nNewtonCreateSphere(long newtonWorld, float radiusX, float radiusY,
			float radiusZ, FloatBuffer offsetMatrix);

	private static native long nNewtonCreateBox(long newtonWorld, float dx, float dy, float dz,
			FloatBuffer offsetMatrix);

	private static native long nNewtonCreateCone(long newtonWorld, float radius, float height,
			FloatBuffer offsetMatrix);

	private static native long nNewtonCreateCapsule(long newtonWorld, float radius, float height,
			FloatBuffer offsetMatrix);

	private static native long nNewtonCreateCylinder(long newtonWorld, float radius, float height,
			FloatBuffer offsetMatrix);

	private static native long nNewtonCreateChamferCylinder(long newtonWorld, float radius,
			float height, FloatBuffer offsetMatrix);

	private static native long nNewtonCreateConvexHull(long newtonWorld, int count,
			FloatBuffer vertexCloud, int strideInBytes, FloatBuffer offsetMatrix);

	private static native long nNewtonCreateConvexHullModifier(long newtonWorld, long convexHullCollision);

	private static native void nNewtonConvexHullModifierGetMatrix(long convexHullCollision,
			FloatBuffer matrix);

	private static native void nNewtonConvexHullModifierSetMatrix(long convexHullCollision,
			FloatBuffer matrix);

	private static native void nNewtonConvexCollisionSetUserID(long convexCollision, int id);

	private static native int nNewtonConvexCollisionGetUserID(long convexCollision);

	private static native float nNewtonConvexCollisionCalculateVolume(long convexCollision);

	private static native void nNewtonConvexCollisionCalculateInertialMatrix(long convexCollision,
			FloatBuffer inertia, FloatBuffer origin);

	private static native void nNewtonCollisionMakeUnique(long newtonWorld, long collision);

	private static native void nNewtonReleaseCollision(long newtonWorld, long collision);

	/**
	 * This is the only native that takes a LongBuffer. It receives the flipped buffer of primitive
	 * addresses built in NewtonCreateCompoundCollision.
	 */
	private static native long nNewtonCreateCompoundCollision(long newtonWorld, int count,
			LongBuffer collisionPrimitiveArray);

	private static native long nNewtonCreateUserMeshCollision(long newtonWorld, FloatBuffer minBox,
			FloatBuffer maxBox, Object userData, INewtonUserMeshCollisionCollideCallback collideCallback,
			INewtonUserMeshCollisionRayHitCallback rayHitCallback,
			INewtonUserMeshCollisionDestroyCallback destroyCallback);

	private static native long nNewtonCreateTreeCollision(long newtonWorld,
			INewtonTreeCollisionCallback userCallback);

	private static native void nNewtonTreeCollisionBeginBuild(long treeCollision);

	private static native void nNewtonTreeCollisionAddFace(long treeCollision, int vertexCount,
			FloatBuffer vertexPtr, int strideInBytes, int faceAttribute);

	private static native void nNewtonTreeCollisionEndBuild(long treeCollision, int optimize);

	private static native void nNewtonTreeCollisionSerialize(long treeCollision,
			INewtonSerialize serializeFunction, Object serializeHandle);

	private static native long nNewtonCreateTreeCollisionFromSerialization(long newtonWorld,
			INewtonTreeCollisionCallback userCallback, INewtonDeserialize deserializeFunction,
			Object serializeHandle);

	private static native int nNewtonTreeCollisionGetFaceAtribute(long treeCollision,
			IntBuffer faceIndexArray);

	private static native void nNewtonTreeCollisionSetFaceAtribute(long treeCollision,
			IntBuffer faceIndexArray, int attribute);

	private static native int nNewtonCollisionPointDistance(long newtonWorld, FloatBuffer point,
			long collision, FloatBuffer matrix, FloatBuffer contact, FloatBuffer normal);

	private static native int nNewtonCollisionClosestPoint(long newtonWorld, long collisionA,
			FloatBuffer matrixA, long collisionB, FloatBuffer matrixB, FloatBuffer contactA,
			FloatBuffer contactB, FloatBuffer normalAB);

	private static native int nNewtonCollisionCollide(long newtonWorld, int maxSize, long collisionA,
			FloatBuffer matrixA, long collisionB, FloatBuffer matrixB, FloatBuffer contacts,
			FloatBuffer normals, FloatBuffer penetration);

	private static native int nNewtonCollisionCollideContinue(long newtonWorld, int maxSize,
			float timestap, long collisionA, FloatBuffer matrixA, FloatBuffer velocA,
			FloatBuffer omegaA, long collisionB, FloatBuffer matrixB, FloatBuffer velocB,
			FloatBuffer omegaB, FloatBuffer timeOfImpact, FloatBuffer contacts, FloatBuffer normals,
			FloatBuffer penetration);

	private static native float nNewtonCollisionRayCast(long collision, FloatBuffer startPoint,
			FloatBuffer endPoint, FloatBuffer normals, IntBuffer attribute);

	private static native void nNewtonCollisionCalculateAABB(long collision, FloatBuffer matrix,
			FloatBuffer minPoint, FloatBuffer maxPoint);

	private static native void nNewtonGetEulerAngle(FloatBuffer matrix, FloatBuffer eulersAngles);

	private static native void nNewtonSetEulerAngle(FloatBuffer eulersAngles, FloatBuffer matrix);

	/******************** Collision Functions END ********************/

	/******************** Body Functions START ********************/

	private static native long nNewtonCreateBody(long newtonWorld, long collision);

	private static native void nNewtonDestroyBody(long newtonWorld, long body);

	private static native void nNewtonBodyAddForce(long body, FloatBuffer force);

	private static native void nNewtonBodyAddTorque(long body, FloatBuffer torque);

	private static native void nNewtonBodySetMatrix(long body, FloatBuffer matrix);

	private static native void nNewtonBodySetMatrixRecursive(long body, FloatBuffer matrix);

	private static native void nNewtonBodySetMassMatrix(long body, float mass, float Ixx, float Iyy,
			float Izz);

	private static native void nNewtonBodySetMaterialGroupID(long body, int id);

	private static native void nNewtonBodySetContinuousCollisionMode(long body, int state);

	private static native void nNewtonBodySetJointRecursiveCollision(long body, int state);

	private static native void nNewtonBodySetOmega(long body, FloatBuffer omega);

	private static native void nNewtonBodySetVelocity(long body, FloatBuffer velocity);

	private static native void nNewtonBodySetForce(long body, FloatBuffer force);

	private static native void nNewtonBodySetTorque(long body, FloatBuffer torque);

	private static native void nNewtonBodySetCentreOfMass(long body, FloatBuffer com);

	private static native void nNewtonBodySetLinearDamping(long body, float linearDamp);

	private static native void nNewtonBodySetAngularDamping(long body, FloatBuffer angularDamp);

	private static native void nNewtonBodySetUserData(long body, Object userData);

	private static native void nNewtonBodyCoriolisForcesMode(long body, int mode);

	private static native void nNewtonBodySetCollision(long body, long collision);

	private static native void nNewtonBodySetAutoFreeze(long body, int state);

	private static native void nNewtonBodySetFreezeTreshold(long body, float freezeSpeed2,
			float freezeOmega2, int framesCount);

	private static native void
			nNewtonBodySetTransformCallback(long body, INewtonSetTransform callback);

	private static native void nNewtonBodySetDestructorCallback(long body,
			INewtonBodyDestructor callback);

	private static native void nNewtonBodySetAutoactiveCallback(long body,
			INewtonBodyActivationState callback);

	private static native void nNewtonBodySetForceAndTorqueCallback(long body,
			INewtonApplyForceAndTorque callback);

	/**
	 * Returns a Java object rather than a long, so the native side itself decides which callback
	 * object comes back.
	 */
	private static native INewtonApplyForceAndTorque nNewtonBodyGetForceAndTorqueCallback(long body);

	private static native Object nNewtonBodyGetUserData(long body);

	/**
	 * Returns a raw address, which the public wrapper turns into a new NewtonWorld.
	 */
	private static native long nNewtonBodyGetWorld(long body);

	private static native long nNewtonBodyGetCollision(long body);

	private static native int nNewtonBodyGetMaterialGroupID(long body);

	private static native int nNewtonBodyGetContinuousCollisionMode(long body);

	private static native int nNewtonBodyGetJointRecursiveCollision(long body);

	private static native void nNewtonBodyGetMatrix(long body, FloatBuffer matrix);

	private static native void nNewtonBodyGetMassMatrix(long body, FloatBuffer massIxxIyyIzz);

	private static native void nNewtonBodyGetInvMass(long body, FloatBuffer InvMassIxxIyyIzz);

	private static native void nNewtonBodyGetOmega(long body, FloatBuffer vector);

	private static native void nNewtonBodyGetVelocity(long body, FloatBuffer vector);

	private static native void nNewtonBodyGetForce(long body, FloatBuffer vector);

	private static native void nNewtonBodyGetTorque(long body, FloatBuffer vector);

	private static native void nNewtonBodyGetCentreOfMass(long body, FloatBuffer com);

	private static native int nNewtonBodyGetSleepingState(long body);

	private static native int nNewtonBodyGetAutoFreeze(long body);

	private static native float nNewtonBodyGetLinearDamping(long body);

	private static native void nNewtonBodyGetAngularDamping(long body, FloatBuffer vector);

	private static native void nNewtonBodyGetAABB(long body, FloatBuffer minPoint, FloatBuffer maxPoint);

	private static native void nNewtonBodyGetFreezeTreshold(long body, FloatBuffer freezeSpeed2,
			FloatBuffer freezeOmega2);

	private static native void nNewtonBodyAddBuoyancyForce(long body, float fluidDensity,
			float fluidLinearViscosity, float fluidAngularViscosity, FloatBuffer gravityVector,
			INewtonGetBuoyancyPlane buoyancyPlane, Object context);

	private static native void nNewtonBodyForEachPolygonDo(long body,
			INewtonCollisionIterator callback);

	private static native void nNewtonAddBodyImpulse(long body, FloatBuffer pointDeltaVeloc,
			FloatBuffer pointPosit);

	/******************** Body Functions END ********************/

	/******************** Constraint Functions START ********************/

	private static native Object nNewtonJointGetUserData(long joint);

	private static native void nNewtonJointSetUserData(long joint, Object userData);

	private static native int nNewtonJointGetCollisionState(long joint);

	private static native void nNewtonJointSetCollisionState(long joint, int state);

	private static native float nNewtonJointGetStiffness(long joint);

	private static native void nNewtonJointSetStiffness(long joint, float stiffness);

	/**
	 * Receives the addresses before the wrapper zeroes the joint's _address, so it always sees the
	 * original value.
	 */
	private static native void nNewtonDestroyJoint(long newtonWorld, long joint);

	private static native void nNewtonJointSetDestructor(long joint,
			INewtonConstraintDestructor destructor);

	/******************** Ball And Socket Functions START ********************/

	private static native long nNewtonConstraintCreateBall(long newtonWorld, FloatBuffer pivotPoint,
			long child, long parent);

	/**
	 * Callback setters cross the boundary with the interface object itself, not an address.
	 */
	private static native void nNewtonBallSetUserCallback(long ball, INewtonBallCallBack callback);

	private static native void nNewtonBallGetJointAngle(long ball, FloatBuffer angle);

	private static native void nNewtonBallGetJointOmega(long ball, FloatBuffer omega);

	private static native void nNewtonBallGetJointForce(long ball, FloatBuffer force);

	private static native void nNewtonBallSetConeLimits(long ball, FloatBuffer pin, float maxConeAngle,
			float maxTwistAngle);

	/******************** Ball And Socket Functions END ********************/

	/******************** Hinge Functions START ********************/

	private static native long nNewtonConstraintCreateHinge(long newtonWorld, FloatBuffer pivotPoint,
			FloatBuffer pinDir, long child, long parent);

	private static native void nNewtonHingeSetUserCallback(long hinge, INewtonHingeCallBack callback);

	private static native float nNewtonHingeGetJointAngle(long hinge);

	private static native float nNewtonHingeGetJointOmega(long hinge);

	private static native void nNewtonHingeGetJointForce(long hinge, FloatBuffer force);

	private static native float nNewtonHingeCalculateStopAlpha(long hinge,
			NewtonHingeSliderUpdateDesc desc, float angle);

	/******************** Hinge Functions END ********************/

	/******************** Slider Functions START ********************/

	private static native long nNewtonConstraintCreateSlider(long newtonWorld, FloatBuffer pivotPoint,
			FloatBuffer pinDir, long child, long parent);

	private static native void nNewtonSliderSetUserCallback(long slider, INewtonSliderCallBack callback);

	private static native float nNewtonSliderGetJointPosit(long slider);

	private static native float nNewtonSliderGetJointVeloc(long slider);

	private static native void nNewtonSliderGetJointForce(long slider, FloatBuffer force);

	private static native float nNewtonSliderCalculateStopAccel(long slider,
			NewtonHingeSliderUpdateDesc desc, float position);

	/******************** Slider Functions END ********************/

	/******************** Corkscrew Functions START ********************/

	private static native long nNewtonConstraintCreateCorkscrew(long newtonWorld,
			FloatBuffer pivotPoint, FloatBuffer pinDir, long child, long parent);

	private static native void nNewtonCorkscrewSetUserCallback(long corkscrew,
			INewtonCorkscrewCallBack callback);

	private static native float nNewtonCorkscrewGetJointPosit(long corkscrew);

	private static native float nNewtonCorkscrewGetJointAngle(long corkscrew);

	private static native float nNewtonCorkscrewGetJointVeloc(long corkscrew);

	private static native float nNewtonCorkscrewGetJointOmega(long corkscrew);

	private static native void nNewtonCorkscrewGetJointForce(long corkscrew, FloatBuffer force);

	private static native float nNewtonCorkscrewCalculateStopAlpha(long corkscrew,
			NewtonHingeSliderUpdateDesc desc, float angle);

	private static native float nNewtonCorkscrewCalculateStopAccel(long corkscrew,
			NewtonHingeSliderUpdateDesc desc, float position);

	/******************** Corkscrew Functions END ********************/

	/******************** Universal Functions START ********************/

	private static native long nNewtonConstraintCreateUniversal(long newtonWorld,
			FloatBuffer pivotPoint, FloatBuffer pinDir0, FloatBuffer pinDir1, long child, long parent);

	private static native void nNewtonUniversalSetUserCallback(long universal,
			INewtonUniversalCallBack callback);

	private static native float nNewtonUniversalGetJointAngle0(long universal);

	private static native float nNewtonUniversalGetJointAngle1(long universal);

	private static native float nNewtonUniversalGetJointOmega0(long universal);

	private static native float nNewtonUniversalGetJointOmega1(long universal);

	private static native void nNewtonUniversalGetJointForce(long universal, FloatBuffer force);

	private static native float nNewtonUniversalCalculateStopAlpha0(long universal,
			NewtonHingeSliderUpdateDesc desc, float angle);

	private static native float nNewtonUniversalCalculateStopAlpha1(long universal,
			NewtonHingeSliderUpdateDesc desc, float angle);

	/******************** Universal Functions END ********************/

	/******************** Up Vector Functions START ********************/

	private static native long nNewtonConstraintCreateUpVector(long newtonWorld, FloatBuffer pinDir,
			long body);

	private static native void nNewtonUpVectorGetPin(long upVector, FloatBuffer pin);

	private static native void nNewtonUpVectorSetPin(long upVector, FloatBuffer pin);

	/******************** Up Vector Functions END ********************/

	/******************** User Bilateral Functions START ********************/

	private static native long nNewtonConstraintCreateUserJoint(long newtonWorld, int maxDOF,
			INewtonUserBilateralCallBack callback, long child, long parent);

	private static native void nNewtonUserJointAddLinearRow(long joint, FloatBuffer pivot0,
			FloatBuffer pivot1, FloatBuffer dir);

	private static native void nNewtonUserJointAddAngularRow(long joint, float relativeAngle,
			FloatBuffer dir);

	private static native void nNewtonUserJointAddGeneralRow(long joint, FloatBuffer jacobian0,
			FloatBuffer jacobian1);

	private static native void nNewtonUserJointSetRowMinimumFriction(long joint, float friction);

	private static native void nNewtonUserJointSetRowMaximumFriction(long joint, float friction);

	private static native void nNewtonUserJointSetRowAcceleration(long joint, float acceleration);

	private static native void nNewtonUserJointSetRowSpringDamperAcceleration(long joint,
			float springK, float springD);

	private static native void nNewtonUserJointSetRowStiffness(long joint, float stiffness);

	private static native float nNewtonUserJointGetRowForce(long joint, int row);

	/******************** User Bilateral Functions END ********************/

	/******************** RagDoll Functions START ********************/

	private static native long nNewtonCreateRagDoll(long newtonWorld);

	/**
	 * Paired with NewtonDestroyRagDoll, which clears only the ragdoll wrapper after this returns.
	 */
	private static native void nNewtonDestroyRagDoll(long newtonWorld, long ragDoll);

	private static native void nNewtonRagDollBegin(long ragDoll);

	private static native void nNewtonRagDollEnd(long ragDoll);

	private static native long nNewtonRagDollFindBone(long ragDoll, int id);

	private static native void nNewtonRagDollSetForceAndTorqueCallback(long ragDoll,
			INewtonApplyForceAndTorque callback);

	private static native void nNewtonRagDollSetTransformCallback(long ragDoll,
			INewtonSetRagDollTransform callback);

	/**
	 * The parent arrives here as 0 when the public wrapper got a null parent bone.
	 */
	private static native long nNewtonRagDollAddBone(long ragDoll, long parent, Object userData,
			float mass, FloatBuffer matrix, long boneCollision, FloatBuffer size);

	private static native Object nNewtonRagDollBoneGetUserData(long bone);

	private static native long nNewtonRagDollBoneGetBody(long bone);

	private static native void nNewtonRagDollBoneSetID(long bone, int id);

	private static native void nNewtonRagDollBoneSetLimits(long bone, FloatBuffer coneDir,
			float minConeAngle, float maxConeAngle, float maxTwistAngle, FloatBuffer bilateralConeDir,
			float negativeBilateralConeAngle, float positiveBilateralConeAngle);

	private static native void nNewtonRagDollBoneGetLocalMatrix(long bone, FloatBuffer matrix);

	private static native void nNewtonRagDollBoneGetGlobalMatrix(long bone, FloatBuffer matrix);

	/******************** RagDoll Functions END ********************/

	/******************** Vehicle Functions START ********************/

	private static native long nNewtonConstraintCreateVehicle(long newtonWorld, FloatBuffer upDir,
			long body);

	private static native void nNewtonVehicleReset(long vehicle);

	private static native void nNewtonVehicleSetTireCallback(long vehicle,
			INewtonVehicleTireUpdate update);

	private static native long nNewtonVehicleAddTire(long vehicle, FloatBuffer localMatrix,
			FloatBuffer pin, float mass, float width, float radius, float suspesionShock,
			float suspesionSpring, float suspesionLength, Object userData, int collisionID);

	private static native void nNewtonVehicleRemoveTire(long vehicle, long tireId);

	private static native long nNewtonVehicleGetFirstTireID(long vehicle);

	/**
	 * Takes the previous tire's address and returns the next one as a long, which the wrapper
	 * boxes into a new NewtonVehicleTireID.
	 */
	private static native long nNewtonVehicleGetNextTireID(long vehicle, long tireId);

	private static native int nNewtonVehicleTireIsAirBorne(long vehicle, long tireId);

	private static native int nNewtonVehicleTireLostSideGrip(long vehicle, long tireId);

	private static native int nNewtonVehicleTireLostTraction(long vehicle, long tireId);

	private static native Object nNewtonVehicleGetTireUserData(long vehicle, long tireId);

	private static native float nNewtonVehicleGetTireOmega(long vehicle, long tireId);

	private static native float nNewtonVehicleGetTireNormalLoad(long vehicle, long tireId);

	private static native float nNewtonVehicleGetTireSteerAngle(long vehicle, long tireId);

	private static native float nNewtonVehicleGetTireLateralSpeed(long vehicle, long tireId);

	private static native float nNewtonVehicleGetTireLongitudinalSpeed(long vehicle, long tireId);

	private static native void nNewtonVehicleGetTireMatrix(long vehicle, long tireId,
			FloatBuffer matrix);

	private static native void nNewtonVehicleSetTireTorque(long vehicle, long tireId, float torque);

	private static native void nNewtonVehicleSetTireSteerAngle(long vehicle, long tireId, float angle);

	private static native void nNewtonVehicleSetTireMaxSideSleepSpeed(long vehicle, long tireId,
			float speed);

	private static native void nNewtonVehicleSetTireSideSleepCoeficient(long vehicle, long tireId,
			float coeficient);

	private static native void nNewtonVehicleSetTireMaxLongitudinalSlideSpeed(long vehicle,
			long tireId, float speed);

	private static native void nNewtonVehicleSetTireLongitudinalSlideCoeficient(long vehicle,
			long tireId, float coeficient);

	private static native float nNewtonVehicleTireCalculateMaxBrakeAcceleration(long vehicle,
			long tireId);

	/**
	 * The last native in the class. It is reached only through
	 * NewtonVehicleTireSetBrakeAcceleration, which forwards both floats unchanged.
	 */
	private static native void nNewtonVehicleTireSetBrakeAcceleration(long vehicle, long tireId,
			float accelaration, float torqueLimit);

	/******************** Vehicle Functions END ********************/

	/* ************************************** Native Functions END **************************************** */
}
