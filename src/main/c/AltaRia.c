/*
 * AltaRia.c: the JNI glue of org.altaria.AltaRia. One function for each native method, each calling
 * the function of Newton.h of the same name less the leading n. Handles are the C pointers; a
 * direct buffer passes its address, a null one NULL. The Java objects that callbacks need are kept
 * as global references in a Rec, set as the engine's user data of their owner, and dropped when
 * they are replaced or their owner goes.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include "Newton.h"
#include "org_altaria_AltaRia.h"

#define J(ret, name, ...) JNIEXPORT ret JNICALL Java_org_altaria_AltaRia_n##name(JNIEnv *e, jclass k, __VA_ARGS__)
#define P(x) ((void *)(intptr_t)(x))
#define L(p) ((jlong)(intptr_t)(p))
#define F(b) ((float *)buf(e, b))
#define I(b) ((int *)buf(e, b))
#define B(b) ((NewtonCollision **)buf(e, b))
#define D(o) desc(e, o, &(NewtonHingeSliderUpdateDesc){0})
#define IN JNIEnv *e = env(); (*e)->PushLocalFrame(e, 16)
#define OUT (*e)->PopLocalFrame(e, NULL)
#define O "Lorg/altaria/"

/* ud: the user data; cb: callbacks (body: force, transform, destructor, activation; world: leave,
 * iterator; joint: callback, destructor; material pair: begin, process, end; rag doll: force,
 * transform; user mesh: collide, ray hit, destroy) */
typedef struct Rec {
	void *key, *owner;
	jobject ud, cb[4];
	struct Rec *doll, *next;
} Rec;

enum { mAlloc, mFree, mLeave, mIter, mRay, mBegin, mProcess, mEnd, mTree, mCollide, mRayHit, mDestroy, mPoly, mForce,
	mXform, mBodyDtor, mActive, mBuoy, mJointDtor, mBall, mHinge, mSlider, mCorkscrew, mUniversal, mUser, mBone, mTire,
	mSer, mDeser, NMETHODS };
static const char *const methods[NMETHODS][3] = {
	{"INewtonAllocMemory", "NewtonAllocMemory", "(I)Ljava/lang/Object;"},
	{"INewtonFreeMemory", "NewtonFreeMemory", "(Ljava/lang/Object;I)V"},
	{"INewtonBodyLeaveWorld", "NewtonBodyLeaveWorld", "(" O "NewtonBody;)V"},
	{"INewtonBodyIterator", "NewtonBodyIterator", "(" O "NewtonBody;)V"},
	{"INewtonWorldRayFilterCallback", "NewtonWorldRayFilterCallback", "(" O "NewtonBody;[FILjava/lang/Object;F)F"},
	{"INewtonContactBegin", "NewtonContactBegin", "(" O "NewtonMaterial;" O "NewtonBody;" O "NewtonBody;)I"},
	{"INewtonContactProcess", "NewtonContactProcess", "(" O "NewtonMaterial;" O "NewtonContact;)I"},
	{"INewtonContactEnd", "NewtonContactEnd", "(" O "NewtonMaterial;)V"},
	{"INewtonTreeCollisionCallback", "nNewtonTreeCollisionCallback", "(" O "NewtonBody;" O "NewtonBody;Ljava/nio/ByteBuffer;IILjava/nio/ByteBuffer;)V"},
	{"INewtonUserMeshCollisionCollideCallback", "NewtonUserMeshCollisionCollideCallback", "(" O "NewtonUserMeshCollisionCollideDesc;)V"},
	{"INewtonUserMeshCollisionRayHitCallback", "NewtonUserMeshCollisionRayHitCallback", "(" O "NewtonUserMeshCollisionRayHitDesc;)F"},
	{"INewtonUserMeshCollisionDestroyCallback", "NewtonUserMeshCollisionDestroyCallback", "(Ljava/lang/Object;)V"},
	{"INewtonCollisionIterator", "nNewtonCollisionIterator", "(" O "NewtonBody;ILjava/nio/ByteBuffer;I)V"},
	{"INewtonApplyForceAndTorque", "NewtonApplyForceAndTorque", "(" O "NewtonBody;)V"},
	{"INewtonSetTransform", "NewtonSetTransform", "(" O "NewtonBody;[F)V"},
	{"INewtonBodyDestructor", "NewtonBodyDestructor", "(" O "NewtonBody;)V"},
	{"INewtonBodyActivationState", "NewtonBodyActivationState", "(" O "NewtonBody;I)V"},
	{"INewtonGetBuoyancyPlane", "NewtonGetBuoyancyPlane", "(ILjava/lang/Object;[F[F)I"},
	{"INewtonConstraintDestructor", "NewtonConstraintDestructor", "(" O "NewtonJoint;)V"},
	{"INewtonBallCallBack", "NewtonBallCallBack", "(" O "NewtonJoint;)V"},
	{"INewtonHingeCallBack", "NewtonHingeCallBack", "(" O "NewtonJoint;" O "NewtonHingeSliderUpdateDesc;)I"},
	{"INewtonSliderCallBack", "NewtonSliderCallBack", "(" O "NewtonJoint;" O "NewtonHingeSliderUpdateDesc;)I"},
	{"INewtonCorkscrewCallBack", "NewtonCorkscrewCallBack", "(" O "NewtonJoint;" O "NewtonHingeSliderUpdateDesc;)I"},
	{"INewtonUniversalCallBack", "NewtonUniversalCallBack", "(" O "NewtonJoint;" O "NewtonHingeSliderUpdateDesc;)I"},
	{"INewtonUserBilateralCallBack", "NewtonUserBilateralCallBack", "(" O "NewtonJoint;)V"},
	{"INewtonSetRagDollTransform", "NewtonSetRagDollTransform", "(" O "NewtonRagDollBone;)V"},
	{"INewtonVehicleTireUpdate", "NewtonVehicleTireUpdate", "(" O "NewtonJoint;)V"},
	{"INewtonSerialize", "NewtonSerialize", "(Ljava/lang/Object;Ljava/lang/Object;I)V"},
	{"INewtonDeserialize", "NewtonDeserialize", "(Ljava/lang/Object;Ljava/lang/Object;I)V"},
};
enum { cBody, cJoint, cMaterial, cContact, cBone, cHinge, cCollide, cRayHit, NCLASSES };
static const char *const classes[NCLASSES] = {"NewtonBody", "NewtonJoint", "NewtonMaterial", "NewtonContact",
	"NewtonRagDollBone", "NewtonHingeSliderUpdateDesc", "NewtonUserMeshCollisionCollideDesc", "NewtonUserMeshCollisionRayHitDesc"};
enum { fAccel, fMinFriction, fMaxFriction, fTimestep, fVertex, fStride, fFaceCount, fFaceIndexCount, fFaceVertexIndex,
	fBoxP0, fBoxP1, fObjBody, fSoupBody, fAttribute, fMeshData, fP0, fP1, fNormal, fId, fRayData, NFIELDS };
static const struct { int c; const char *n, *s; } fields[NFIELDS] = {
	{cHinge, "m_accel", "F"}, {cHinge, "m_minFriction", "F"}, {cHinge, "m_maxFriction", "F"}, {cHinge, "m_timestep", "F"},
	{cCollide, "m_vertex", "[F"}, {cCollide, "m_vertexStrideInBytes", "I"}, {cCollide, "m_faceCount", "I"},
	{cCollide, "m_faceIndexCount", "[I"}, {cCollide, "m_faceVertexIndex", "[I"}, {cCollide, "m_boxP0", "[F"},
	{cCollide, "m_boxp1", "[F"}, {cCollide, "m_objBody", "[" O "NewtonBody;"}, {cCollide, "m_polySoupBody", "[" O "NewtonBody;"},
	{cCollide, "m_userAttribute", "[I"}, {cCollide, "m_userData", "Ljava/lang/Object;"}, {cRayHit, "m_p0", "[F"},
	{cRayHit, "m_p1", "[F"}, {cRayHit, "m_normalOut", "[F"}, {cRayHit, "m_userIdOut", "I"}, {cRayHit, "m_userData", "Ljava/lang/Object;"},
};

