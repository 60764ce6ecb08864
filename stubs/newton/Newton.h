/*
 * Newton.h: the C API of the Newton physics engine 1.x as the Java binding org.altaria.AltaRia
 * mirrors it, written from the Java signatures. It is built with Newton.c beside it, a plain
 * stand-in for the engine, not the engine. Each callback takes the parameters that its Java
 * interface has and no more. Matrices are 16 floats, column-major, the position at 12, 13, 14.
 */
#ifndef NEWTON_H
#define NEWTON_H

#ifdef __cplusplus
extern "C" {
#endif

typedef struct NewtonWorld NewtonWorld;
typedef struct NewtonBody NewtonBody;
typedef struct NewtonCollision NewtonCollision;
typedef struct NewtonJoint NewtonJoint;
typedef struct NewtonMaterial NewtonMaterial;
typedef struct NewtonContact NewtonContact;
typedef struct NewtonRagDoll NewtonRagDoll;
typedef struct NewtonRagDollBone NewtonRagDollBone;

typedef struct NewtonHingeSliderUpdateDesc {
	float m_accel, m_minFriction, m_maxFriction, m_timestep;
} NewtonHingeSliderUpdateDesc;

typedef struct NewtonUserMeshCollisionCollideDesc {
	float m_boxP0[4], m_boxP1[4];
	void *m_userData;
	int m_faceCount;
	float *m_vertex;
	int m_vertexStrideInBytes;
	int *m_userAttribute, *m_faceIndexCount, *m_faceVertexIndex;
	NewtonBody *m_objBody, *m_polySoupBody;
} NewtonUserMeshCollisionCollideDesc;

typedef struct NewtonUserMeshCollisionRayHitDesc {
	float m_p0[4], m_p1[4], m_normalOut[4];
	int m_userIdOut;
	void *m_userData;
} NewtonUserMeshCollisionRayHitDesc;

typedef void *(*NewtonAllocMemory)(int sizeInBytes);
typedef void (*NewtonFreeMemory)(void *ptr, int sizeInBytes);
typedef void (*NewtonSerialize)(void *serializeHandle, void *buffer, int size);
typedef void (*NewtonDeserialize)(void *serializeHandle, void *buffer, int size);
typedef void (*NewtonBodyLeaveWorld)(NewtonBody *body);
typedef void (*NewtonBodyIterator)(NewtonBody *body);
typedef float (*NewtonWorldRayFilterCallback)(NewtonBody *body, float *hitNormal, int collisionID, void *userData, float intersectParam);
typedef int (*NewtonContactBegin)(NewtonMaterial *material, NewtonBody *body0, NewtonBody *body1);
typedef int (*NewtonContactProcess)(NewtonMaterial *material, NewtonContact *contact);
typedef void (*NewtonContactEnd)(NewtonMaterial *material);
typedef void (*NewtonTreeCollisionCallback)(NewtonBody *bodyWithTreeCollision, NewtonBody *body, float *vertex, int vertexstrideInBytes, int indexCount, int *indexArray);
typedef void (*NewtonUserMeshCollisionCollideCallback)(NewtonUserMeshCollisionCollideDesc *desc);
typedef float (*NewtonUserMeshCollisionRayHitCallback)(NewtonUserMeshCollisionRayHitDesc *desc);
typedef void (*NewtonUserMeshCollisionDestroyCallback)(void *userData);
typedef void (*NewtonCollisionIterator)(NewtonBody *body, int vertexCount, float *faceArray, int faceId);
typedef void (*NewtonApplyForceAndTorque)(NewtonBody *body);
typedef void (*NewtonSetTransform)(NewtonBody *body, float *matrix);
typedef void (*NewtonBodyDestructor)(NewtonBody *body);
typedef void (*NewtonBodyActivationState)(NewtonBody *body, int state);
typedef int (*NewtonGetBuoyancyPlane)(int collisionID, void *context, float *globalSpaceMatrix, float *globalSpacePlane);
typedef void (*NewtonConstraintDestructor)(NewtonJoint *joint);
typedef void (*NewtonBallCallBack)(NewtonJoint *ball);
/* The joint callbacks return which degree of freedom takes desc->m_accel: any non-zero value for
 * the hinge and the slider; bit 0 (along the pin) and bit 1 (about it) for the corkscrew; bit 0
 * (about pin 0) and bit 1 (about pin 1) for the universal joint. */
typedef int (*NewtonHingeCallBack)(NewtonJoint *hinge, NewtonHingeSliderUpdateDesc *desc);
typedef int (*NewtonSliderCallBack)(NewtonJoint *slider, NewtonHingeSliderUpdateDesc *desc);
typedef int (*NewtonCorkscrewCallBack)(NewtonJoint *corkscrew, NewtonHingeSliderUpdateDesc *desc);
typedef int (*NewtonUniversalCallBack)(NewtonJoint *universal, NewtonHingeSliderUpdateDesc *desc);
typedef void (*NewtonUserBilateralCallBack)(NewtonJoint *userJoint);
typedef void (*NewtonSetRagDollTransform)(NewtonRagDollBone *bone);
typedef void (*NewtonVehicleTireUpdate)(NewtonJoint *vehicle);

/* World */
NewtonWorld *NewtonCreate(NewtonAllocMemory malloc, NewtonFreeMemory mfree);
void NewtonDestroy(NewtonWorld *newtonWorld);
void NewtonDestroyAllBodies(NewtonWorld *newtonWorld);
void NewtonUpdate(NewtonWorld *newtonWorld, float timestep);
void NewtonSetPlatformArchitecture(NewtonWorld *newtonWorld, int mode);
void NewtonSetSolverModel(NewtonWorld *newtonWorld, int model);
void NewtonSetFrictionModel(NewtonWorld *newtonWorld, int model);
float NewtonGetTimeStep(NewtonWorld *newtonWorld);
void NewtonSetMinimumFrameRate(NewtonWorld *newtonWorld, float frameRate);
void NewtonSetBodyLeaveWorldEvent(NewtonWorld *newtonWorld, NewtonBodyLeaveWorld callback);
void NewtonSetWorldSize(NewtonWorld *newtonWorld, float *minPoint, float *maxPoint);
void NewtonWorldFreezeBody(NewtonWorld *newtonWorld, NewtonBody *body);
void NewtonWorldUnfreezeBody(NewtonWorld *newtonWorld, NewtonBody *body);
void NewtonWorldForEachBodyDo(NewtonWorld *newtonWorld, NewtonBodyIterator callback);
void NewtonWorldForEachBodyInAABBDo(NewtonWorld *newtonWorld, float *minPoint, float *maxPoint, NewtonBodyIterator callback);
void NewtonWorldSetUserData(NewtonWorld *newtonWorld, void *userData);
void *NewtonWorldGetUserData(NewtonWorld *newtonWorld);
int NewtonWorldGetVersion(NewtonWorld *newtonWorld);
void NewtonWorldRayCast(NewtonWorld *newtonWorld, float *startPoint, float *endPoint, NewtonWorldRayFilterCallback filter, void *userData);

/* Materials */
int NewtonMaterialGetDefaultGroupID(NewtonWorld *newtonWorld);
int NewtonMaterialCreateGroupID(NewtonWorld *newtonWorld);
void NewtonMaterialDestroyAllGroupID(NewtonWorld *newtonWorld);
void NewtonMaterialSetDefaultSoftness(NewtonWorld *newtonWorld, int id0, int id1, float value);
void NewtonMaterialSetDefaultElasticity(NewtonWorld *newtonWorld, int id0, int id1, float elasticCoef);
void NewtonMaterialSetDefaultCollidable(NewtonWorld *newtonWorld, int id0, int id1, int state);
void NewtonMaterialSetContinuousCollisionMode(NewtonWorld *newtonWorld, int id0, int id1, int state);
void NewtonMaterialSetDefaultFriction(NewtonWorld *newtonWorld, int id0, int id1, float staticFriction, float kineticFriction);
void NewtonMaterialSetCollisionCallback(NewtonWorld *newtonWorld, int id0, int id1, void *userData, NewtonContactBegin begin, NewtonContactProcess process, NewtonContactEnd end);
void *NewtonMaterialGetUserData(NewtonWorld *newtonWorld, int id0, int id1);
void NewtonMaterialDisableContact(NewtonMaterial *material);
float NewtonMaterialGetCurrentTimestep(NewtonMaterial *material);
void *NewtonMaterialGetMaterialPairUserData(NewtonMaterial *material);
int NewtonMaterialGetContactFaceAttribute(NewtonMaterial *material);
int NewtonMaterialGetBodyCollisionID(NewtonMaterial *material, NewtonBody *body);
float NewtonMaterialGetContactNormalSpeed(NewtonMaterial *material, NewtonContact *contactlHandle);
void NewtonMaterialGetContactForce(NewtonMaterial *material, float *force);
void NewtonMaterialGetContactPositionAndNormal(NewtonMaterial *material, float *posit, float *normal);
void NewtonMaterialGetContactTangentDirections(NewtonMaterial *material, float *dir0, float *dir);
float NewtonMaterialGetContactTangentSpeed(NewtonMaterial *material, NewtonContact *contactlHandle, int index);
void NewtonMaterialSetContactSoftness(NewtonMaterial *material, float softness);
void NewtonMaterialSetContactElasticity(NewtonMaterial *material, float restitution);
void NewtonMaterialSetContactFrictionState(NewtonMaterial *material, int state, int index);
void NewtonMaterialSetContactStaticFrictionCoef(NewtonMaterial *material, float coef, int index);
void NewtonMaterialSetContactKineticFrictionCoef(NewtonMaterial *material, float coef, int index);
void NewtonMaterialSetContactNormalAcceleration(NewtonMaterial *material, float accel);
void NewtonMaterialSetContactNormalDirection(NewtonMaterial *material, float *directionVector);
void NewtonMaterialSetContactTangentAcceleration(NewtonMaterial *material, float accel, int index);
void NewtonMaterialContactRotateTangentDirections(NewtonMaterial *material, float *directionVector);

/* Collision shapes and queries */
NewtonCollision *NewtonCreateNull(NewtonWorld *newtonWorld);
NewtonCollision *NewtonCreateSphere(NewtonWorld *newtonWorld, float radiusX, float radiusY, float radiusZ, float *offsetMatrix);
NewtonCollision *NewtonCreateBox(NewtonWorld *newtonWorld, float dx, float dy, float dz, float *offsetMatrix);
NewtonCollision *NewtonCreateCone(NewtonWorld *newtonWorld, float radius, float height, float *offsetMatrix);
NewtonCollision *NewtonCreateCapsule(NewtonWorld *newtonWorld, float radius, float height, float *offsetMatrix);
NewtonCollision *NewtonCreateCylinder(NewtonWorld *newtonWorld, float radius, float height, float *offsetMatrix);
NewtonCollision *NewtonCreateChamferCylinder(NewtonWorld *newtonWorld, float radius, float height, float *offsetMatrix);
NewtonCollision *NewtonCreateConvexHull(NewtonWorld *newtonWorld, int count, float *vertexCloud, int strideInBytes, float *offsetMatrix);
NewtonCollision *NewtonCreateConvexHullModifier(NewtonWorld *newtonWorld, NewtonCollision *convexHullCollision);
void NewtonConvexHullModifierGetMatrix(NewtonCollision *convexHullCollision, float *matrix);
void NewtonConvexHullModifierSetMatrix(NewtonCollision *convexHullCollision, float *matrix);
void NewtonConvexCollisionSetUserID(NewtonCollision *convexCollision, int id);
int NewtonConvexCollisionGetUserID(NewtonCollision *convexCollision);
float NewtonConvexCollisionCalculateVolume(NewtonCollision *convexCollision);
void NewtonConvexCollisionCalculateInertialMatrix(NewtonCollision *convexCollision, float *inertia, float *origin);
void NewtonCollisionMakeUnique(NewtonWorld *newtonWorld, NewtonCollision *collision);
void NewtonReleaseCollision(NewtonWorld *newtonWorld, NewtonCollision *collision);
NewtonCollision *NewtonCreateCompoundCollision(NewtonWorld *newtonWorld, int count, NewtonCollision **collisionPrimitiveArray);
NewtonCollision *NewtonCreateUserMeshCollision(NewtonWorld *newtonWorld, float *minBox, float *maxBox, void *userData, NewtonUserMeshCollisionCollideCallback collideCallback, NewtonUserMeshCollisionRayHitCallback rayHitCallback, NewtonUserMeshCollisionDestroyCallback destroyCallback);
NewtonCollision *NewtonCreateTreeCollision(NewtonWorld *newtonWorld, NewtonTreeCollisionCallback userCallback);
void NewtonTreeCollisionBeginBuild(NewtonCollision *treeCollision);
void NewtonTreeCollisionAddFace(NewtonCollision *treeCollision, int vertexCount, float *vertexPtr, int strideInBytes, int faceAttribute);
void NewtonTreeCollisionEndBuild(NewtonCollision *treeCollision, int optimize);
void NewtonTreeCollisionSerialize(NewtonCollision *treeCollision, NewtonSerialize serializeFunction, void *serializeHandle);
NewtonCollision *NewtonCreateTreeCollisionFromSerialization(NewtonWorld *newtonWorld, NewtonTreeCollisionCallback userCallback, NewtonDeserialize deserializeFunction, void *serializeHandle);
int NewtonTreeCollisionGetFaceAtribute(NewtonCollision *treeCollision, int *faceIndexArray);
void NewtonTreeCollisionSetFaceAtribute(NewtonCollision *treeCollision, int *faceIndexArray, int attribute);
int NewtonCollisionPointDistance(NewtonWorld *newtonWorld, float *point, NewtonCollision *collision, float *matrix, float *contact, float *normal);
int NewtonCollisionClosestPoint(NewtonWorld *newtonWorld, NewtonCollision *collisionA, float *matrixA, NewtonCollision *collisionB, float *matrixB, float *contactA, float *contactB, float *normalAB);
int NewtonCollisionCollide(NewtonWorld *newtonWorld, int maxSize, NewtonCollision *collisionA, float *matrixA, NewtonCollision *collisionB, float *matrixB, float *contacts, float *normals, float *penetration);
int NewtonCollisionCollideContinue(NewtonWorld *newtonWorld, int maxSize, float timestap, NewtonCollision *collisionA, float *matrixA, float *velocA, float *omegaA, NewtonCollision *collisionB, float *matrixB, float *velocB, float *omegaB, float *timeOfImpact, float *contacts, float *normals, float *penetration);
float NewtonCollisionRayCast(NewtonCollision *collision, float *startPoint, float *endPoint, float *normals, int *attribute);
void NewtonCollisionCalculateAABB(NewtonCollision *collision, float *matrix, float *minPoint, float *maxPoint);
void NewtonGetEulerAngle(float *matrix, float *eulersAngles);
void NewtonSetEulerAngle(float *eulersAngles, float *matrix);

/* Bodies */
NewtonBody *NewtonCreateBody(NewtonWorld *newtonWorld, NewtonCollision *collision);
void NewtonDestroyBody(NewtonWorld *newtonWorld, NewtonBody *body);
void NewtonBodyAddForce(NewtonBody *body, float *force);
void NewtonBodyAddTorque(NewtonBody *body, float *torque);
void NewtonBodySetMatrix(NewtonBody *body, float *matrix);
void NewtonBodySetMatrixRecursive(NewtonBody *body, float *matrix);
void NewtonBodySetMassMatrix(NewtonBody *body, float mass, float Ixx, float Iyy, float Izz);
void NewtonBodySetMaterialGroupID(NewtonBody *body, int id);
void NewtonBodySetContinuousCollisionMode(NewtonBody *body, int state);
void NewtonBodySetJointRecursiveCollision(NewtonBody *body, int state);
void NewtonBodySetOmega(NewtonBody *body, float *omega);
void NewtonBodySetVelocity(NewtonBody *body, float *velocity);
void NewtonBodySetForce(NewtonBody *body, float *force);
void NewtonBodySetTorque(NewtonBody *body, float *torque);
void NewtonBodySetCentreOfMass(NewtonBody *body, float *com);
void NewtonBodySetLinearDamping(NewtonBody *body, float linearDamp);
void NewtonBodySetAngularDamping(NewtonBody *body, float *angularDamp);
void NewtonBodySetUserData(NewtonBody *body, void *userData);
void NewtonBodyCoriolisForcesMode(NewtonBody *body, int mode);
void NewtonBodySetCollision(NewtonBody *body, NewtonCollision *collision);
void NewtonBodySetAutoFreeze(NewtonBody *body, int state);
void NewtonBodySetFreezeTreshold(NewtonBody *body, float freezeSpeed2, float freezeOmega2, int framesCount);
void NewtonBodySetTransformCallback(NewtonBody *body, NewtonSetTransform callback);
void NewtonBodySetDestructorCallback(NewtonBody *body, NewtonBodyDestructor callback);
void NewtonBodySetAutoactiveCallback(NewtonBody *body, NewtonBodyActivationState callback);
void NewtonBodySetForceAndTorqueCallback(NewtonBody *body, NewtonApplyForceAndTorque callback);
NewtonApplyForceAndTorque NewtonBodyGetForceAndTorqueCallback(NewtonBody *body);
void *NewtonBodyGetUserData(NewtonBody *body);
NewtonWorld *NewtonBodyGetWorld(NewtonBody *body);
NewtonCollision *NewtonBodyGetCollision(NewtonBody *body);
int NewtonBodyGetMaterialGroupID(NewtonBody *body);
int NewtonBodyGetContinuousCollisionMode(NewtonBody *body);
int NewtonBodyGetJointRecursiveCollision(NewtonBody *body);
void NewtonBodyGetMatrix(NewtonBody *body, float *matrix);
void NewtonBodyGetMassMatrix(NewtonBody *body, float *massIxxIyyIzz);
void NewtonBodyGetInvMass(NewtonBody *body, float *InvMassIxxIyyIzz);
void NewtonBodyGetOmega(NewtonBody *body, float *vector);
void NewtonBodyGetVelocity(NewtonBody *body, float *vector);
void NewtonBodyGetForce(NewtonBody *body, float *vector);
void NewtonBodyGetTorque(NewtonBody *body, float *vector);
void NewtonBodyGetCentreOfMass(NewtonBody *body, float *com);
int NewtonBodyGetSleepingState(NewtonBody *body);
int NewtonBodyGetAutoFreeze(NewtonBody *body);
float NewtonBodyGetLinearDamping(NewtonBody *body);
void NewtonBodyGetAngularDamping(NewtonBody *body, float *vector);
void NewtonBodyGetAABB(NewtonBody *body, float *minPoint, float *maxPoint);
void NewtonBodyGetFreezeTreshold(NewtonBody *body, float *freezeSpeed2, float *freezeOmega2);
void NewtonBodyAddBuoyancyForce(NewtonBody *body, float fluidDensity, float fluidLinearViscosity, float fluidAngularViscosity, float *gravityVector, NewtonGetBuoyancyPlane buoyancyPlane, void *context);
void NewtonBodyForEachPolygonDo(NewtonBody *body, NewtonCollisionIterator callback);
void NewtonAddBodyImpulse(NewtonBody *body, float *pointDeltaVeloc, float *pointPosit);

/* Joints */
void *NewtonJointGetUserData(NewtonJoint *joint);
void NewtonJointSetUserData(NewtonJoint *joint, void *userData);
int NewtonJointGetCollisionState(NewtonJoint *joint);
void NewtonJointSetCollisionState(NewtonJoint *joint, int state);
float NewtonJointGetStiffness(NewtonJoint *joint);
void NewtonJointSetStiffness(NewtonJoint *joint, float stiffness);
void NewtonDestroyJoint(NewtonWorld *newtonWorld, NewtonJoint *joint);
void NewtonJointSetDestructor(NewtonJoint *joint, NewtonConstraintDestructor destructor);

/* Ball and socket */
NewtonJoint *NewtonConstraintCreateBall(NewtonWorld *newtonWorld, float *pivotPoint, NewtonBody *child, NewtonBody *parent);
void NewtonBallSetUserCallback(NewtonJoint *ball, NewtonBallCallBack callback);
void NewtonBallGetJointAngle(NewtonJoint *ball, float *angle);
void NewtonBallGetJointOmega(NewtonJoint *ball, float *omega);
void NewtonBallGetJointForce(NewtonJoint *ball, float *force);
void NewtonBallSetConeLimits(NewtonJoint *ball, float *pin, float maxConeAngle, float maxTwistAngle);

/* Hinge */
NewtonJoint *NewtonConstraintCreateHinge(NewtonWorld *newtonWorld, float *pivotPoint, float *pinDir, NewtonBody *child, NewtonBody *parent);
void NewtonHingeSetUserCallback(NewtonJoint *hinge, NewtonHingeCallBack callback);
float NewtonHingeGetJointAngle(NewtonJoint *hinge);
float NewtonHingeGetJointOmega(NewtonJoint *hinge);
void NewtonHingeGetJointForce(NewtonJoint *hinge, float *force);
float NewtonHingeCalculateStopAlpha(NewtonJoint *hinge, NewtonHingeSliderUpdateDesc *desc, float angle);

/* Slider */
NewtonJoint *NewtonConstraintCreateSlider(NewtonWorld *newtonWorld, float *pivotPoint, float *pinDir, NewtonBody *child, NewtonBody *parent);
void NewtonSliderSetUserCallback(NewtonJoint *slider, NewtonSliderCallBack callback);
float NewtonSliderGetJointPosit(NewtonJoint *slider);
float NewtonSliderGetJointVeloc(NewtonJoint *slider);
void NewtonSliderGetJointForce(NewtonJoint *slider, float *force);
float NewtonSliderCalculateStopAccel(NewtonJoint *slider, NewtonHingeSliderUpdateDesc *desc, float position);

/* Corkscrew */
NewtonJoint *NewtonConstraintCreateCorkscrew(NewtonWorld *newtonWorld, float *pivotPoint, float *pinDir, NewtonBody *child, NewtonBody *parent);
void NewtonCorkscrewSetUserCallback(NewtonJoint *corkscrew, NewtonCorkscrewCallBack callback);
float NewtonCorkscrewGetJointPosit(NewtonJoint *corkscrew);
float NewtonCorkscrewGetJointAngle(NewtonJoint *corkscrew);
float NewtonCorkscrewGetJointVeloc(NewtonJoint *corkscrew);
float NewtonCorkscrewGetJointOmega(NewtonJoint *corkscrew);
void NewtonCorkscrewGetJointForce(NewtonJoint *corkscrew, float *force);
float NewtonCorkscrewCalculateStopAlpha(NewtonJoint *corkscrew, NewtonHingeSliderUpdateDesc *desc, float angle);
float NewtonCorkscrewCalculateStopAccel(NewtonJoint *corkscrew, NewtonHingeSliderUpdateDesc *desc, float position);

/* Universal */
NewtonJoint *NewtonConstraintCreateUniversal(NewtonWorld *newtonWorld, float *pivotPoint, float *pinDir0, float *pinDir1, NewtonBody *child, NewtonBody *parent);
void NewtonUniversalSetUserCallback(NewtonJoint *universal, NewtonUniversalCallBack callback);
float NewtonUniversalGetJointAngle0(NewtonJoint *universal);
float NewtonUniversalGetJointAngle1(NewtonJoint *universal);
float NewtonUniversalGetJointOmega0(NewtonJoint *universal);
float NewtonUniversalGetJointOmega1(NewtonJoint *universal);
void NewtonUniversalGetJointForce(NewtonJoint *universal, float *force);
float NewtonUniversalCalculateStopAlpha0(NewtonJoint *universal, NewtonHingeSliderUpdateDesc *desc, float angle);
float NewtonUniversalCalculateStopAlpha1(NewtonJoint *universal, NewtonHingeSliderUpdateDesc *desc, float angle);

/* Up vector */
NewtonJoint *NewtonConstraintCreateUpVector(NewtonWorld *newtonWorld, float *pinDir, NewtonBody *body);
void NewtonUpVectorGetPin(NewtonJoint *upVector, float *pin);
void NewtonUpVectorSetPin(NewtonJoint *upVector, float *pin);

/* User bilateral joint */
NewtonJoint *NewtonConstraintCreateUserJoint(NewtonWorld *newtonWorld, int maxDOF, NewtonUserBilateralCallBack callback, NewtonBody *child, NewtonBody *parent);
void NewtonUserJointAddLinearRow(NewtonJoint *joint, float *pivot0, float *pivot1, float *dir);
void NewtonUserJointAddAngularRow(NewtonJoint *joint, float relativeAngle, float *dir);
void NewtonUserJointAddGeneralRow(NewtonJoint *joint, float *jacobian0, float *jacobian1);
void NewtonUserJointSetRowMinimumFriction(NewtonJoint *joint, float friction);
void NewtonUserJointSetRowMaximumFriction(NewtonJoint *joint, float friction);
void NewtonUserJointSetRowAcceleration(NewtonJoint *joint, float acceleration);
void NewtonUserJointSetRowSpringDamperAcceleration(NewtonJoint *joint, float springK, float springD);
void NewtonUserJointSetRowStiffness(NewtonJoint *joint, float stiffness);
float NewtonUserJointGetRowForce(NewtonJoint *joint, int row);

/* Rag doll */
NewtonRagDoll *NewtonCreateRagDoll(NewtonWorld *newtonWorld);
void NewtonDestroyRagDoll(NewtonWorld *newtonWorld, NewtonRagDoll *ragDoll);
void NewtonRagDollBegin(NewtonRagDoll *ragDoll);
void NewtonRagDollEnd(NewtonRagDoll *ragDoll);
NewtonRagDollBone *NewtonRagDollFindBone(NewtonRagDoll *ragDoll, int id);
void NewtonRagDollSetForceAndTorqueCallback(NewtonRagDoll *ragDoll, NewtonApplyForceAndTorque callback);
void NewtonRagDollSetTransformCallback(NewtonRagDoll *ragDoll, NewtonSetRagDollTransform callback);
NewtonRagDollBone *NewtonRagDollAddBone(NewtonRagDoll *ragDoll, NewtonRagDollBone *parent, void *userData, float mass, float *matrix, NewtonCollision *boneCollision, float *size);
void *NewtonRagDollBoneGetUserData(NewtonRagDollBone *bone);
NewtonBody *NewtonRagDollBoneGetBody(NewtonRagDollBone *bone);
void NewtonRagDollBoneSetID(NewtonRagDollBone *bone, int id);
void NewtonRagDollBoneSetLimits(NewtonRagDollBone *bone, float *coneDir, float minConeAngle, float maxConeAngle, float maxTwistAngle, float *bilateralConeDir, float negativeBilateralConeAngle, float positiveBilateralConeAngle);
void NewtonRagDollBoneGetLocalMatrix(NewtonRagDollBone *bone, float *matrix);
void NewtonRagDollBoneGetGlobalMatrix(NewtonRagDollBone *bone, float *matrix);

/* Vehicle */
NewtonJoint *NewtonConstraintCreateVehicle(NewtonWorld *newtonWorld, float *upDir, NewtonBody *body);
void NewtonVehicleReset(NewtonJoint *vehicle);
void NewtonVehicleSetTireCallback(NewtonJoint *vehicle, NewtonVehicleTireUpdate update);
void *NewtonVehicleAddTire(NewtonJoint *vehicle, float *localMatrix, float *pin, float mass, float width, float radius, float suspesionShock, float suspesionSpring, float suspesionLength, void *userData, int collisionID);
void NewtonVehicleRemoveTire(NewtonJoint *vehicle, void *tireId);
void *NewtonVehicleGetFirstTireID(NewtonJoint *vehicle);
void *NewtonVehicleGetNextTireID(NewtonJoint *vehicle, void *tireId);
int NewtonVehicleTireIsAirBorne(NewtonJoint *vehicle, void *tireId);
int NewtonVehicleTireLostSideGrip(NewtonJoint *vehicle, void *tireId);
int NewtonVehicleTireLostTraction(NewtonJoint *vehicle, void *tireId);
void *NewtonVehicleGetTireUserData(NewtonJoint *vehicle, void *tireId);
float NewtonVehicleGetTireOmega(NewtonJoint *vehicle, void *tireId);
float NewtonVehicleGetTireNormalLoad(NewtonJoint *vehicle, void *tireId);
float NewtonVehicleGetTireSteerAngle(NewtonJoint *vehicle, void *tireId);
float NewtonVehicleGetTireLateralSpeed(NewtonJoint *vehicle, void *tireId);
float NewtonVehicleGetTireLongitudinalSpeed(NewtonJoint *vehicle, void *tireId);
void NewtonVehicleGetTireMatrix(NewtonJoint *vehicle, void *tireId, float *matrix);
void NewtonVehicleSetTireTorque(NewtonJoint *vehicle, void *tireId, float torque);
void NewtonVehicleSetTireSteerAngle(NewtonJoint *vehicle, void *tireId, float angle);
void NewtonVehicleSetTireMaxSideSleepSpeed(NewtonJoint *vehicle, void *tireId, float speed);
void NewtonVehicleSetTireSideSleepCoeficient(NewtonJoint *vehicle, void *tireId, float coeficient);
void NewtonVehicleSetTireMaxLongitudinalSlideSpeed(NewtonJoint *vehicle, void *tireId, float speed);
void NewtonVehicleSetTireLongitudinalSlideCoeficient(NewtonJoint *vehicle, void *tireId, float coeficient);
float NewtonVehicleTireCalculateMaxBrakeAcceleration(NewtonJoint *vehicle, void *tireId);
void NewtonVehicleTireSetBrakeAcceleration(NewtonJoint *vehicle, void *tireId, float accelaration, float torqueLimit);

#ifdef __cplusplus
}
#endif

#endif