static JavaVM *vm;
static jmethodID mid[NMETHODS], ctor[NCLASSES];
static jclass cls[NCLASSES];
static jfieldID fid[NFIELDS];
/* the Java allocator of the last world made with one, the blocks it gave (key: address, ud: the
 * buffer, cb[0]: the free callback), and the Recs kept by key with their world (owner): material
 * pairs (key: the Rec itself), rag dolls and trees */
static jobject jalloc, jfree;
static Rec *blocks, *recs;
static void *scratch[4];

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *v, void *reserved)
{
	JNIEnv *e;
	char n[96];
	vm = v;
	(*v)->GetEnv(v, (void **)&e, JNI_VERSION_1_6);
	for (int i = 0; i < NMETHODS; i++)
		mid[i] = (*e)->GetMethodID(e, (*e)->FindClass(e, strcat(strcpy(n, "org/altaria/"), methods[i][0])), methods[i][1], methods[i][2]);
	for (int i = 0; i < NCLASSES; i++) {
		cls[i] = (*e)->NewGlobalRef(e, (*e)->FindClass(e, strcat(strcpy(n, "org/altaria/"), classes[i])));
		ctor[i] = (*e)->GetMethodID(e, cls[i], "<init>", i < cHinge ? "(J)V" : "()V");
	}
	for (int i = 0; i < NFIELDS; i++) fid[i] = (*e)->GetFieldID(e, cls[fields[i].c], fields[i].n, fields[i].s);
	return JNI_VERSION_1_6;
}

static JNIEnv *env(void)
{
	JNIEnv *e;
	(*vm)->GetEnv(vm, (void **)&e, JNI_VERSION_1_6);
	return e;
}

static void *buf(JNIEnv *e, jobject b) { return b ? (*e)->GetDirectBufferAddress(e, b) : NULL; }
static jobject H(JNIEnv *e, int c, void *p) { return (*e)->NewObject(e, cls[c], ctor[c], L(p)); }
static jobject ref(JNIEnv *e, jobject o) { return o ? (*e)->NewGlobalRef(e, o) : NULL; }

static void unref(JNIEnv *e, jobject o)
{
	if (o) (*e)->DeleteGlobalRef(e, o);
}

/* replaces the reference in *slot by one to o */
static void put(JNIEnv *e, jobject *slot, jobject o)
{
	unref(e, *slot);
	*slot = ref(e, o);
}

static jfloatArray fa(JNIEnv *e, const float *v, int n)
{
	jfloatArray a = (*e)->NewFloatArray(e, n);
	if (v) (*e)->SetFloatArrayRegion(e, a, 0, n, v);
	return a;
}

static Rec *rec(void) { return calloc(1, sizeof(Rec)); }

static void drop(JNIEnv *e, Rec *r)
{
	if (!r) return;
	unref(e, r->ud);
	for (int i = 0; i < 4; i++) unref(e, r->cb[i]);
	free(r);
}

/* the Rec kept for key, made for world w if there is none; a null key makes a new one */
static Rec *keyed(void *w, void *key)
{
	Rec *r = recs;
	while (r && (!key || r->key != key)) r = r->next;
	if (r) return r;
	r = rec();
	r->key = key ? key : r, r->owner = w, r->next = recs;
	return recs = r;
}

/* drops the kept Recs of world w: only r when r is given, else its material pairs or all */
static void forget(JNIEnv *e, void *w, Rec *which, int pairs)
{
	for (Rec **p = &recs, *r; (r = *p);)
		if (r->owner == w && (which ? r == which : !pairs || r->key == r)) *p = r->next, drop(e, r);
		else p = &r->next;
}

/* calls method m of o, if there is one, with a new handle of class c for p */
static void callHandle(jobject o, int m, int c, void *p)
{
	IN;
	if (o) (*e)->CallVoidMethod(e, o, mid[m], H(e, c, p));
	OUT;
}

/* the world's Rec: ud, cb[0] leave, cb[1] the iterator of the call under way */
static Rec *wrec(NewtonWorld *w)
{
	Rec *r = NewtonWorldGetUserData(w);
	if (!r) NewtonWorldSetUserData(w, r = rec());
	return r;
}

static void cbBodyDtor(NewtonBody *b)
{
	Rec *r = NewtonBodyGetUserData(b);
	callHandle(r->cb[2], mBodyDtor, cBody, b);
	drop(env(), r->doll);
	drop(env(), r);
}

/* the body's Rec, made with the destructor that drops it */
static Rec *brec(NewtonBody *b)
{
	Rec *r = NewtonBodyGetUserData(b);
	if (!r) {
		NewtonBodySetUserData(b, r = rec());
		NewtonBodySetDestructorCallback(b, cbBodyDtor);
	}
	return r;
}

/* drops the joint's Rec and the user data of its tires */
static void cbJointDtor(NewtonJoint *j)
{
	JNIEnv *e = env();
	Rec *r = NewtonJointGetUserData(j);
	callHandle(r->cb[1], mJointDtor, cJoint, j);
	for (void *t = NewtonVehicleGetFirstTireID(j); t; t = NewtonVehicleGetNextTireID(j, t)) unref(e, NewtonVehicleGetTireUserData(j, t));
	drop(e, r);
}

/* the joint's Rec; its key is the method of the joint's callback */
static Rec *jrec(NewtonJoint *j)
{
	Rec *r = NewtonJointGetUserData(j);
	if (!r) {
		NewtonJointSetUserData(j, r = rec());
		NewtonJointSetDestructor(j, cbJointDtor);
	}
	return r;
}

static void setJointCallback(JNIEnv *e, NewtonJoint *j, jobject cb, int m)
{
	Rec *r = jrec(j);
	put(e, &r->cb[0], cb);
	r->key = (void *)(intptr_t)m;
}

static NewtonHingeSliderUpdateDesc *desc(JNIEnv *e, jobject o, NewtonHingeSliderUpdateDesc *d)
{
	float *v = &d->m_accel;
	for (int i = 0; i < 4; i++) v[i] = (*e)->GetFloatField(e, o, fid[fAccel + i]);
	return d;
}

/* copies the float[] or int[] field f of o into scratch i */
static void *arr(JNIEnv *e, jobject o, int f, int i)
{
	jarray a = (*e)->GetObjectField(e, o, fid[f]);
	int n = a ? (*e)->GetArrayLength(e, a) : 0;
	void *p;
	scratch[i] = realloc(scratch[i], 4 * n + 4);
	if (n) {
		p = (*e)->GetPrimitiveArrayCritical(e, a, NULL);
		memcpy(scratch[i], p, 4 * n);
		(*e)->ReleasePrimitiveArrayCritical(e, a, p, JNI_ABORT);
	}
	return scratch[i];
}

static void *cbAlloc(int size)
{
	Rec *r = rec();
	IN;
	jobject b = (*e)->CallObjectMethod(e, jalloc, mid[mAlloc], size);
	r->key = (*e)->GetDirectBufferAddress(e, b), r->ud = ref(e, b), r->cb[0] = ref(e, jfree);
	r->next = blocks, blocks = r;
	OUT;
	return r->key;
}

static void cbFree(void *p, int size)
{
	Rec **q = &blocks, *r;
	IN;
	while ((*q)->key != p) q = &(*q)->next;
	r = *q, *q = r->next;
	(*e)->CallVoidMethod(e, r->cb[0], mid[mFree], r->ud, size);
	drop(e, r);
	OUT;
}

static void cbLeave(NewtonBody *b) { callHandle(wrec(NewtonBodyGetWorld(b))->cb[0], mLeave, cBody, b); }
static void cbIter(NewtonBody *b) { callHandle(wrec(NewtonBodyGetWorld(b))->cb[1], mIter, cBody, b); }
static void cbForce(NewtonBody *b) { callHandle(brec(b)->cb[0], mForce, cBody, b); }
static void cbDollForce(NewtonBody *b) { callHandle(brec(b)->doll->doll->cb[0], mForce, cBody, b); }
static void cbJoint(NewtonJoint *j) { callHandle(jrec(j)->cb[0], (intptr_t)jrec(j)->key, cJoint, j); }

static float cbRay(NewtonBody *b, float *n, int id, void *ud, float t)
{
	Rec *r = ud;
	IN;
	t = (*e)->CallFloatMethod(e, r->cb[0], mid[mRay], H(e, cBody, b), fa(e, n, 3), id, r->ud, t);
	OUT;
	return t;
}

static int cbBegin(NewtonMaterial *m, NewtonBody *a, NewtonBody *b)
{
	Rec *r = NewtonMaterialGetMaterialPairUserData(m);
	int x;
	IN;
	x = (*e)->CallIntMethod(e, r->cb[0], mid[mBegin], H(e, cMaterial, m), H(e, cBody, a), H(e, cBody, b));
	OUT;
	return x;
}

static int cbProcess(NewtonMaterial *m, NewtonContact *c)
{
	Rec *r = NewtonMaterialGetMaterialPairUserData(m);
	int x;
	IN;
	x = (*e)->CallIntMethod(e, r->cb[1], mid[mProcess], H(e, cMaterial, m), H(e, cContact, c));
	OUT;
	return x;
}

static void cbEnd(NewtonMaterial *m)
{
	Rec *r = NewtonMaterialGetMaterialPairUserData(m);
	IN;
	(*e)->CallVoidMethod(e, r->cb[2], mid[mEnd], H(e, cMaterial, m));
	OUT;
}

/* the vertices reach up to the largest index of the face */
static void cbTree(NewtonBody *tb, NewtonBody *b, float *v, int stride, int n, int *ix)
{
	Rec *r = keyed(0, NewtonBodyGetCollision(tb));
	int max = 0;
	IN;
	for (int i = 0; i < n; i++) max = ix[i] > max ? ix[i] : max;
	(*e)->CallVoidMethod(e, r->cb[0], mid[mTree], H(e, cBody, tb), H(e, cBody, b),
		(*e)->NewDirectByteBuffer(e, v, (jlong)(max + 1) * stride), stride, n, (*e)->NewDirectByteBuffer(e, ix, 4 * n));
	OUT;
}

/* key: the method; ud: the handle; cb[0]: the Java function */
static void cbSerialize(void *h, void *buffer, int size)
{
	Rec *r = h;
	IN;
	(*e)->CallVoidMethod(e, r->cb[0], mid[(intptr_t)r->key], r->ud, (*e)->NewDirectByteBuffer(e, buffer, size), size);
	OUT;
}

static void cbCollide(NewtonUserMeshCollisionCollideDesc *d)
{
	Rec *r = d->m_userData;
	IN;
	jobject o = (*e)->NewObject(e, cls[cCollide], ctor[cCollide]);
	(*e)->SetObjectField(e, o, fid[fBoxP0], fa(e, d->m_boxP0, 3));
	(*e)->SetObjectField(e, o, fid[fBoxP1], fa(e, d->m_boxP1, 3));
	(*e)->SetObjectField(e, o, fid[fObjBody], (*e)->NewObjectArray(e, 1, cls[cBody], H(e, cBody, d->m_objBody)));
	(*e)->SetObjectField(e, o, fid[fSoupBody], (*e)->NewObjectArray(e, 1, cls[cBody], H(e, cBody, d->m_polySoupBody)));
	(*e)->SetObjectField(e, o, fid[fMeshData], r->ud);
	(*e)->CallVoidMethod(e, r->cb[0], mid[mCollide], o);
	d->m_faceCount = (*e)->GetIntField(e, o, fid[fFaceCount]);
	d->m_vertexStrideInBytes = (*e)->GetIntField(e, o, fid[fStride]);
	d->m_vertex = arr(e, o, fVertex, 0);
	d->m_faceIndexCount = arr(e, o, fFaceIndexCount, 1);
	d->m_faceVertexIndex = arr(e, o, fFaceVertexIndex, 2);
	d->m_userAttribute = arr(e, o, fAttribute, 3);
	OUT;
}

static float cbRayHit(NewtonUserMeshCollisionRayHitDesc *d)
{
	Rec *r = d->m_userData;
	float t;
	jfloatArray n;
	IN;
	jobject o = (*e)->NewObject(e, cls[cRayHit], ctor[cRayHit]);
	(*e)->SetObjectField(e, o, fid[fP0], fa(e, d->m_p0, 3));
	(*e)->SetObjectField(e, o, fid[fP1], fa(e, d->m_p1, 3));
	(*e)->SetObjectField(e, o, fid[fNormal], fa(e, NULL, 3));
	(*e)->SetObjectField(e, o, fid[fRayData], r->ud);
	t = (*e)->CallFloatMethod(e, r->cb[1], mid[mRayHit], o);
	if ((n = (*e)->GetObjectField(e, o, fid[fNormal]))) (*e)->GetFloatArrayRegion(e, n, 0, 3, d->m_normalOut);
	d->m_userIdOut = (*e)->GetIntField(e, o, fid[fId]);
	OUT;
	return t;
}

static void cbMeshDestroy(void *ud)
{
	Rec *r = ud;
	IN;
	if (r->cb[2]) (*e)->CallVoidMethod(e, r->cb[2], mid[mDestroy], r->ud);
	OUT;
	drop(e, r);
}

static void cbPolygon(NewtonBody *b, int n, float *v, int id)
{
	IN;
	(*e)->CallVoidMethod(e, wrec(NewtonBodyGetWorld(b))->cb[1], mid[mPoly], H(e, cBody, b), n, (*e)->NewDirectByteBuffer(e, v, 12 * n), id);
	OUT;
}

static void cbXform(NewtonBody *b, float *m)
{
	IN;
	(*e)->CallVoidMethod(e, brec(b)->cb[1], mid[mXform], H(e, cBody, b), fa(e, m, 16));
	OUT;
}

static void cbActive(NewtonBody *b, int state)
{
	IN;
	(*e)->CallVoidMethod(e, brec(b)->cb[3], mid[mActive], H(e, cBody, b), state);
	OUT;
}

/* ud: the context; cb[0]: the Java plane callback */
static int cbBuoyancy(int id, void *context, float *m, float *plane)
{
	Rec *r = context;
	int x;
	jfloatArray p;
	IN;
	x = (*e)->CallIntMethod(e, r->cb[0], mid[mBuoy], id, r->ud, fa(e, m, 16), p = fa(e, plane, 4));
	(*e)->GetFloatArrayRegion(e, p, 0, 4, plane);
	OUT;
	return x;
}

/* the desc goes to Java and what Java writes in it comes back */
static int cbDesc(NewtonJoint *j, NewtonHingeSliderUpdateDesc *d)
{
	Rec *r = jrec(j);
	float *v = &d->m_accel;
	int x;
	IN;
	jobject o = (*e)->NewObject(e, cls[cHinge], ctor[cHinge]);
	for (int i = 0; i < 4; i++) (*e)->SetFloatField(e, o, fid[fAccel + i], v[i]);
	x = (*e)->CallIntMethod(e, r->cb[0], mid[(intptr_t)r->key], H(e, cJoint, j), o);
	desc(e, o, d);
	OUT;
	return x;
}

static void cbBone(NewtonRagDollBone *b)
{
	Rec *r = NewtonRagDollBoneGetUserData(b);
	callHandle(r->doll->cb[1], mBone, cBone, b);
}

/******************** World ********************/

J(jlong, NewtonCreate, jobject a, jobject b)
{
	if (!a) return L(NewtonCreate(NULL, NULL));
	put(e, &jalloc, a);
	put(e, &jfree, b);
	return L(NewtonCreate(cbAlloc, cbFree));
}
J(void, NewtonDestroy, jlong a)
{
	Rec *r = NewtonWorldGetUserData(P(a));
	NewtonDestroy(P(a));
	forget(e, P(a), NULL, 0);
	drop(e, r);
}
J(void, NewtonDestroyAllBodies, jlong a) { NewtonDestroyAllBodies(P(a)); }
J(void, NewtonUpdate, jlong a, jfloat b) { NewtonUpdate(P(a), b); }
J(void, NewtonSetPlatformArchitecture, jlong a, jint b) { NewtonSetPlatformArchitecture(P(a), b); }
J(void, NewtonSetSolverModel, jlong a, jint b) { NewtonSetSolverModel(P(a), b); }
J(void, NewtonSetFrictionModel, jlong a, jint b) { NewtonSetFrictionModel(P(a), b); }
J(jfloat, NewtonGetTimeStep, jlong a) { return NewtonGetTimeStep(P(a)); }
J(void, NewtonSetMinimumFrameRate, jlong a, jfloat b) { NewtonSetMinimumFrameRate(P(a), b); }
J(void, NewtonSetBodyLeaveWorldEvent, jlong a, jobject b)
{
	put(e, &wrec(P(a))->cb[0], b);
	NewtonSetBodyLeaveWorldEvent(P(a), b ? cbLeave : NULL);
}
J(void, NewtonSetWorldSize, jlong a, jobject b, jobject c) { NewtonSetWorldSize(P(a), F(b), F(c)); }
J(void, NewtonWorldFreezeBody, jlong a, jlong b) { NewtonWorldFreezeBody(P(a), P(b)); }
J(void, NewtonWorldUnfreezeBody, jlong a, jlong b) { NewtonWorldUnfreezeBody(P(a), P(b)); }
J(void, NewtonWorldForEachBodyDo, jlong a, jobject b)
{
	Rec *r = wrec(P(a));
	jobject o = r->cb[1];
	r->cb[1] = b;
	NewtonWorldForEachBodyDo(P(a), cbIter);
	r->cb[1] = o;
}
J(void, NewtonWorldForEachBodyInAABBDo, jlong a, jobject b, jobject c, jobject d)
{
	Rec *r = wrec(P(a));
	jobject o = r->cb[1];
	r->cb[1] = d;
	NewtonWorldForEachBodyInAABBDo(P(a), F(b), F(c), cbIter);
	r->cb[1] = o;
}
J(void, NewtonWorldSetUserData, jlong a, jobject b) { put(e, &wrec(P(a))->ud, b); }
J(jobject, NewtonWorldGetUserData, jlong a) { return wrec(P(a))->ud; }
J(jint, NewtonWorldGetVersion, jlong a) { return NewtonWorldGetVersion(P(a)); }
J(void, NewtonWorldRayCast, jlong a, jobject b, jobject c, jobject d, jobject f)
{
	Rec r = {.ud = f, .cb = {d}};
	NewtonWorldRayCast(P(a), F(b), F(c), cbRay, &r);
}

/******************** Materials ********************/

J(jint, NewtonMaterialGetDefaultGroupID, jlong a) { return NewtonMaterialGetDefaultGroupID(P(a)); }
J(jint, NewtonMaterialCreateGroupID, jlong a) { return NewtonMaterialCreateGroupID(P(a)); }
J(void, NewtonMaterialDestroyAllGroupID, jlong a)
{
	forget(e, P(a), NULL, 1);
	NewtonMaterialDestroyAllGroupID(P(a));
}
J(void, NewtonMaterialSetDefaultSoftness, jlong a, jint b, jint c, jfloat d) { NewtonMaterialSetDefaultSoftness(P(a), b, c, d); }
J(void, NewtonMaterialSetDefaultElasticity, jlong a, jint b, jint c, jfloat d) { NewtonMaterialSetDefaultElasticity(P(a), b, c, d); }
J(void, NewtonMaterialSetDefaultCollidable, jlong a, jint b, jint c, jint d) { NewtonMaterialSetDefaultCollidable(P(a), b, c, d); }
J(void, NewtonMaterialSetContinuousCollisionMode, jlong a, jint b, jint c, jint d) { NewtonMaterialSetContinuousCollisionMode(P(a), b, c, d); }
J(void, NewtonMaterialSetDefaultFriction, jlong a, jint b, jint c, jfloat d, jfloat f) { NewtonMaterialSetDefaultFriction(P(a), b, c, d, f); }
J(void, NewtonMaterialSetCollisionCallback, jlong a, jint b, jint c, jobject d, jobject f, jobject g, jobject h)
{
	Rec *old = NewtonMaterialGetUserData(P(a), b, c), *r = keyed(P(a), NULL);
	if (old) forget(e, P(a), old, 0);
	r->ud = ref(e, d), r->cb[0] = ref(e, f), r->cb[1] = ref(e, g), r->cb[2] = ref(e, h);
	NewtonMaterialSetCollisionCallback(P(a), b, c, r, f ? cbBegin : NULL, g ? cbProcess : NULL, h ? cbEnd : NULL);
}
J(jobject, NewtonMaterialGetUserData, jlong a, jint b, jint c)
{
	Rec *r = NewtonMaterialGetUserData(P(a), b, c);
	return r ? r->ud : NULL;
}
J(void, NewtonMaterialDisableContact, jlong a) { NewtonMaterialDisableContact(P(a)); }
J(jfloat, NewtonMaterialGetCurrentTimestep, jlong a) { return NewtonMaterialGetCurrentTimestep(P(a)); }
J(jobject, NewtonMaterialGetMaterialPairUserData, jlong a)
{
	Rec *r = NewtonMaterialGetMaterialPairUserData(P(a));
	return r ? r->ud : NULL;
}
J(jint, NewtonMaterialGetContactFaceAttribute, jlong a) { return NewtonMaterialGetContactFaceAttribute(P(a)); }
J(jint, NewtonMaterialGetBodyCollisionID, jlong a, jlong b) { return NewtonMaterialGetBodyCollisionID(P(a), P(b)); }
J(jfloat, NewtonMaterialGetContactNormalSpeed, jlong a, jlong b) { return NewtonMaterialGetContactNormalSpeed(P(a), P(b)); }
J(void, NewtonMaterialGetContactForce, jlong a, jobject b) { NewtonMaterialGetContactForce(P(a), F(b)); }
J(void, NewtonMaterialGetContactPositionAndNormal, jlong a, jobject b, jobject c) { NewtonMaterialGetContactPositionAndNormal(P(a), F(b), F(c)); }
J(void, NewtonMaterialGetContactTangentDirections, jlong a, jobject b, jobject c) { NewtonMaterialGetContactTangentDirections(P(a), F(b), F(c)); }
J(jfloat, NewtonMaterialGetContactTangentSpeed, jlong a, jlong b, jint c) { return NewtonMaterialGetContactTangentSpeed(P(a), P(b), c); }
J(void, NewtonMaterialSetContactSoftness, jlong a, jfloat b) { NewtonMaterialSetContactSoftness(P(a), b); }
J(void, NewtonMaterialSetContactElasticity, jlong a, jfloat b) { NewtonMaterialSetContactElasticity(P(a), b); }
J(void, NewtonMaterialSetContactFrictionState, jlong a, jint b, jint c) { NewtonMaterialSetContactFrictionState(P(a), b, c); }
J(void, NewtonMaterialSetContactStaticFrictionCoef, jlong a, jfloat b, jint c) { NewtonMaterialSetContactStaticFrictionCoef(P(a), b, c); }
J(void, NewtonMaterialSetContactKineticFrictionCoef, jlong a, jfloat b, jint c) { NewtonMaterialSetContactKineticFrictionCoef(P(a), b, c); }
J(void, NewtonMaterialSetContactNormalAcceleration, jlong a, jfloat b) { NewtonMaterialSetContactNormalAcceleration(P(a), b); }
J(void, NewtonMaterialSetContactNormalDirection, jlong a, jobject b) { NewtonMaterialSetContactNormalDirection(P(a), F(b)); }
J(void, NewtonMaterialSetContactTangentAcceleration, jlong a, jfloat b, jint c) { NewtonMaterialSetContactTangentAcceleration(P(a), b, c); }
J(void, NewtonMaterialContactRotateTangentDirections, jlong a, jobject b) { NewtonMaterialContactRotateTangentDirections(P(a), F(b)); }

/******************** Collision shapes and queries ********************/

J(jlong, NewtonCreateNull, jlong a) { return L(NewtonCreateNull(P(a))); }
J(jlong, NewtonCreateSphere, jlong a, jfloat b, jfloat c, jfloat d, jobject f) { return L(NewtonCreateSphere(P(a), b, c, d, F(f))); }
J(jlong, NewtonCreateBox, jlong a, jfloat b, jfloat c, jfloat d, jobject f) { return L(NewtonCreateBox(P(a), b, c, d, F(f))); }
J(jlong, NewtonCreateCone, jlong a, jfloat b, jfloat c, jobject d) { return L(NewtonCreateCone(P(a), b, c, F(d))); }
J(jlong, NewtonCreateCapsule, jlong a, jfloat b, jfloat c, jobject d) { return L(NewtonCreateCapsule(P(a), b, c, F(d))); }
J(jlong, NewtonCreateCylinder, jlong a, jfloat b, jfloat c, jobject d) { return L(NewtonCreateCylinder(P(a), b, c, F(d))); }
J(jlong, NewtonCreateChamferCylinder, jlong a, jfloat b, jfloat c, jobject d) { return L(NewtonCreateChamferCylinder(P(a), b, c, F(d))); }
J(jlong, NewtonCreateConvexHull, jlong a, jint b, jobject c, jint d, jobject f) { return L(NewtonCreateConvexHull(P(a), b, F(c), d, F(f))); }
J(jlong, NewtonCreateConvexHullModifier, jlong a, jlong b) { return L(NewtonCreateConvexHullModifier(P(a), P(b))); }
J(void, NewtonConvexHullModifierGetMatrix, jlong a, jobject b) { NewtonConvexHullModifierGetMatrix(P(a), F(b)); }
J(void, NewtonConvexHullModifierSetMatrix, jlong a, jobject b) { NewtonConvexHullModifierSetMatrix(P(a), F(b)); }
J(void, NewtonConvexCollisionSetUserID, jlong a, jint b) { NewtonConvexCollisionSetUserID(P(a), b); }
J(jint, NewtonConvexCollisionGetUserID, jlong a) { return NewtonConvexCollisionGetUserID(P(a)); }
J(jfloat, NewtonConvexCollisionCalculateVolume, jlong a) { return NewtonConvexCollisionCalculateVolume(P(a)); }
J(void, NewtonConvexCollisionCalculateInertialMatrix, jlong a, jobject b, jobject c) { NewtonConvexCollisionCalculateInertialMatrix(P(a), F(b), F(c)); }
J(void, NewtonCollisionMakeUnique, jlong a, jlong b) { NewtonCollisionMakeUnique(P(a), P(b)); }
J(void, NewtonReleaseCollision, jlong a, jlong b) { NewtonReleaseCollision(P(a), P(b)); }
J(jlong, NewtonCreateCompoundCollision, jlong a, jint b, jobject c) { return L(NewtonCreateCompoundCollision(P(a), b, B(c))); }
J(jlong, NewtonCreateUserMeshCollision, jlong a, jobject b, jobject c, jobject d, jobject f, jobject g, jobject h)
{
	Rec *r = rec();
	r->ud = ref(e, d), r->cb[0] = ref(e, f), r->cb[1] = ref(e, g), r->cb[2] = ref(e, h);
	return L(NewtonCreateUserMeshCollision(P(a), F(b), F(c), r, f ? cbCollide : NULL, g ? cbRayHit : NULL, cbMeshDestroy));
}
J(jlong, NewtonCreateTreeCollision, jlong a, jobject b)
{
	NewtonCollision *c = NewtonCreateTreeCollision(P(a), b ? cbTree : NULL);
	if (b) put(e, &keyed(P(a), c)->cb[0], b);
	return L(c);
}
J(void, NewtonTreeCollisionBeginBuild, jlong a) { NewtonTreeCollisionBeginBuild(P(a)); }
J(void, NewtonTreeCollisionAddFace, jlong a, jint b, jobject c, jint d, jint f) { NewtonTreeCollisionAddFace(P(a), b, F(c), d, f); }
J(void, NewtonTreeCollisionEndBuild, jlong a, jint b) { NewtonTreeCollisionEndBuild(P(a), b); }
J(void, NewtonTreeCollisionSerialize, jlong a, jobject b, jobject c)
{
	Rec r = {(void *)mSer, NULL, c, {b}};
	NewtonTreeCollisionSerialize(P(a), cbSerialize, &r);
}
J(jlong, NewtonCreateTreeCollisionFromSerialization, jlong a, jobject b, jobject c, jobject d)
{
	Rec r = {(void *)mDeser, NULL, d, {c}};
	NewtonCollision *t = NewtonCreateTreeCollisionFromSerialization(P(a), b ? cbTree : NULL, cbSerialize, &r);
	if (b) put(e, &keyed(P(a), t)->cb[0], b);
	return L(t);
}
J(jint, NewtonTreeCollisionGetFaceAtribute, jlong a, jobject b) { return NewtonTreeCollisionGetFaceAtribute(P(a), I(b)); }
J(void, NewtonTreeCollisionSetFaceAtribute, jlong a, jobject b, jint c) { NewtonTreeCollisionSetFaceAtribute(P(a), I(b), c); }
J(jint, NewtonCollisionPointDistance, jlong a, jobject b, jlong c, jobject d, jobject f, jobject g) { return NewtonCollisionPointDistance(P(a), F(b), P(c), F(d), F(f), F(g)); }
J(jint, NewtonCollisionClosestPoint, jlong a, jlong b, jobject c, jlong d, jobject f, jobject g, jobject h, jobject i) { return NewtonCollisionClosestPoint(P(a), P(b), F(c), P(d), F(f), F(g), F(h), F(i)); }
J(jint, NewtonCollisionCollide, jlong a, jint b, jlong c, jobject d, jlong f, jobject g, jobject h, jobject i, jobject j) { return NewtonCollisionCollide(P(a), b, P(c), F(d), P(f), F(g), F(h), F(i), F(j)); }
J(jint, NewtonCollisionCollideContinue, jlong a, jint b, jfloat c, jlong d, jobject f, jobject g, jobject h, jlong i, jobject j, jobject l, jobject m, jobject n, jobject o, jobject p, jobject q) { return NewtonCollisionCollideContinue(P(a), b, c, P(d), F(f), F(g), F(h), P(i), F(j), F(l), F(m), F(n), F(o), F(p), F(q)); }
J(jfloat, NewtonCollisionRayCast, jlong a, jobject b, jobject c, jobject d, jobject f) { return NewtonCollisionRayCast(P(a), F(b), F(c), F(d), I(f)); }
J(void, NewtonCollisionCalculateAABB, jlong a, jobject b, jobject c, jobject d) { NewtonCollisionCalculateAABB(P(a), F(b), F(c), F(d)); }
J(void, NewtonGetEulerAngle, jobject a, jobject b) { NewtonGetEulerAngle(F(a), F(b)); }
J(void, NewtonSetEulerAngle, jobject a, jobject b) { NewtonSetEulerAngle(F(a), F(b)); }

/******************** Bodies ********************/

J(jlong, NewtonCreateBody, jlong a, jlong b) { return L(NewtonCreateBody(P(a), P(b))); }
J(void, NewtonDestroyBody, jlong a, jlong b) { NewtonDestroyBody(P(a), P(b)); }
J(void, NewtonBodyAddForce, jlong a, jobject b) { NewtonBodyAddForce(P(a), F(b)); }
J(void, NewtonBodyAddTorque, jlong a, jobject b) { NewtonBodyAddTorque(P(a), F(b)); }
J(void, NewtonBodySetMatrix, jlong a, jobject b) { NewtonBodySetMatrix(P(a), F(b)); }
J(void, NewtonBodySetMatrixRecursive, jlong a, jobject b) { NewtonBodySetMatrixRecursive(P(a), F(b)); }
J(void, NewtonBodySetMassMatrix, jlong a, jfloat b, jfloat c, jfloat d, jfloat f) { NewtonBodySetMassMatrix(P(a), b, c, d, f); }
J(void, NewtonBodySetMaterialGroupID, jlong a, jint b) { NewtonBodySetMaterialGroupID(P(a), b); }
J(void, NewtonBodySetContinuousCollisionMode, jlong a, jint b) { NewtonBodySetContinuousCollisionMode(P(a), b); }
J(void, NewtonBodySetJointRecursiveCollision, jlong a, jint b) { NewtonBodySetJointRecursiveCollision(P(a), b); }
J(void, NewtonBodySetOmega, jlong a, jobject b) { NewtonBodySetOmega(P(a), F(b)); }
J(void, NewtonBodySetVelocity, jlong a, jobject b) { NewtonBodySetVelocity(P(a), F(b)); }
J(void, NewtonBodySetForce, jlong a, jobject b) { NewtonBodySetForce(P(a), F(b)); }
J(void, NewtonBodySetTorque, jlong a, jobject b) { NewtonBodySetTorque(P(a), F(b)); }
J(void, NewtonBodySetCentreOfMass, jlong a, jobject b) { NewtonBodySetCentreOfMass(P(a), F(b)); }
J(void, NewtonBodySetLinearDamping, jlong a, jfloat b) { NewtonBodySetLinearDamping(P(a), b); }
J(void, NewtonBodySetAngularDamping, jlong a, jobject b) { NewtonBodySetAngularDamping(P(a), F(b)); }
J(void, NewtonBodySetUserData, jlong a, jobject b) { put(e, &brec(P(a))->ud, b); }
J(void, NewtonBodyCoriolisForcesMode, jlong a, jint b) { NewtonBodyCoriolisForcesMode(P(a), b); }
J(void, NewtonBodySetCollision, jlong a, jlong b) { NewtonBodySetCollision(P(a), P(b)); }
J(void, NewtonBodySetAutoFreeze, jlong a, jint b) { NewtonBodySetAutoFreeze(P(a), b); }
J(void, NewtonBodySetFreezeTreshold, jlong a, jfloat b, jfloat c, jint d) { NewtonBodySetFreezeTreshold(P(a), b, c, d); }
J(void, NewtonBodySetTransformCallback, jlong a, jobject b)
{
	put(e, &brec(P(a))->cb[1], b);
	NewtonBodySetTransformCallback(P(a), b ? cbXform : NULL);
}
J(void, NewtonBodySetDestructorCallback, jlong a, jobject b) { put(e, &brec(P(a))->cb[2], b); }
J(void, NewtonBodySetAutoactiveCallback, jlong a, jobject b)
{
	put(e, &brec(P(a))->cb[3], b);
	NewtonBodySetAutoactiveCallback(P(a), b ? cbActive : NULL);
}
J(void, NewtonBodySetForceAndTorqueCallback, jlong a, jobject b)
{
	put(e, &brec(P(a))->cb[0], b);
	NewtonBodySetForceAndTorqueCallback(P(a), b ? cbForce : NULL);
}
/* a rag doll bone's body runs the rag doll's callback until it is given its own */
J(jobject, NewtonBodyGetForceAndTorqueCallback, jlong a)
{
	Rec *r = brec(P(a));
	return NewtonBodyGetForceAndTorqueCallback(P(a)) == cbDollForce ? r->doll->doll->cb[0] : r->cb[0];
}
J(jobject, NewtonBodyGetUserData, jlong a) { return brec(P(a))->ud; }
J(jlong, NewtonBodyGetWorld, jlong a) { return L(NewtonBodyGetWorld(P(a))); }
J(jlong, NewtonBodyGetCollision, jlong a) { return L(NewtonBodyGetCollision(P(a))); }
J(jint, NewtonBodyGetMaterialGroupID, jlong a) { return NewtonBodyGetMaterialGroupID(P(a)); }
J(jint, NewtonBodyGetContinuousCollisionMode, jlong a) { return NewtonBodyGetContinuousCollisionMode(P(a)); }
J(jint, NewtonBodyGetJointRecursiveCollision, jlong a) { return NewtonBodyGetJointRecursiveCollision(P(a)); }
J(void, NewtonBodyGetMatrix, jlong a, jobject b) { NewtonBodyGetMatrix(P(a), F(b)); }
J(void, NewtonBodyGetMassMatrix, jlong a, jobject b) { NewtonBodyGetMassMatrix(P(a), F(b)); }
J(void, NewtonBodyGetInvMass, jlong a, jobject b) { NewtonBodyGetInvMass(P(a), F(b)); }
J(void, NewtonBodyGetOmega, jlong a, jobject b) { NewtonBodyGetOmega(P(a), F(b)); }
J(void, NewtonBodyGetVelocity, jlong a, jobject b) { NewtonBodyGetVelocity(P(a), F(b)); }
J(void, NewtonBodyGetForce, jlong a, jobject b) { NewtonBodyGetForce(P(a), F(b)); }
J(void, NewtonBodyGetTorque, jlong a, jobject b) { NewtonBodyGetTorque(P(a), F(b)); }
J(void, NewtonBodyGetCentreOfMass, jlong a, jobject b) { NewtonBodyGetCentreOfMass(P(a), F(b)); }
J(jint, NewtonBodyGetSleepingState, jlong a) { return NewtonBodyGetSleepingState(P(a)); }
J(jint, NewtonBodyGetAutoFreeze, jlong a) { return NewtonBodyGetAutoFreeze(P(a)); }
J(jfloat, NewtonBodyGetLinearDamping, jlong a) { return NewtonBodyGetLinearDamping(P(a)); }
J(void, NewtonBodyGetAngularDamping, jlong a, jobject b) { NewtonBodyGetAngularDamping(P(a), F(b)); }
J(void, NewtonBodyGetAABB, jlong a, jobject b, jobject c) { NewtonBodyGetAABB(P(a), F(b), F(c)); }
J(void, NewtonBodyGetFreezeTreshold, jlong a, jobject b, jobject c) { NewtonBodyGetFreezeTreshold(P(a), F(b), F(c)); }
J(void, NewtonBodyAddBuoyancyForce, jlong a, jfloat b, jfloat c, jfloat d, jobject f, jobject g, jobject h)
{
	Rec r = {.ud = h, .cb = {g}};
	NewtonBodyAddBuoyancyForce(P(a), b, c, d, F(f), cbBuoyancy, &r);
}
J(void, NewtonBodyForEachPolygonDo, jlong a, jobject b)
{
	Rec *r = wrec(NewtonBodyGetWorld(P(a)));
	jobject o = r->cb[1];
	r->cb[1] = b;
	NewtonBodyForEachPolygonDo(P(a), cbPolygon);
	r->cb[1] = o;
}
J(void, NewtonAddBodyImpulse, jlong a, jobject b, jobject c) { NewtonAddBodyImpulse(P(a), F(b), F(c)); }

/******************** Joints ********************/

J(jobject, NewtonJointGetUserData, jlong a) { return jrec(P(a))->ud; }
J(void, NewtonJointSetUserData, jlong a, jobject b) { put(e, &jrec(P(a))->ud, b); }
J(jint, NewtonJointGetCollisionState, jlong a) { return NewtonJointGetCollisionState(P(a)); }
J(void, NewtonJointSetCollisionState, jlong a, jint b) { NewtonJointSetCollisionState(P(a), b); }
J(jfloat, NewtonJointGetStiffness, jlong a) { return NewtonJointGetStiffness(P(a)); }
J(void, NewtonJointSetStiffness, jlong a, jfloat b) { NewtonJointSetStiffness(P(a), b); }
J(void, NewtonDestroyJoint, jlong a, jlong b) { NewtonDestroyJoint(P(a), P(b)); }
J(void, NewtonJointSetDestructor, jlong a, jobject b) { put(e, &jrec(P(a))->cb[1], b); }
J(jlong, NewtonConstraintCreateBall, jlong a, jobject b, jlong c, jlong d) { return L(NewtonConstraintCreateBall(P(a), F(b), P(c), P(d))); }
J(void, NewtonBallSetUserCallback, jlong a, jobject b)
{
	setJointCallback(e, P(a), b, mBall);
	NewtonBallSetUserCallback(P(a), b ? cbJoint : NULL);
}
J(void, NewtonBallGetJointAngle, jlong a, jobject b) { NewtonBallGetJointAngle(P(a), F(b)); }
J(void, NewtonBallGetJointOmega, jlong a, jobject b) { NewtonBallGetJointOmega(P(a), F(b)); }
J(void, NewtonBallGetJointForce, jlong a, jobject b) { NewtonBallGetJointForce(P(a), F(b)); }
J(void, NewtonBallSetConeLimits, jlong a, jobject b, jfloat c, jfloat d) { NewtonBallSetConeLimits(P(a), F(b), c, d); }
J(jlong, NewtonConstraintCreateHinge, jlong a, jobject b, jobject c, jlong d, jlong f) { return L(NewtonConstraintCreateHinge(P(a), F(b), F(c), P(d), P(f))); }
J(void, NewtonHingeSetUserCallback, jlong a, jobject b)
{
	setJointCallback(e, P(a), b, mHinge);
	NewtonHingeSetUserCallback(P(a), b ? cbDesc : NULL);
}
J(jfloat, NewtonHingeGetJointAngle, jlong a) { return NewtonHingeGetJointAngle(P(a)); }
J(jfloat, NewtonHingeGetJointOmega, jlong a) { return NewtonHingeGetJointOmega(P(a)); }
J(void, NewtonHingeGetJointForce, jlong a, jobject b) { NewtonHingeGetJointForce(P(a), F(b)); }
J(jfloat, NewtonHingeCalculateStopAlpha, jlong a, jobject b, jfloat c) { return NewtonHingeCalculateStopAlpha(P(a), D(b), c); }
J(jlong, NewtonConstraintCreateSlider, jlong a, jobject b, jobject c, jlong d, jlong f) { return L(NewtonConstraintCreateSlider(P(a), F(b), F(c), P(d), P(f))); }
J(void, NewtonSliderSetUserCallback, jlong a, jobject b)
{
	setJointCallback(e, P(a), b, mSlider);
	NewtonSliderSetUserCallback(P(a), b ? cbDesc : NULL);
}
J(jfloat, NewtonSliderGetJointPosit, jlong a) { return NewtonSliderGetJointPosit(P(a)); }
J(jfloat, NewtonSliderGetJointVeloc, jlong a) { return NewtonSliderGetJointVeloc(P(a)); }
J(void, NewtonSliderGetJointForce, jlong a, jobject b) { NewtonSliderGetJointForce(P(a), F(b)); }
J(jfloat, NewtonSliderCalculateStopAccel, jlong a, jobject b, jfloat c) { return NewtonSliderCalculateStopAccel(P(a), D(b), c); }
J(jlong, NewtonConstraintCreateCorkscrew, jlong a, jobject b, jobject c, jlong d, jlong f) { return L(NewtonConstraintCreateCorkscrew(P(a), F(b), F(c), P(d), P(f))); }
J(void, NewtonCorkscrewSetUserCallback, jlong a, jobject b)
{
	setJointCallback(e, P(a), b, mCorkscrew);
	NewtonCorkscrewSetUserCallback(P(a), b ? cbDesc : NULL);
}
J(jfloat, NewtonCorkscrewGetJointPosit, jlong a) { return NewtonCorkscrewGetJointPosit(P(a)); }
J(jfloat, NewtonCorkscrewGetJointAngle, jlong a) { return NewtonCorkscrewGetJointAngle(P(a)); }
J(jfloat, NewtonCorkscrewGetJointVeloc, jlong a) { return NewtonCorkscrewGetJointVeloc(P(a)); }
J(jfloat, NewtonCorkscrewGetJointOmega, jlong a) { return NewtonCorkscrewGetJointOmega(P(a)); }
J(void, NewtonCorkscrewGetJointForce, jlong a, jobject b) { NewtonCorkscrewGetJointForce(P(a), F(b)); }
J(jfloat, NewtonCorkscrewCalculateStopAlpha, jlong a, jobject b, jfloat c) { return NewtonCorkscrewCalculateStopAlpha(P(a), D(b), c); }
J(jfloat, NewtonCorkscrewCalculateStopAccel, jlong a, jobject b, jfloat c) { return NewtonCorkscrewCalculateStopAccel(P(a), D(b), c); }
J(jlong, NewtonConstraintCreateUniversal, jlong a, jobject b, jobject c, jobject d, jlong f, jlong g) { return L(NewtonConstraintCreateUniversal(P(a), F(b), F(c), F(d), P(f), P(g))); }
J(void, NewtonUniversalSetUserCallback, jlong a, jobject b)
{
	setJointCallback(e, P(a), b, mUniversal);
	NewtonUniversalSetUserCallback(P(a), b ? cbDesc : NULL);
}
J(jfloat, NewtonUniversalGetJointAngle0, jlong a) { return NewtonUniversalGetJointAngle0(P(a)); }
J(jfloat, NewtonUniversalGetJointAngle1, jlong a) { return NewtonUniversalGetJointAngle1(P(a)); }
J(jfloat, NewtonUniversalGetJointOmega0, jlong a) { return NewtonUniversalGetJointOmega0(P(a)); }
J(jfloat, NewtonUniversalGetJointOmega1, jlong a) { return NewtonUniversalGetJointOmega1(P(a)); }
J(void, NewtonUniversalGetJointForce, jlong a, jobject b) { NewtonUniversalGetJointForce(P(a), F(b)); }
J(jfloat, NewtonUniversalCalculateStopAlpha0, jlong a, jobject b, jfloat c) { return NewtonUniversalCalculateStopAlpha0(P(a), D(b), c); }
J(jfloat, NewtonUniversalCalculateStopAlpha1, jlong a, jobject b, jfloat c) { return NewtonUniversalCalculateStopAlpha1(P(a), D(b), c); }
J(jlong, NewtonConstraintCreateUpVector, jlong a, jobject b, jlong c) { return L(NewtonConstraintCreateUpVector(P(a), F(b), P(c))); }
J(void, NewtonUpVectorGetPin, jlong a, jobject b) { NewtonUpVectorGetPin(P(a), F(b)); }
J(void, NewtonUpVectorSetPin, jlong a, jobject b) { NewtonUpVectorSetPin(P(a), F(b)); }
J(jlong, NewtonConstraintCreateUserJoint, jlong a, jint b, jobject c, jlong d, jlong f)
{
	NewtonJoint *j = NewtonConstraintCreateUserJoint(P(a), b, cbJoint, P(d), P(f));
	setJointCallback(e, j, c, mUser);
	return L(j);
}
J(void, NewtonUserJointAddLinearRow, jlong a, jobject b, jobject c, jobject d) { NewtonUserJointAddLinearRow(P(a), F(b), F(c), F(d)); }
J(void, NewtonUserJointAddAngularRow, jlong a, jfloat b, jobject c) { NewtonUserJointAddAngularRow(P(a), b, F(c)); }
J(void, NewtonUserJointAddGeneralRow, jlong a, jobject b, jobject c) { NewtonUserJointAddGeneralRow(P(a), F(b), F(c)); }
J(void, NewtonUserJointSetRowMinimumFriction, jlong a, jfloat b) { NewtonUserJointSetRowMinimumFriction(P(a), b); }
J(void, NewtonUserJointSetRowMaximumFriction, jlong a, jfloat b) { NewtonUserJointSetRowMaximumFriction(P(a), b); }
J(void, NewtonUserJointSetRowAcceleration, jlong a, jfloat b) { NewtonUserJointSetRowAcceleration(P(a), b); }
J(void, NewtonUserJointSetRowSpringDamperAcceleration, jlong a, jfloat b, jfloat c) { NewtonUserJointSetRowSpringDamperAcceleration(P(a), b, c); }
J(void, NewtonUserJointSetRowStiffness, jlong a, jfloat b) { NewtonUserJointSetRowStiffness(P(a), b); }
J(jfloat, NewtonUserJointGetRowForce, jlong a, jint b) { return NewtonUserJointGetRowForce(P(a), b); }

/******************** Rag doll ********************/

J(jlong, NewtonCreateRagDoll, jlong a)
{
	NewtonRagDoll *d = NewtonCreateRagDoll(P(a));
	keyed(P(a), d);
	return L(d);
}
J(void, NewtonDestroyRagDoll, jlong a, jlong b)
{
	NewtonDestroyRagDoll(P(a), P(b));
	forget(e, P(a), keyed(P(a), P(b)), 0);
}
J(void, NewtonRagDollBegin, jlong a) { NewtonRagDollBegin(P(a)); }
J(void, NewtonRagDollEnd, jlong a) { NewtonRagDollEnd(P(a)); }
J(jlong, NewtonRagDollFindBone, jlong a, jint b) { return L(NewtonRagDollFindBone(P(a), b)); }
J(void, NewtonRagDollSetForceAndTorqueCallback, jlong a, jobject b)
{
	put(e, &keyed(NULL, P(a))->cb[0], b);
	NewtonRagDollSetForceAndTorqueCallback(P(a), b ? cbDollForce : NULL);
}
J(void, NewtonRagDollSetTransformCallback, jlong a, jobject b)
{
	put(e, &keyed(NULL, P(a))->cb[1], b);
	NewtonRagDollSetTransformCallback(P(a), b ? cbBone : NULL);
}
/* the bone's Rec (ud, doll: the rag doll's Rec) is the doll of its body's Rec, and goes with the body */
J(jlong, NewtonRagDollAddBone, jlong a, jlong b, jobject c, jfloat d, jobject f, jlong g, jobject h)
{
	Rec *r = rec();
	NewtonRagDollBone *bone;
	r->ud = ref(e, c), r->doll = keyed(NULL, P(a));
	bone = NewtonRagDollAddBone(P(a), P(b), r, d, F(f), P(g), F(h));
	brec(NewtonRagDollBoneGetBody(bone))->doll = r;
	return L(bone);
}
J(jobject, NewtonRagDollBoneGetUserData, jlong a) { return ((Rec *)NewtonRagDollBoneGetUserData(P(a)))->ud; }
J(jlong, NewtonRagDollBoneGetBody, jlong a) { return L(NewtonRagDollBoneGetBody(P(a))); }
J(void, NewtonRagDollBoneSetID, jlong a, jint b) { NewtonRagDollBoneSetID(P(a), b); }
J(void, NewtonRagDollBoneSetLimits, jlong a, jobject b, jfloat c, jfloat d, jfloat f, jobject g, jfloat h, jfloat i) { NewtonRagDollBoneSetLimits(P(a), F(b), c, d, f, F(g), h, i); }
J(void, NewtonRagDollBoneGetLocalMatrix, jlong a, jobject b) { NewtonRagDollBoneGetLocalMatrix(P(a), F(b)); }
J(void, NewtonRagDollBoneGetGlobalMatrix, jlong a, jobject b) { NewtonRagDollBoneGetGlobalMatrix(P(a), F(b)); }

/******************** Vehicle ********************/

J(jlong, NewtonConstraintCreateVehicle, jlong a, jobject b, jlong c) { return L(NewtonConstraintCreateVehicle(P(a), F(b), P(c))); }
J(void, NewtonVehicleReset, jlong a) { NewtonVehicleReset(P(a)); }
J(void, NewtonVehicleSetTireCallback, jlong a, jobject b)
{
	setJointCallback(e, P(a), b, mTire);
	NewtonVehicleSetTireCallback(P(a), b ? cbJoint : NULL);
}
/* a tire's user data is a global reference, dropped with the tire or its vehicle */
J(jlong, NewtonVehicleAddTire, jlong a, jobject b, jobject c, jfloat d, jfloat f, jfloat g, jfloat h, jfloat i, jfloat j, jobject l, jint m)
{
	jrec(P(a));
	return L(NewtonVehicleAddTire(P(a), F(b), F(c), d, f, g, h, i, j, ref(e, l), m));
}
J(void, NewtonVehicleRemoveTire, jlong a, jlong b)
{
	unref(e, NewtonVehicleGetTireUserData(P(a), P(b)));
	NewtonVehicleRemoveTire(P(a), P(b));
}
J(jlong, NewtonVehicleGetFirstTireID, jlong a) { return L(NewtonVehicleGetFirstTireID(P(a))); }
J(jlong, NewtonVehicleGetNextTireID, jlong a, jlong b) { return L(NewtonVehicleGetNextTireID(P(a), P(b))); }
J(jint, NewtonVehicleTireIsAirBorne, jlong a, jlong b) { return NewtonVehicleTireIsAirBorne(P(a), P(b)); }
J(jint, NewtonVehicleTireLostSideGrip, jlong a, jlong b) { return NewtonVehicleTireLostSideGrip(P(a), P(b)); }
J(jint, NewtonVehicleTireLostTraction, jlong a, jlong b) { return NewtonVehicleTireLostTraction(P(a), P(b)); }
J(jobject, NewtonVehicleGetTireUserData, jlong a, jlong b) { return NewtonVehicleGetTireUserData(P(a), P(b)); }
J(jfloat, NewtonVehicleGetTireOmega, jlong a, jlong b) { return NewtonVehicleGetTireOmega(P(a), P(b)); }
J(jfloat, NewtonVehicleGetTireNormalLoad, jlong a, jlong b) { return NewtonVehicleGetTireNormalLoad(P(a), P(b)); }
J(jfloat, NewtonVehicleGetTireSteerAngle, jlong a, jlong b) { return NewtonVehicleGetTireSteerAngle(P(a), P(b)); }
J(jfloat, NewtonVehicleGetTireLateralSpeed, jlong a, jlong b) { return NewtonVehicleGetTireLateralSpeed(P(a), P(b)); }
J(jfloat, NewtonVehicleGetTireLongitudinalSpeed, jlong a, jlong b) { return NewtonVehicleGetTireLongitudinalSpeed(P(a), P(b)); }
J(void, NewtonVehicleGetTireMatrix, jlong a, jlong b, jobject c) { NewtonVehicleGetTireMatrix(P(a), P(b), F(c)); }
J(void, NewtonVehicleSetTireTorque, jlong a, jlong b, jfloat c) { NewtonVehicleSetTireTorque(P(a), P(b), c); }
J(void, NewtonVehicleSetTireSteerAngle, jlong a, jlong b, jfloat c) { NewtonVehicleSetTireSteerAngle(P(a), P(b), c); }
J(void, NewtonVehicleSetTireMaxSideSleepSpeed, jlong a, jlong b, jfloat c) { NewtonVehicleSetTireMaxSideSleepSpeed(P(a), P(b), c); }
J(void, NewtonVehicleSetTireSideSleepCoeficient, jlong a, jlong b, jfloat c) { NewtonVehicleSetTireSideSleepCoeficient(P(a), P(b), c); }
J(void, NewtonVehicleSetTireMaxLongitudinalSlideSpeed, jlong a, jlong b, jfloat c) { NewtonVehicleSetTireMaxLongitudinalSlideSpeed(P(a), P(b), c); }
J(void, NewtonVehicleSetTireLongitudinalSlideCoeficient, jlong a, jlong b, jfloat c) { NewtonVehicleSetTireLongitudinalSlideCoeficient(P(a), P(b), c); }
J(jfloat, NewtonVehicleTireCalculateMaxBrakeAcceleration, jlong a, jlong b) { return NewtonVehicleTireCalculateMaxBrakeAcceleration(P(a), P(b)); }
J(void, NewtonVehicleTireSetBrakeAcceleration, jlong a, jlong b, jfloat c, jfloat d) { NewtonVehicleTireSetBrakeAcceleration(P(a), P(b), c, d); }
