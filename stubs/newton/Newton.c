/*
 * Newton.c: a plain stand-in for the Newton physics engine 1.x, NOT the engine. It stores what it
 * is given and hands it back, computes only simple values (no solver, no broad phase) and calls
 * every callback at its moment, so that the Java binding and its glue can run. See README.md.
 */
#include <math.h>
#include <stdlib.h>
#include <string.h>
#include "Newton.h"

enum { NUL, SPHERE, BOX, CONE, CAPSULE, CYLINDER, CHAMFER, HULL, MODIFIER, COMPOUND, TREE, MESH };
enum { BALL, HINGE, SLIDER, CORKSCREW, UNIVERSAL, UPVECTOR, USER, VEHICLE };
#define BIG 1e30f
#define MAXC 64

typedef struct Blk { struct Blk *prev, *next; int size; } Blk;
typedef struct Pair {
	struct Pair *next;
	int g0, g1, collide, ccd;
	float soft, e, sf, kf;
	void *ud;
	NewtonContactBegin begin;
	NewtonContactProcess process;
	NewtonContactEnd end;
} Pair;
typedef struct Row { float j0[6], j1[6], err, a, k, d, min, max, stiff, force; int mode; } Row;
typedef struct Tire {
	struct Tire *next;
	float local[16], pin[3], mass, width, r, shock, spring, len, omega, torque, brake, blimit, steer, load;
	float maxSide, sideK, maxLong, longK;
	int air, id;
	void *ud;
} Tire;
typedef struct { float m[16], h[3], r; } Prim;

struct NewtonWorld {
	NewtonAllocMemory alloc;
	NewtonFreeMemory free;
	Blk blocks;
	void *ud;
	float fps, step, lo[3], hi[3];
	int arch, solver, friction, groups, mark;
	NewtonBodyLeaveWorld leave;
	NewtonBody *bodies;
	NewtonJoint *joints;
	NewtonCollision *shapes;
	NewtonRagDoll *dolls;
	Pair *pairs;
};
struct NewtonCollision {
	NewtonWorld *w;
	NewtonCollision *next, *base, **parts;
	int type, ref, id, unique, nv, nf, ni;
	float s[3], off[16], lo[3], hi[3];
	float *v;
	int *cnt, *attr, *idx;
	void *ud;
	NewtonTreeCollisionCallback tree;
	NewtonUserMeshCollisionCollideCallback collide;
	NewtonUserMeshCollisionRayHitCallback rayHit;
	NewtonUserMeshCollisionDestroyCallback destroy;
};
struct NewtonBody {
	NewtonWorld *w;
	NewtonBody *next;
	NewtonCollision *c;
	NewtonRagDollBone *bone;
	float m[16], mass, I[3], v[3], om[3], f[3], t[3], com[3], ldamp, adamp[3], fs2, fo2;
	int group, ccd, jrec, coriolis, autoFreeze, frozen, fcount, idle, out, mark;
	void *ud;
	NewtonApplyForceAndTorque force;
	NewtonSetTransform xform;
	NewtonBodyDestructor dtor;
	NewtonBodyActivationState active;
};
struct NewtonJoint {
	NewtonWorld *w;
	NewtonJoint *next;
	NewtonBody *b[2];
	int type, collide, nrow, maxrow;
	float stiff, pivot[3], pin[2][3], rel0[16], force[3], cone[5];
	void *ud, *cb;
	NewtonConstraintDestructor dtor;
	Row *rows;
	Tire *tires;
};
struct NewtonContact {
	float p[3], n[3], t[2][3], depth, e, soft, sf[2], kf[2], na, ta[2];
	int attr, fr[2], off;
};
struct NewtonMaterial { Pair *p; NewtonBody *b[2]; NewtonContact *c; float h; };
struct NewtonRagDollBone {
	NewtonRagDoll *doll;
	NewtonRagDollBone *next, *parent;
	NewtonBody *body;
	void *ud;
	int id;
	float size[3], limits[11];
};
struct NewtonRagDoll {
	NewtonWorld *w;
	NewtonRagDoll *next;
	NewtonRagDollBone *bones;
	int building;
	NewtonApplyForceAndTorque force;
	NewtonSetRagDollTransform xform;
};

static const float I16[16] = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
static Pair dflt = {0, 0, 0, 1, 0, 0.1f, 0.4f, 0.9f, 0.5f};

/* vectors and column-major matrices */
static float dot(const float *a, const float *b) { return a[0] * b[0] + a[1] * b[1] + a[2] * b[2]; }
static void cp(float *o, const float *a, int n) { if (a) memcpy(o, a, n * sizeof(float)); }
static void set(float *o, const float *a, int n) { if (o) memcpy(o, a, n * sizeof(float)); }
static const float *mat(const float *m) { return m ? m : I16; }
static void cross(const float *a, const float *b, float *o)
{
	float t[3] = {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
	memcpy(o, t, 12);
}
/* o = a + s * b */
static void axpy(float *o, const float *a, float s, const float *b)
{
	for (int i = 0; i < 3; i++) o[i] = a[i] + s * b[i];
}
static float norm(float *a)
{
	float l = sqrtf(dot(a, a));
	if (l > 0) for (int i = 0; i < 3; i++) a[i] /= l;
	return l;
}
static void rot(const float *m, const float *v, float *o)
{
	float t[3];
	for (int i = 0; i < 3; i++) t[i] = m[i] * v[0] + m[4 + i] * v[1] + m[8 + i] * v[2];
	memcpy(o, t, 12);
}
static void unrot(const float *m, const float *v, float *o)
{
	float t[3] = {dot(m, v), dot(m + 4, v), dot(m + 8, v)};
	memcpy(o, t, 12);
}
static void tr(const float *m, const float *p, float *o)
{
	rot(m, p, o);
	axpy(o, o, 1, m + 12);
}
static void untr(const float *m, const float *p, float *o)
{
	float d[3];
	axpy(d, p, -1, m + 12);
	unrot(m, d, o);
}
static void mmul(const float *a, const float *b, float *o)
{
	float t[16];
	for (int c = 0; c < 4; c++)
		for (int r = 0; r < 4; r++)
			t[c * 4 + r] = a[r] * b[c * 4] + a[4 + r] * b[c * 4 + 1] + a[8 + r] * b[c * 4 + 2] + a[12 + r] * b[c * 4 + 3];
	memcpy(o, t, 64);
}
/* inverse of a rigid matrix */
static void minv(const float *m, float *o)
{
	float t[16] = {m[0], m[4], m[8], 0, m[1], m[5], m[9], 0, m[2], m[6], m[10], 0, 0, 0, 0, 1}, p[3];
	unrot(m, m + 12, p);
	for (int i = 0; i < 3; i++) t[12 + i] = -p[i];
	memcpy(o, t, 64);
}
/* rotation of angle a about the unit axis u */
static void rotm(const float *u, float a, float *o)
{
	float c = cosf(a), s = sinf(a), k = 1 - c;
	float t[16] = {c + k * u[0] * u[0], k * u[0] * u[1] + s * u[2], k * u[0] * u[2] - s * u[1], 0,
		k * u[0] * u[1] - s * u[2], c + k * u[1] * u[1], k * u[1] * u[2] + s * u[0], 0,
		k * u[0] * u[2] + s * u[1], k * u[1] * u[2] - s * u[0], c + k * u[2] * u[2], 0, 0, 0, 0, 1};
	memcpy(o, t, 64);
}
/* a unit vector normal to the unit vector n */
static void perp(const float *n, float *o)
{
	float a[3] = {fabsf(n[0]) < 0.6f, fabsf(n[0]) >= 0.6f, 0};
	cross(n, a, o);
	norm(o);
}
/* the box of the box lo..hi through m */
static void boxm(const float *m, const float *lo, const float *hi, float *olo, float *ohi)
{
	float c[3], h[3], p[3];
	for (int i = 0; i < 3; i++) c[i] = (lo[i] + hi[i]) / 2, h[i] = (hi[i] - lo[i]) / 2;
	tr(m, c, p);
	for (int i = 0; i < 3; i++) {
		float e = fabsf(m[i]) * h[0] + fabsf(m[4 + i]) * h[1] + fabsf(m[8 + i]) * h[2];
		olo[i] = p[i] - e, ohi[i] = p[i] + e;
	}
}
static int overlap(const float *alo, const float *ahi, const float *blo, const float *bhi)
{
	for (int i = 0; i < 3; i++)
		if (alo[i] > bhi[i] || blo[i] > ahi[i]) return 0;
	return 1;
}

/* every block of a world comes from its allocator and is listed in it until freed */
static void *wnew(NewtonWorld *w, int n)
{
	Blk *b;
	n += sizeof(Blk);
	b = w->alloc ? w->alloc(n) : malloc(n);
	memset(b, 0, n);
	b->size = n;
	b->prev = &w->blocks, b->next = w->blocks.next;
	b->next->prev = b, w->blocks.next = b;
	return b + 1;
}
static void wdel(NewtonWorld *w, void *p)
{
	Blk *b = (Blk *)p - 1;
	if (!p) return;
	b->prev->next = b->next, b->next->prev = b->prev;
	if (w->alloc) w->free(b, b->size);
	else free(b);
}
/* p with room for need bytes, of which used are kept */
static void *grow(NewtonWorld *w, void *p, int used, int need)
{
	void *q;
	if (p && need <= ((Blk *)p - 1)->size - (int)sizeof(Blk)) return p;
	q = wnew(w, need * 2);
	cp(q, p, used / sizeof(float));
	wdel(w, p);
	return q;
}
#define UNLINK(T, head, x) for (T **pp_ = &(head); *pp_; pp_ = &(*pp_)->next) if (*pp_ == (x)) { *pp_ = (x)->next; break; }

/******************** World ********************/

NewtonWorld *NewtonCreate(NewtonAllocMemory alloc, NewtonFreeMemory mfree)
{
	NewtonWorld *w = alloc ? alloc(sizeof *w) : malloc(sizeof *w);
	memset(w, 0, sizeof *w);
	w->alloc = alloc, w->free = mfree;
	w->blocks.prev = w->blocks.next = &w->blocks;
	w->fps = 60, w->step = 1 / 60.f, w->groups = 1;
	for (int i = 0; i < 3; i++) w->lo[i] = -100, w->hi[i] = 100;
	return w;
}

void NewtonDestroy(NewtonWorld *w)
{
	while (w->dolls) NewtonDestroyRagDoll(w, w->dolls);
	NewtonDestroyAllBodies(w);
	while (w->joints) NewtonDestroyJoint(w, w->joints);
	for (NewtonCollision *c = w->shapes; c; c = c->next)
		if (c->destroy) c->destroy(c->ud);
	while (w->blocks.next != &w->blocks) wdel(w, w->blocks.next + 1);
	if (w->alloc) w->free(w, sizeof *w);
	else free(w);
}

void NewtonDestroyAllBodies(NewtonWorld *w)
{
	while (w->bodies) NewtonDestroyBody(w, w->bodies);
}

void NewtonSetPlatformArchitecture(NewtonWorld *w, int mode) { w->arch = mode; }
void NewtonSetSolverModel(NewtonWorld *w, int model) { w->solver = model; }
void NewtonSetFrictionModel(NewtonWorld *w, int model) { w->friction = model; }
float NewtonGetTimeStep(NewtonWorld *w) { return w->step; }
void NewtonSetMinimumFrameRate(NewtonWorld *w, float frameRate) { w->fps = frameRate; }
void NewtonSetBodyLeaveWorldEvent(NewtonWorld *w, NewtonBodyLeaveWorld callback) { w->leave = callback; }
void NewtonWorldSetUserData(NewtonWorld *w, void *userData) { w->ud = userData; }
void *NewtonWorldGetUserData(NewtonWorld *w) { return w->ud; }
int NewtonWorldGetVersion(NewtonWorld *w) { return 153; }

void NewtonSetWorldSize(NewtonWorld *w, float *minPoint, float *maxPoint)
{
	cp(w->lo, minPoint, 3);
	cp(w->hi, maxPoint, 3);
}

void NewtonWorldFreezeBody(NewtonWorld *w, NewtonBody *b)
{
	memset(b->v, 0, 12);
	memset(b->om, 0, 12);
	if (!b->frozen && b->active) b->active(b, 0);
	b->frozen = 1;
}

void NewtonWorldUnfreezeBody(NewtonWorld *w, NewtonBody *b)
{
	if (b->frozen && b->active) b->active(b, 1);
	b->frozen = b->idle = 0;
}

void NewtonWorldForEachBodyDo(NewtonWorld *w, NewtonBodyIterator callback)
{
	for (NewtonBody *b = w->bodies; b; b = b->next) callback(b);
}

void NewtonWorldForEachBodyInAABBDo(NewtonWorld *w, float *minPoint, float *maxPoint, NewtonBodyIterator callback)
{
	float lo[3], hi[3];
	for (NewtonBody *b = w->bodies; b; b = b->next) {
		NewtonBodyGetAABB(b, lo, hi);
		if (overlap(lo, hi, minPoint, maxPoint)) callback(b);
	}
}

/* the ray parameter of the segment p0 p1 (world) on the body, above 1 on a miss */
static float bodyRay(NewtonBody *b, const float *p0, const float *p1, float *n, int *attr)
{
	float a[3], c[3], ln[3] = {0}, t;
	untr(b->m, p0, a);
	untr(b->m, p1, c);
	t = NewtonCollisionRayCast(b->c, a, c, ln, attr);
	rot(b->m, ln, n);
	return t;
}

void NewtonWorldRayCast(NewtonWorld *w, float *startPoint, float *endPoint, NewtonWorldRayFilterCallback filter, void *userData)
{
	float lim = 1, n[3], t;
	int attr;
	for (NewtonBody *b = w->bodies; b; b = b->next)
		if ((t = bodyRay(b, startPoint, endPoint, n, &attr)) < lim) lim = filter(b, n, attr, userData, t);
}

/******************** Materials ********************/

static Pair *pair(NewtonWorld *w, int g0, int g1, int make)
{
	Pair *p;
	for (p = w->pairs; p; p = p->next)
		if ((p->g0 == g0 && p->g1 == g1) || (p->g0 == g1 && p->g1 == g0)) return p;
	if (!make) return &dflt;
	p = wnew(w, sizeof *p);
	*p = dflt;
	p->g0 = g0, p->g1 = g1, p->next = w->pairs;
	return w->pairs = p;
}

int NewtonMaterialGetDefaultGroupID(NewtonWorld *w) { return 0; }
int NewtonMaterialCreateGroupID(NewtonWorld *w) { return w->groups++; }

void NewtonMaterialDestroyAllGroupID(NewtonWorld *w)
{
	while (w->pairs) {
		Pair *p = w->pairs;
		w->pairs = p->next;
		wdel(w, p);
	}
	w->groups = 1;
}

void NewtonMaterialSetDefaultSoftness(NewtonWorld *w, int id0, int id1, float value) { pair(w, id0, id1, 1)->soft = value; }
void NewtonMaterialSetDefaultElasticity(NewtonWorld *w, int id0, int id1, float elasticCoef) { pair(w, id0, id1, 1)->e = elasticCoef; }
void NewtonMaterialSetDefaultCollidable(NewtonWorld *w, int id0, int id1, int state) { pair(w, id0, id1, 1)->collide = state; }
void NewtonMaterialSetContinuousCollisionMode(NewtonWorld *w, int id0, int id1, int state) { pair(w, id0, id1, 1)->ccd = state; }

void NewtonMaterialSetDefaultFriction(NewtonWorld *w, int id0, int id1, float staticFriction, float kineticFriction)
{
	Pair *p = pair(w, id0, id1, 1);
	p->sf = staticFriction, p->kf = kineticFriction;
}

void NewtonMaterialSetCollisionCallback(NewtonWorld *w, int id0, int id1, void *userData, NewtonContactBegin begin, NewtonContactProcess process, NewtonContactEnd end)
{
	Pair *p = pair(w, id0, id1, 1);
	p->ud = userData, p->begin = begin, p->process = process, p->end = end;
}

void *NewtonMaterialGetUserData(NewtonWorld *w, int id0, int id1) { return pair(w, id0, id1, 0)->ud; }

/* a body that moves: it has mass and is not frozen */
static int live(NewtonBody *b) { return b->mass > 0 && !b->frozen; }
/* the inverse mass of a body that moves, 0 for one that does not */
static float im(NewtonBody *b) { return live(b) ? 1 / b->mass : 0; }
/* the velocity of body 0 relative to body 1; the contact normal points toward body 0 */
static void relv(NewtonMaterial *m, float *v) { axpy(v, m->b[0]->v, -1, m->b[1]->v); }
static void tangents(NewtonContact *c)
{
	perp(c->n, c->t[0]);
	cross(c->n, c->t[0], c->t[1]);
}
/* the impulse on body 0 that reverses the approaching normal speed scaled by the elasticity,
 * plus the contact's normal and tangent accelerations over the step */
static void impulse(NewtonMaterial *m, float *J)
{
	NewtonContact *c = m->c;
	float v[3], s = im(m->b[0]) + im(m->b[1]), vn;
	relv(m, v);
	vn = dot(v, c->n);
	memset(J, 0, 12);
	if (s == 0) return;
	axpy(J, J, ((vn < 0 ? -(1 + c->e) * vn : 0) + c->na * m->h) / s, c->n);
	for (int i = 0; i < 2; i++) axpy(J, J, c->ta[i] * m->h / s, c->t[i]);
}

void NewtonMaterialDisableContact(NewtonMaterial *m) { m->c->off = 1; }
float NewtonMaterialGetCurrentTimestep(NewtonMaterial *m) { return m->h; }
void *NewtonMaterialGetMaterialPairUserData(NewtonMaterial *m) { return m->p->ud; }
int NewtonMaterialGetContactFaceAttribute(NewtonMaterial *m) { return m->c->attr; }
int NewtonMaterialGetBodyCollisionID(NewtonMaterial *m, NewtonBody *body) { return body->c->id; }

float NewtonMaterialGetContactNormalSpeed(NewtonMaterial *m, NewtonContact *c)
{
	float v[3];
	relv(m, v);
	return dot(v, c->n);
}

float NewtonMaterialGetContactTangentSpeed(NewtonMaterial *m, NewtonContact *c, int index)
{
	float v[3];
	relv(m, v);
	return dot(v, c->t[index]);
}

void NewtonMaterialGetContactForce(NewtonMaterial *m, float *force)
{
	float J[3];
	impulse(m, J);
	for (int i = 0; i < 3; i++) force[i] = m->c->off ? 0 : J[i] / m->h;
}

void NewtonMaterialGetContactPositionAndNormal(NewtonMaterial *m, float *posit, float *normal)
{
	set(posit, m->c->p, 3);
	set(normal, m->c->n, 3);
}

void NewtonMaterialGetContactTangentDirections(NewtonMaterial *m, float *dir0, float *dir)
{
	set(dir0, m->c->t[0], 3);
	set(dir, m->c->t[1], 3);
}

void NewtonMaterialSetContactSoftness(NewtonMaterial *m, float softness) { m->c->soft = softness; }
void NewtonMaterialSetContactElasticity(NewtonMaterial *m, float restitution) { m->c->e = restitution; }
void NewtonMaterialSetContactFrictionState(NewtonMaterial *m, int state, int index) { m->c->fr[index] = state; }
void NewtonMaterialSetContactStaticFrictionCoef(NewtonMaterial *m, float coef, int index) { m->c->sf[index] = coef; }
void NewtonMaterialSetContactKineticFrictionCoef(NewtonMaterial *m, float coef, int index) { m->c->kf[index] = coef; }
void NewtonMaterialSetContactNormalAcceleration(NewtonMaterial *m, float accel) { m->c->na = accel; }
void NewtonMaterialSetContactTangentAcceleration(NewtonMaterial *m, float accel, int index) { m->c->ta[index] = accel; }

void NewtonMaterialSetContactNormalDirection(NewtonMaterial *m, float *directionVector)
{
	cp(m->c->n, directionVector, 3);
	norm(m->c->n);
	tangents(m->c);
}

void NewtonMaterialContactRotateTangentDirections(NewtonMaterial *m, float *directionVector)
{
	NewtonContact *c = m->c;
	axpy(c->t[0], directionVector, -dot(directionVector, c->n), c->n);
	norm(c->t[0]);
	cross(c->n, c->t[0], c->t[1]);
}

/******************** Collision shapes and queries ********************/

static NewtonCollision *shape(NewtonWorld *w, int type, const float *offsetMatrix)
{
	NewtonCollision *c = wnew(w, sizeof *c);
	c->w = w, c->type = type, c->ref = 1;
	c->next = w->shapes, w->shapes = c;
	cp(c->off, mat(offsetMatrix), 16);
	return c;
}

/* a shape of sizes a, b, c whose box in its own frame has the half sizes hx, hy, hz */
static NewtonCollision *sized(NewtonWorld *w, int type, float a, float b, float c, float hx, float hy, float hz, const float *offsetMatrix)
{
	NewtonCollision *s = shape(w, type, offsetMatrix);
	float h[3] = {hx, hy, hz};
	s->s[0] = a, s->s[1] = b, s->s[2] = c;
	for (int i = 0; i < 3; i++) s->lo[i] = -h[i], s->hi[i] = h[i];
	return s;
}

/* the box of a shape in its collision frame */
static void cbox(NewtonCollision *c, float *lo, float *hi)
{
	float a[3], b[3];
	if (c->type == MODIFIER) {
		cbox(c->base, a, b);
		boxm(c->off, a, b, lo, hi);
		return;
	}
	if (c->type != COMPOUND) {
		boxm(c->off, c->lo, c->hi, lo, hi);
		return;
	}
	for (int i = 0; i < 3; i++) lo[i] = c->nv ? BIG : 0, hi[i] = c->nv ? -BIG : 0;
	for (int k = 0; k < c->nv; k++) {
		cbox(c->parts[k], a, b);
		for (int i = 0; i < 3; i++) lo[i] = fminf(lo[i], a[i]), hi[i] = fmaxf(hi[i], b[i]);
	}
}

/* the volume, the unit-mass inertia I and the centre o of a shape in its collision frame */
static float vol(NewtonCollision *c, float *I, float *o)
{
	float r = c->s[0], h = c->s[1], q = h / 2, lo[3], hi[3], d[3], J[3], V, L = fmaxf(0, h - 2 * r);
	if (c->type == COMPOUND) {
		float Ik[3], ok[3], v;
		V = 0;
		memset(I, 0, 12), memset(o, 0, 12);
		for (int k = 0; k < c->nv; k++) {
			V += v = vol(c->parts[k], Ik, ok);
			axpy(I, I, v, Ik), axpy(o, o, v, ok);
		}
		for (int i = 0; i < 3 && V > 0; i++) I[i] /= V, o[i] /= V;
		return V;
	}
	if (c->type == MODIFIER) cbox(c->base, lo, hi);
	else cp(lo, c->lo, 3), cp(hi, c->hi, 3);
	for (int i = 0; i < 3; i++) d[i] = hi[i] - lo[i], o[i] = (lo[i] + hi[i]) / 2;
	switch (c->type) {
	case SPHERE:
		V = 4 * M_PI / 3 * r * c->s[1] * c->s[2];
		for (int i = 0; i < 3; i++) J[i] = (d[(i + 1) % 3] * d[(i + 1) % 3] + d[(i + 2) % 3] * d[(i + 2) % 3]) / 20;
		break;
	case CONE:
		V = M_PI * r * r * h / 3, J[0] = 0.3f * r * r, J[1] = J[2] = 0.15f * r * r + 3 * h * h / 80;
		break;
	case CAPSULE: {
		float vc = M_PI * r * r * L, vs = 4 * M_PI / 3 * r * r * r;
		V = vc + vs;
		J[0] = (vc * r * r / 2 + vs * 0.4f * r * r) / V;
		J[1] = J[2] = (vc * (3 * r * r + L * L) / 12 + vs * (0.4f * r * r + L * L / 4 + 3 * L * r / 8)) / V;
		break;
	}
	case CHAMFER:
		V = 2 * M_PI * q * r * r + M_PI * M_PI * q * q * r + 4 * M_PI / 3 * q * q * q;
		r += q;
		J[0] = r * r / 2, J[1] = J[2] = (3 * r * r + h * h) / 12;
		break;
	case CYLINDER:
		V = M_PI * r * r * h, J[0] = r * r / 2, J[1] = J[2] = (3 * r * r + h * h) / 12;
		break;
	default:
		V = d[0] * d[1] * d[2];
		for (int i = 0; i < 3; i++) J[i] = (d[(i + 1) % 3] * d[(i + 1) % 3] + d[(i + 2) % 3] * d[(i + 2) % 3]) / 12;
	}
	for (int i = 0; i < 3; i++) I[i] = c->off[i] * c->off[i] * J[0] + c->off[4 + i] * c->off[4 + i] * J[1] + c->off[8 + i] * c->off[8 + i] * J[2];
	tr(c->off, o, o);
	return V;
}

/* a shape at matrix m as a sphere (r > 0) or an oriented box (frame m, half sizes h); box asks
 * for a box always */
static void prim(NewtonCollision *c, const float *m, Prim *p, int box)
{
	float lo[3], hi[3], o[3];
	mmul(mat(m), c->off, p->m);
	p->r = 0;
	if (c->type == SPHERE && !box && c->s[0] == c->s[1] && c->s[1] == c->s[2]) p->r = c->s[0];
	else if (c->type == SPHERE || c->type == BOX) for (int i = 0; i < 3; i++) p->h[i] = c->hi[i];
	else {
		cbox(c, lo, hi);
		cp(p->m, mat(m), 16);
		for (int i = 0; i < 3; i++) o[i] = (lo[i] + hi[i]) / 2, p->h[i] = (hi[i] - lo[i]) / 2;
		tr(mat(m), o, p->m + 12);
	}
}

static void pbox(Prim *p, float *lo, float *hi)
{
	float z[3];
	for (int i = 0; i < 3; i++) z[i] = -p->h[i], lo[i] = p->m[12 + i] - p->r, hi[i] = p->m[12 + i] + p->r;
	if (p->r == 0) boxm(p->m, z, p->h, lo, hi);
}

/* the point of the solid p nearest to q */
static void near(Prim *p, const float *q, float *o)
{
	float d[3];
	if (p->r > 0) {
		axpy(d, q, -1, p->m + 12);
		if (norm(d) > p->r) axpy(o, p->m + 12, p->r, d);
		else cp(o, q, 3);
		return;
	}
	untr(p->m, q, d);
	for (int i = 0; i < 3; i++) d[i] = fmaxf(-p->h[i], fminf(p->h[i], d[i]));
	tr(p->m, d, o);
}

/* the ray parameter of the segment a b on p and the normal there, 1.2 on a miss */
static float pray(Prim *p, const float *a, const float *b, float *n)
{
	float la[3], d[3], t0 = 0, t1 = 1, ln[3] = {0};
	if (p->r > 0) {
		float f[3], A, B, D, t;
		axpy(f, a, -1, p->m + 12);
		axpy(d, b, -1, a);
		A = dot(d, d), B = dot(f, d), D = B * B - A * (dot(f, f) - p->r * p->r);
		if (D < 0 || A == 0 || (t = (-B - sqrtf(D)) / A) < 0 || t > 1) return 1.2f;
		axpy(n, f, t, d);
		norm(n);
		return t;
	}
	untr(p->m, a, la);
	untr(p->m, b, d);
	axpy(d, d, -1, la);
	for (int i = 0; i < 3; i++) {
		float u, v, s = -1;
		if (d[i] == 0) {
			if (fabsf(la[i]) > p->h[i]) return 1.2f;
			continue;
		}
		u = (-p->h[i] - la[i]) / d[i], v = (p->h[i] - la[i]) / d[i];
		if (u > v) s = u, u = v, v = s, s = 1;
		if (u > t0) t0 = u, memset(ln, 0, 12), ln[i] = s;
		t1 = fminf(t1, v);
	}
	if (t0 > t1) return 1.2f;
	rot(p->m, ln, n);
	return t0;
}

/* the ray parameter of the segment a b on the polygon ix of k vertices of v, 1.2 on a miss */
static float faceRay(const float *v, const int *ix, int k, const float *a, const float *b, float *n)
{
	float e1[3], e2[3], N[3], d[3], p[3], x[3], den, t;
	int pos = 0, neg = 0;
	axpy(e1, v + 3 * ix[1], -1, v + 3 * ix[0]);
	axpy(e2, v + 3 * ix[2], -1, v + 3 * ix[0]);
	cross(e1, e2, N);
	norm(N);
	axpy(d, b, -1, a);
	axpy(p, v + 3 * ix[0], -1, a);
	if ((den = dot(N, d)) == 0 || (t = dot(N, p) / den) < 0 || t > 1) return 1.2f;
	axpy(p, a, t, d);
	for (int i = 0; i < k; i++) {
		axpy(e1, v + 3 * ix[(i + 1) % k], -1, v + 3 * ix[i]);
		axpy(e2, p, -1, v + 3 * ix[i]);
		cross(e1, e2, x);
		dot(x, N) >= 0 ? pos++ : neg++;
	}
	if (pos && neg) return 1.2f;
	for (int i = 0; i < 3; i++) n[i] = den < 0 ? N[i] : -N[i];
	return t;
}

/* the overlap of two boxes: its centre p, the axis of least overlap n (from a to b); its depth,
 * below 0 when they are apart */
static float boxHit(const float *alo, const float *ahi, const float *blo, const float *bhi, float *p, float *n)
{
	float d = BIG;
	int k = 0;
	for (int i = 0; i < 3; i++) {
		float lo = fmaxf(alo[i], blo[i]), hi = fminf(ahi[i], bhi[i]);
		p[i] = (lo + hi) / 2;
		if (hi - lo < d) d = hi - lo, k = i;
	}
	memset(n, 0, 12);
	n[k] = alo[k] + ahi[k] > blo[k] + bhi[k] ? -1 : 1;
	return d;
}

/* the contact of a and b: point p, normal n from a to b; its depth, below 0 when apart */
static float hit(Prim *a, Prim *b, float *p, float *n)
{
	float alo[3], ahi[3], blo[3], bhi[3], q[3], d;
	if (a->r > 0 && b->r > 0) {
		axpy(n, b->m + 12, -1, a->m + 12);
		if ((d = norm(n)) == 0) n[1] = 1;
		axpy(p, a->m + 12, (a->r + d - b->r) / 2, n);
		return a->r + b->r - d;
	}
	if (a->r > 0 || b->r > 0) {
		Prim *s = a->r > 0 ? a : b;
		near(s == a ? b : a, s->m + 12, q);
		axpy(n, s->m + 12, -1, q);
		if ((d = norm(n)) > 0) {
			if (s == a) for (int i = 0; i < 3; i++) n[i] = -n[i];
			cp(p, q, 3);
			return s->r - d;
		}
	}
	pbox(a, alo, ahi);
	pbox(b, blo, bhi);
	return boxHit(alo, ahi, blo, bhi, p, n);
}

NewtonCollision *NewtonCreateNull(NewtonWorld *w) { return shape(w, NUL, 0); }

NewtonCollision *NewtonCreateSphere(NewtonWorld *w, float radiusX, float radiusY, float radiusZ, float *offsetMatrix)
{
	return sized(w, SPHERE, radiusX, radiusY, radiusZ, radiusX, radiusY, radiusZ, offsetMatrix);
}

NewtonCollision *NewtonCreateBox(NewtonWorld *w, float dx, float dy, float dz, float *offsetMatrix)
{
	return sized(w, BOX, dx, dy, dz, dx / 2, dy / 2, dz / 2, offsetMatrix);
}

/* the round shapes have their axis along x */
NewtonCollision *NewtonCreateCone(NewtonWorld *w, float radius, float height, float *offsetMatrix)
{
	return sized(w, CONE, radius, height, 0, height / 2, radius, radius, offsetMatrix);
}

NewtonCollision *NewtonCreateCapsule(NewtonWorld *w, float radius, float height, float *offsetMatrix)
{
	return sized(w, CAPSULE, radius, height, 0, height / 2, radius, radius, offsetMatrix);
}

NewtonCollision *NewtonCreateCylinder(NewtonWorld *w, float radius, float height, float *offsetMatrix)
{
	return sized(w, CYLINDER, radius, height, 0, height / 2, radius, radius, offsetMatrix);
}

/* a disc of the radius rounded by half the height */
NewtonCollision *NewtonCreateChamferCylinder(NewtonWorld *w, float radius, float height, float *offsetMatrix)
{
	return sized(w, CHAMFER, radius, height, 0, height / 2, radius + height / 2, radius + height / 2, offsetMatrix);
}

NewtonCollision *NewtonCreateConvexHull(NewtonWorld *w, int count, float *vertexCloud, int strideInBytes, float *offsetMatrix)
{
	NewtonCollision *c = shape(w, HULL, offsetMatrix);
	for (int i = 0; i < count; i++) {
		float *p = (float *)((char *)vertexCloud + i * strideInBytes);
		for (int k = 0; k < 3; k++) {
			c->lo[k] = i ? fminf(c->lo[k], p[k]) : p[k];
			c->hi[k] = i ? fmaxf(c->hi[k], p[k]) : p[k];
		}
	}
	return c;
}

/* the modifier's matrix is its offset over the hull */
NewtonCollision *NewtonCreateConvexHullModifier(NewtonWorld *w, NewtonCollision *convexHullCollision)
{
	NewtonCollision *c = shape(w, MODIFIER, 0);
	c->base = convexHullCollision;
	convexHullCollision->ref++;
	return c;
}

void NewtonConvexHullModifierGetMatrix(NewtonCollision *c, float *matrix) { set(matrix, c->off, 16); }
void NewtonConvexHullModifierSetMatrix(NewtonCollision *c, float *matrix) { cp(c->off, matrix, 16); }
void NewtonConvexCollisionSetUserID(NewtonCollision *c, int id) { c->id = id; }
int NewtonConvexCollisionGetUserID(NewtonCollision *c) { return c->id; }
void NewtonCollisionMakeUnique(NewtonWorld *w, NewtonCollision *c) { c->unique = 1; }

float NewtonConvexCollisionCalculateVolume(NewtonCollision *c)
{
	float I[3], o[3];
	return vol(c, I, o);
}

void NewtonConvexCollisionCalculateInertialMatrix(NewtonCollision *c, float *inertia, float *origin)
{
	float I[3], o[3];
	vol(c, I, o);
	set(inertia, I, 3);
	set(origin, o, 3);
}

void NewtonReleaseCollision(NewtonWorld *w, NewtonCollision *c)
{
	if (--c->ref > 0) return;
	if (c->destroy) c->destroy(c->ud);
	if (c->base) NewtonReleaseCollision(w, c->base);
	for (int k = 0; c->type == COMPOUND && k < c->nv; k++) NewtonReleaseCollision(w, c->parts[k]);
	UNLINK(NewtonCollision, w->shapes, c);
	wdel(w, c->parts), wdel(w, c->v), wdel(w, c->cnt), wdel(w, c->attr), wdel(w, c->idx), wdel(w, c);
}

NewtonCollision *NewtonCreateCompoundCollision(NewtonWorld *w, int count, NewtonCollision **collisionPrimitiveArray)
{
	NewtonCollision *c = shape(w, COMPOUND, 0);
	c->parts = wnew(w, count * sizeof *c->parts);
	c->nv = count;
	for (int k = 0; k < count; k++) (c->parts[k] = collisionPrimitiveArray[k])->ref++;
	return c;
}

NewtonCollision *NewtonCreateUserMeshCollision(NewtonWorld *w, float *minBox, float *maxBox, void *userData, NewtonUserMeshCollisionCollideCallback collideCallback, NewtonUserMeshCollisionRayHitCallback rayHitCallback, NewtonUserMeshCollisionDestroyCallback destroyCallback)
{
	NewtonCollision *c = shape(w, MESH, 0);
	cp(c->lo, minBox, 3);
	cp(c->hi, maxBox, 3);
	c->ud = userData, c->collide = collideCallback, c->rayHit = rayHitCallback, c->destroy = destroyCallback;
	return c;
}

NewtonCollision *NewtonCreateTreeCollision(NewtonWorld *w, NewtonTreeCollisionCallback userCallback)
{
	NewtonCollision *c = shape(w, TREE, 0);
	c->tree = userCallback;
	return c;
}

void NewtonTreeCollisionBeginBuild(NewtonCollision *c) { c->nv = c->nf = c->ni = 0; }

void NewtonTreeCollisionAddFace(NewtonCollision *c, int vertexCount, float *vertexPtr, int strideInBytes, int faceAttribute)
{
	NewtonWorld *w = c->w;
	c->v = grow(w, c->v, c->nv * 12, (c->nv + vertexCount) * 12);
	c->idx = grow(w, c->idx, c->ni * 4, (c->ni + vertexCount) * 4);
	c->cnt = grow(w, c->cnt, c->nf * 4, (c->nf + 1) * 4);
	c->attr = grow(w, c->attr, c->nf * 4, (c->nf + 1) * 4);
	for (int i = 0; i < vertexCount; i++) {
		cp(c->v + 3 * c->nv, (float *)((char *)vertexPtr + i * strideInBytes), 3);
		c->idx[c->ni++] = c->nv++;
	}
	c->cnt[c->nf] = vertexCount, c->attr[c->nf++] = faceAttribute;
}

void NewtonTreeCollisionEndBuild(NewtonCollision *c, int optimize)
{
	for (int i = 0; i < c->nv; i++)
		for (int k = 0; k < 3; k++) {
			c->lo[k] = i ? fminf(c->lo[k], c->v[3 * i + k]) : c->v[k];
			c->hi[k] = i ? fmaxf(c->hi[k], c->v[3 * i + k]) : c->v[k];
		}
}

void NewtonTreeCollisionSerialize(NewtonCollision *c, NewtonSerialize serializeFunction, void *serializeHandle)
{
	int n[3] = {c->nv, c->nf, c->ni};
	serializeFunction(serializeHandle, n, sizeof n);
	serializeFunction(serializeHandle, c->v, c->nv * 12);
	serializeFunction(serializeHandle, c->cnt, c->nf * 4);
	serializeFunction(serializeHandle, c->attr, c->nf * 4);
	serializeFunction(serializeHandle, c->idx, c->ni * 4);
}

NewtonCollision *NewtonCreateTreeCollisionFromSerialization(NewtonWorld *w, NewtonTreeCollisionCallback userCallback, NewtonDeserialize deserializeFunction, void *serializeHandle)
{
	NewtonCollision *c = NewtonCreateTreeCollision(w, userCallback);
	int n[3];
	deserializeFunction(serializeHandle, n, sizeof n);
	c->nv = n[0], c->nf = n[1], c->ni = n[2];
	deserializeFunction(serializeHandle, c->v = wnew(w, c->nv * 12), c->nv * 12);
	deserializeFunction(serializeHandle, c->cnt = wnew(w, c->nf * 4), c->nf * 4);
	deserializeFunction(serializeHandle, c->attr = wnew(w, c->nf * 4), c->nf * 4);
	deserializeFunction(serializeHandle, c->idx = wnew(w, c->ni * 4), c->ni * 4);
	NewtonTreeCollisionEndBuild(c, 0);
	return c;
}

/* the face of a tree whose vertex indices are those of faceIndexArray, -1 for none */
static int face(NewtonCollision *c, int *faceIndexArray)
{
	for (int f = 0, k = 0; f < c->nf; k += c->cnt[f++])
		if (!memcmp(c->idx + k, faceIndexArray, c->cnt[f] * 4)) return f;
	return -1;
}

int NewtonTreeCollisionGetFaceAtribute(NewtonCollision *c, int *faceIndexArray)
{
	int f = face(c, faceIndexArray);
	return f < 0 ? 0 : c->attr[f];
}

void NewtonTreeCollisionSetFaceAtribute(NewtonCollision *c, int *faceIndexArray, int attribute)
{
	int f = face(c, faceIndexArray);
	if (f >= 0) c->attr[f] = attribute;
}

int NewtonCollisionPointDistance(NewtonWorld *w, float *point, NewtonCollision *c, float *matrix, float *contact, float *normal)
{
	Prim p;
	float q[3], n[3];
	prim(c, matrix, &p, 0);
	near(&p, point, q);
	axpy(n, point, -1, q);
	if (norm(n) == 0) return 0;
	set(contact, q, 3);
	set(normal, n, 3);
	return 1;
}

/* alternate projections between the two solids converge on their closest points */
int NewtonCollisionClosestPoint(NewtonWorld *w, NewtonCollision *collisionA, float *matrixA, NewtonCollision *collisionB, float *matrixB, float *contactA, float *contactB, float *normalAB)
{
	Prim a, b;
	float pa[3], pb[3], n[3];
	prim(collisionA, matrixA, &a, 0);
	prim(collisionB, matrixB, &b, 0);
	cp(pb, b.m + 12, 3);
	for (int i = 0; i < 100; i++) {
		near(&a, pb, pa);
		near(&b, pa, pb);
	}
	axpy(n, pb, -1, pa);
	if (norm(n) < 1e-6f) return 0;
	set(contactA, pa, 3);
	set(contactB, pb, 3);
	set(normalAB, n, 3);
	return 1;
}

int NewtonCollisionCollide(NewtonWorld *w, int maxSize, NewtonCollision *collisionA, float *matrixA, NewtonCollision *collisionB, float *matrixB, float *contacts, float *normals, float *penetration)
{
	Prim a, b;
	float p[3], n[3], d;
	prim(collisionA, matrixA, &a, 0);
	prim(collisionB, matrixB, &b, 0);
	if (maxSize < 1 || (d = hit(&a, &b, p, n)) < 0) return 0;
	set(contacts, p, 3);
	set(normals, n, 3);
	set(penetration, &d, 1);
	return 1;
}

/* the boxes of the two shapes moving at their velocities, from their first time of overlap */
int NewtonCollisionCollideContinue(NewtonWorld *w, int maxSize, float timestap, NewtonCollision *collisionA, float *matrixA, float *velocA, float *omegaA, NewtonCollision *collisionB, float *matrixB, float *velocB, float *omegaB, float *timeOfImpact, float *contacts, float *normals, float *penetration)
{
	Prim a, b;
	float alo[3], ahi[3], blo[3], bhi[3], p[3], n[3], t0 = 0, t1 = timestap, d;
	prim(collisionA, matrixA, &a, 0);
	prim(collisionB, matrixB, &b, 0);
	pbox(&a, alo, ahi);
	pbox(&b, blo, bhi);
	for (int i = 0; i < 3; i++) {
		float v = velocB[i] - velocA[i], u = (alo[i] - bhi[i]) / v, s = (ahi[i] - blo[i]) / v;
		if (v == 0) {
			if (bhi[i] < alo[i] || blo[i] > ahi[i]) return 0;
			continue;
		}
		t0 = fmaxf(t0, fminf(u, s)), t1 = fminf(t1, fmaxf(u, s));
	}
	if (t0 > t1 || maxSize < 1) return 0;
	for (int i = 0; i < 3; i++) {
		alo[i] += velocA[i] * t0, ahi[i] += velocA[i] * t0;
		blo[i] += velocB[i] * t0, bhi[i] += velocB[i] * t0;
	}
	d = boxHit(alo, ahi, blo, bhi, p, n);
	set(timeOfImpact, &t0, 1);
	set(contacts, p, 3);
	set(normals, n, 3);
	set(penetration, &d, 1);
	return 1;
}

float NewtonCollisionRayCast(NewtonCollision *c, float *startPoint, float *endPoint, float *normals, int *attribute)
{
	float t = 1.2f, n[3] = {0}, q[3], s;
	int id = c->id, a;
	Prim p;
	if (c->type == MESH) {
		NewtonUserMeshCollisionRayHitDesc d = {{0}};
		cp(d.m_p0, startPoint, 3);
		cp(d.m_p1, endPoint, 3);
		d.m_userData = c->ud;
		t = c->rayHit ? c->rayHit(&d) : t;
		cp(n, d.m_normalOut, 3);
		id = d.m_userIdOut;
	} else if (c->type == TREE) {
		for (int f = 0, k = 0; f < c->nf; k += c->cnt[f++])
			if ((s = faceRay(c->v, c->idx + k, c->cnt[f], startPoint, endPoint, q)) < t) t = s, cp(n, q, 3), id = c->attr[f];
	} else if (c->type == COMPOUND) {
		for (int k = 0; k < c->nv; k++)
			if ((s = NewtonCollisionRayCast(c->parts[k], startPoint, endPoint, q, &a)) < t) t = s, cp(n, q, 3), id = a;
	} else {
		prim(c, 0, &p, 0);
		t = pray(&p, startPoint, endPoint, n);
	}
	set(normals, n, 3);
	if (attribute) *attribute = id;
	return t;
}

void NewtonCollisionCalculateAABB(NewtonCollision *c, float *matrix, float *minPoint, float *maxPoint)
{
	float lo[3], hi[3];
	cbox(c, lo, hi);
	boxm(mat(matrix), lo, hi, minPoint, maxPoint);
}

/* angles (x, y, z) of the rotation Rz * Ry * Rx */
void NewtonGetEulerAngle(float *m, float *a)
{
	a[0] = atan2f(m[6], m[10]);
	a[1] = asinf(fmaxf(-1, fminf(1, -m[2])));
	a[2] = atan2f(m[1], m[0]);
}

void NewtonSetEulerAngle(float *a, float *m)
{
	float sa = sinf(a[0]), ca = cosf(a[0]), sb = sinf(a[1]), cb = cosf(a[1]), sc = sinf(a[2]), cc = cosf(a[2]);
	float r[12] = {cc * cb, sc * cb, -sb, 0, cc * sb * sa - sc * ca, sc * sb * sa + cc * ca, cb * sa, 0,
		cc * sb * ca + sc * sa, sc * sb * ca - cc * sa, cb * ca, 0};
	memcpy(m, r, 48);
	m[15] = 1;
}

/******************** Bodies ********************/

NewtonBody *NewtonCreateBody(NewtonWorld *w, NewtonCollision *c)
{
	NewtonBody *b = wnew(w, sizeof *b), **p = &w->bodies;
	b->w = w, b->c = c, c->ref++;
	cp(b->m, I16, 16);
	b->autoFreeze = 1, b->fs2 = b->fo2 = 0.01f, b->fcount = 10;
	while (*p) p = &(*p)->next;
	return *p = b;
}

void NewtonDestroyBody(NewtonWorld *w, NewtonBody *b)
{
	for (NewtonJoint *j = w->joints, *n; j; j = n) {
		n = j->next;
		if (j->b[0] == b || j->b[1] == b) NewtonDestroyJoint(w, j);
	}
	if (b->dtor) b->dtor(b);
	UNLINK(NewtonBody, w->bodies, b);
	NewtonReleaseCollision(w, b->c);
	wdel(w, b);
}

void NewtonBodyAddForce(NewtonBody *b, float *force) { axpy(b->f, b->f, 1, force); }
void NewtonBodyAddTorque(NewtonBody *b, float *torque) { axpy(b->t, b->t, 1, torque); }
void NewtonBodySetMatrix(NewtonBody *b, float *matrix) { cp(b->m, matrix, 16); }
void NewtonBodySetMaterialGroupID(NewtonBody *b, int id) { b->group = id; }
void NewtonBodySetContinuousCollisionMode(NewtonBody *b, int state) { b->ccd = state; }
void NewtonBodySetJointRecursiveCollision(NewtonBody *b, int state) { b->jrec = state; }
void NewtonBodySetOmega(NewtonBody *b, float *omega) { cp(b->om, omega, 3); }
void NewtonBodySetVelocity(NewtonBody *b, float *velocity) { cp(b->v, velocity, 3); }
void NewtonBodySetForce(NewtonBody *b, float *force) { cp(b->f, force, 3); }
void NewtonBodySetTorque(NewtonBody *b, float *torque) { cp(b->t, torque, 3); }
void NewtonBodySetCentreOfMass(NewtonBody *b, float *com) { cp(b->com, com, 3); }
void NewtonBodySetLinearDamping(NewtonBody *b, float linearDamp) { b->ldamp = linearDamp; }
void NewtonBodySetAngularDamping(NewtonBody *b, float *angularDamp) { cp(b->adamp, angularDamp, 3); }
void NewtonBodySetUserData(NewtonBody *b, void *userData) { b->ud = userData; }
void NewtonBodyCoriolisForcesMode(NewtonBody *b, int mode) { b->coriolis = mode; }
void NewtonBodySetAutoFreeze(NewtonBody *b, int state) { b->autoFreeze = state; }
void NewtonBodySetTransformCallback(NewtonBody *b, NewtonSetTransform callback) { b->xform = callback; }
void NewtonBodySetDestructorCallback(NewtonBody *b, NewtonBodyDestructor callback) { b->dtor = callback; }
void NewtonBodySetAutoactiveCallback(NewtonBody *b, NewtonBodyActivationState callback) { b->active = callback; }
void NewtonBodySetForceAndTorqueCallback(NewtonBody *b, NewtonApplyForceAndTorque callback) { b->force = callback; }
NewtonApplyForceAndTorque NewtonBodyGetForceAndTorqueCallback(NewtonBody *b) { return b->force; }
void *NewtonBodyGetUserData(NewtonBody *b) { return b->ud; }
NewtonWorld *NewtonBodyGetWorld(NewtonBody *b) { return b->w; }
NewtonCollision *NewtonBodyGetCollision(NewtonBody *b) { return b->c; }
int NewtonBodyGetMaterialGroupID(NewtonBody *b) { return b->group; }
int NewtonBodyGetContinuousCollisionMode(NewtonBody *b) { return b->ccd; }
int NewtonBodyGetJointRecursiveCollision(NewtonBody *b) { return b->jrec; }
void NewtonBodyGetMatrix(NewtonBody *b, float *matrix) { set(matrix, b->m, 16); }
void NewtonBodyGetOmega(NewtonBody *b, float *vector) { set(vector, b->om, 3); }
void NewtonBodyGetVelocity(NewtonBody *b, float *vector) { set(vector, b->v, 3); }
void NewtonBodyGetForce(NewtonBody *b, float *vector) { set(vector, b->f, 3); }
void NewtonBodyGetTorque(NewtonBody *b, float *vector) { set(vector, b->t, 3); }
void NewtonBodyGetCentreOfMass(NewtonBody *b, float *com) { set(com, b->com, 3); }
int NewtonBodyGetSleepingState(NewtonBody *b) { return b->frozen; }
int NewtonBodyGetAutoFreeze(NewtonBody *b) { return b->autoFreeze; }
float NewtonBodyGetLinearDamping(NewtonBody *b) { return b->ldamp; }
void NewtonBodyGetAngularDamping(NewtonBody *b, float *vector) { set(vector, b->adamp, 3); }
void NewtonBodyGetAABB(NewtonBody *b, float *minPoint, float *maxPoint) { NewtonCollisionCalculateAABB(b->c, b->m, minPoint, maxPoint); }

void NewtonBodySetMassMatrix(NewtonBody *b, float mass, float Ixx, float Iyy, float Izz)
{
	b->mass = mass, b->I[0] = Ixx, b->I[1] = Iyy, b->I[2] = Izz;
}

void NewtonBodyGetMassMatrix(NewtonBody *b, float *massIxxIyyIzz)
{
	float m[4] = {b->mass, b->I[0], b->I[1], b->I[2]};
	set(massIxxIyyIzz, m, 4);
}

void NewtonBodyGetInvMass(NewtonBody *b, float *InvMassIxxIyyIzz)
{
	float m[4] = {b->mass, b->I[0], b->I[1], b->I[2]};
	for (int i = 0; i < 4; i++) m[i] = m[i] ? 1 / m[i] : 0;
	set(InvMassIxxIyyIzz, m, 4);
}

void NewtonBodySetCollision(NewtonBody *b, NewtonCollision *c)
{
	c->ref++;
	NewtonReleaseCollision(b->w, b->c);
	b->c = c;
}

void NewtonBodySetFreezeTreshold(NewtonBody *b, float freezeSpeed2, float freezeOmega2, int framesCount)
{
	b->fs2 = freezeSpeed2, b->fo2 = freezeOmega2, b->fcount = framesCount;
}

void NewtonBodyGetFreezeTreshold(NewtonBody *b, float *freezeSpeed2, float *freezeOmega2)
{
	set(freezeSpeed2, &b->fs2, 1);
	set(freezeOmega2, &b->fo2, 1);
}

/* moves b and, through the joints, every body joined to it by the motion d */
static void moveJoined(NewtonBody *b, const float *d, int mark)
{
	b->mark = mark;
	mmul(d, b->m, b->m);
	for (NewtonJoint *j = b->w->joints; j; j = j->next)
		for (int i = 0; i < 2; i++)
			if (j->b[i] == b && j->b[1 - i] && j->b[1 - i]->mark != mark) moveJoined(j->b[1 - i], d, mark);
}

void NewtonBodySetMatrixRecursive(NewtonBody *b, float *matrix)
{
	float d[16];
	minv(b->m, d);
	mmul(matrix, d, d);
	moveJoined(b, d, ++b->w->mark);
}

void NewtonAddBodyImpulse(NewtonBody *b, float *pointDeltaVeloc, float *pointPosit)
{
	float c[3], r[3], t[3];
	if (b->mass <= 0) return;
	tr(b->m, b->com, c);
	axpy(r, pointPosit, -1, c);
	cross(r, pointDeltaVeloc, t);
	axpy(b->v, b->v, 1, pointDeltaVeloc);
	for (int i = 0; i < 3; i++)
		if (b->I[i] > 0) b->om[i] += b->mass * t[i] / b->I[i];
}

/* the part of the body's box under the plane lifts it by density * volume * -gravity */
void NewtonBodyAddBuoyancyForce(NewtonBody *b, float fluidDensity, float fluidLinearViscosity, float fluidAngularViscosity, float *gravityVector, NewtonGetBuoyancyPlane buoyancyPlane, void *context)
{
	float p[4] = {0}, lo[3], hi[3], c[3], e = 0, V = 1, s, f;
	if (!buoyancyPlane(b->c->id, context, b->m, p)) return;
	NewtonBodyGetAABB(b, lo, hi);
	for (int i = 0; i < 3; i++) {
		c[i] = (lo[i] + hi[i]) / 2;
		e += fabsf(p[i]) * (hi[i] - lo[i]) / 2;
		V *= hi[i] - lo[i];
	}
	s = dot(p, c) + p[3];
	f = e > 0 ? fmaxf(0, fminf(1, (e - s) / (2 * e))) : s < 0;
	axpy(b->f, b->f, -fluidDensity * V * f, gravityVector);
	axpy(b->f, b->f, -fluidLinearViscosity * f, b->v);
	axpy(b->t, b->t, -fluidAngularViscosity * f, b->om);
}

/* each face in world space: a tree's own, else the 6 of the shape's box */
void NewtonBodyForEachPolygonDo(NewtonBody *b, NewtonCollisionIterator callback)
{
	NewtonCollision *c = b->c;
	Prim p;
	if (c->type == TREE) {
		for (int f = 0, k = 0; f < c->nf; k += c->cnt[f++]) {
			float q[3 * c->cnt[f]];
			for (int i = 0; i < c->cnt[f]; i++) tr(b->m, c->v + 3 * c->idx[k + i], q + 3 * i);
			callback(b, c->cnt[f], q, c->attr[f]);
		}
		return;
	}
	prim(c, b->m, &p, 1);
	for (int k = 0; k < 6; k++) {
		int a = k % 3, u = (a + 1) % 3, v = (a + 2) % 3;
		float s = k < 3 ? 1 : -1, q[12], l[3];
		for (int i = 0; i < 4; i++) {
			l[a] = s * p.h[a], l[u] = (i == 0 || i == 3 ? 1 : -1) * p.h[u], l[v] = (i < 2 ? s : -s) * p.h[v];
			tr(p.m, l, q + 3 * i);
		}
		callback(b, 4, q, c->id);
	}
}

/******************** Joints ********************/

/* the child's matrix in the frame of the parent, or of the world */
static void relm(NewtonJoint *j, float *r)
{
	float p[16];
	minv(j->b[1] ? j->b[1]->m : I16, p);
	mmul(p, j->b[0]->m, r);
}

/* the child's rotation relative to the parent since the joint was made */
static void delta(NewtonJoint *j, float *r)
{
	float r0[16];
	relm(j, r);
	minv(j->rel0, r0);
	mmul(r, r0, r);
}

static NewtonJoint *joint(NewtonWorld *w, int type, const float *pivot, const float *pin0, const float *pin1, NewtonBody *child, NewtonBody *parent)
{
	NewtonJoint *j = wnew(w, sizeof *j);
	const float *pins[2] = {pin0, pin1};
	j->w = w, j->type = type, j->collide = 1, j->stiff = 0.9f;
	j->b[0] = child ? child : parent, j->b[1] = child ? parent : 0;
	cp(j->pivot, pivot, 3);
	for (int k = 0; k < 2; k++)
		if (pins[k]) unrot(j->b[1] ? j->b[1]->m : I16, pins[k], j->pin[k]), norm(j->pin[k]);
	relm(j, j->rel0);
	j->next = w->joints, w->joints = j;
	return j;
}

static void pinw(NewtonJoint *j, int k, float *o) { rot(j->b[1] ? j->b[1]->m : I16, j->pin[k], o); }

static float posit(NewtonJoint *j, int k)
{
	float r[16], d[3];
	relm(j, r);
	axpy(d, r + 12, -1, j->rel0 + 12);
	return dot(d, j->pin[k]);
}

static float angle(NewtonJoint *j, int k)
{
	float r[16], u[3], du[3], x[3];
	delta(j, r);
	perp(j->pin[k], u);
	rot(r, u, du);
	cross(u, du, x);
	return atan2f(dot(x, j->pin[k]), dot(u, du));
}

/* the child's velocity (ang 0) or omega (ang 1) relative to the parent */
static void relative(NewtonJoint *j, int ang, float *v)
{
	cp(v, ang ? j->b[0]->om : j->b[0]->v, 3);
	if (j->b[1]) axpy(v, v, -1, ang ? j->b[1]->om : j->b[1]->v);
}

/* the child's speed along (ang 0) or about (ang 1) pin k relative to the parent */
static float speed(NewtonJoint *j, int k, int ang)
{
	float p[3], v[3];
	pinw(j, k, p);
	relative(j, ang, v);
	return dot(v, p);
}

/* the acceleration that reaches target along or about pin k in one step */
static float stop(NewtonJoint *j, NewtonHingeSliderUpdateDesc *d, int k, int ang, float target)
{
	float h = d->m_timestep;
	return (target - (ang ? angle(j, k) : posit(j, k)) - speed(j, k, ang) * h) / (h * h);
}

/* accelerates the child along or about pin k */
static void drive(NewtonJoint *j, int k, int ang, float a, float h)
{
	float p[3], *v = ang ? j->b[0]->om : j->b[0]->v;
	pinw(j, k, p);
	axpy(v, v, a * h, p);
	axpy(j->force, j->force, j->b[0]->mass * a, p);
}

void *NewtonJointGetUserData(NewtonJoint *j) { return j->ud; }
void NewtonJointSetUserData(NewtonJoint *j, void *userData) { j->ud = userData; }
int NewtonJointGetCollisionState(NewtonJoint *j) { return j->collide; }
void NewtonJointSetCollisionState(NewtonJoint *j, int state) { j->collide = state; }
float NewtonJointGetStiffness(NewtonJoint *j) { return j->stiff; }
void NewtonJointSetStiffness(NewtonJoint *j, float stiffness) { j->stiff = stiffness; }
void NewtonJointSetDestructor(NewtonJoint *j, NewtonConstraintDestructor destructor) { j->dtor = destructor; }

void NewtonDestroyJoint(NewtonWorld *w, NewtonJoint *j)
{
	if (j->dtor) j->dtor(j);
	UNLINK(NewtonJoint, w->joints, j);
	while (j->tires) NewtonVehicleRemoveTire(j, j->tires);
	wdel(w, j->rows);
	wdel(w, j);
}

NewtonJoint *NewtonConstraintCreateBall(NewtonWorld *w, float *pivotPoint, NewtonBody *child, NewtonBody *parent)
{
	return joint(w, BALL, pivotPoint, 0, 0, child, parent);
}

void NewtonBallSetUserCallback(NewtonJoint *j, NewtonBallCallBack callback) { j->cb = callback; }
void NewtonBallGetJointForce(NewtonJoint *j, float *force) { set(force, j->force, 3); }

void NewtonBallGetJointAngle(NewtonJoint *j, float *angle)
{
	float r[16];
	delta(j, r);
	NewtonGetEulerAngle(r, angle);
}

void NewtonBallGetJointOmega(NewtonJoint *j, float *omega)
{
	float v[3];
	relative(j, 1, v);
	set(omega, v, 3);
}

void NewtonBallSetConeLimits(NewtonJoint *j, float *pin, float maxConeAngle, float maxTwistAngle)
{
	cp(j->cone, pin, 3);
	j->cone[3] = maxConeAngle, j->cone[4] = maxTwistAngle;
}

NewtonJoint *NewtonConstraintCreateHinge(NewtonWorld *w, float *pivotPoint, float *pinDir, NewtonBody *child, NewtonBody *parent)
{
	return joint(w, HINGE, pivotPoint, pinDir, 0, child, parent);
}

void NewtonHingeSetUserCallback(NewtonJoint *j, NewtonHingeCallBack callback) { j->cb = callback; }
float NewtonHingeGetJointAngle(NewtonJoint *j) { return angle(j, 0); }
float NewtonHingeGetJointOmega(NewtonJoint *j) { return speed(j, 0, 1); }
void NewtonHingeGetJointForce(NewtonJoint *j, float *force) { set(force, j->force, 3); }
float NewtonHingeCalculateStopAlpha(NewtonJoint *j, NewtonHingeSliderUpdateDesc *desc, float angle) { return stop(j, desc, 0, 1, angle); }

NewtonJoint *NewtonConstraintCreateSlider(NewtonWorld *w, float *pivotPoint, float *pinDir, NewtonBody *child, NewtonBody *parent)
{
	return joint(w, SLIDER, pivotPoint, pinDir, 0, child, parent);
}

void NewtonSliderSetUserCallback(NewtonJoint *j, NewtonSliderCallBack callback) { j->cb = callback; }
float NewtonSliderGetJointPosit(NewtonJoint *j) { return posit(j, 0); }
float NewtonSliderGetJointVeloc(NewtonJoint *j) { return speed(j, 0, 0); }
void NewtonSliderGetJointForce(NewtonJoint *j, float *force) { set(force, j->force, 3); }
float NewtonSliderCalculateStopAccel(NewtonJoint *j, NewtonHingeSliderUpdateDesc *desc, float position) { return stop(j, desc, 0, 0, position); }

NewtonJoint *NewtonConstraintCreateCorkscrew(NewtonWorld *w, float *pivotPoint, float *pinDir, NewtonBody *child, NewtonBody *parent)
{
	return joint(w, CORKSCREW, pivotPoint, pinDir, 0, child, parent);
}

void NewtonCorkscrewSetUserCallback(NewtonJoint *j, NewtonCorkscrewCallBack callback) { j->cb = callback; }
float NewtonCorkscrewGetJointPosit(NewtonJoint *j) { return posit(j, 0); }
float NewtonCorkscrewGetJointAngle(NewtonJoint *j) { return angle(j, 0); }
float NewtonCorkscrewGetJointVeloc(NewtonJoint *j) { return speed(j, 0, 0); }
float NewtonCorkscrewGetJointOmega(NewtonJoint *j) { return speed(j, 0, 1); }
void NewtonCorkscrewGetJointForce(NewtonJoint *j, float *force) { set(force, j->force, 3); }
float NewtonCorkscrewCalculateStopAlpha(NewtonJoint *j, NewtonHingeSliderUpdateDesc *desc, float angle) { return stop(j, desc, 0, 1, angle); }
float NewtonCorkscrewCalculateStopAccel(NewtonJoint *j, NewtonHingeSliderUpdateDesc *desc, float position) { return stop(j, desc, 0, 0, position); }

NewtonJoint *NewtonConstraintCreateUniversal(NewtonWorld *w, float *pivotPoint, float *pinDir0, float *pinDir1, NewtonBody *child, NewtonBody *parent)
{
	return joint(w, UNIVERSAL, pivotPoint, pinDir0, pinDir1, child, parent);
}

void NewtonUniversalSetUserCallback(NewtonJoint *j, NewtonUniversalCallBack callback) { j->cb = callback; }
float NewtonUniversalGetJointAngle0(NewtonJoint *j) { return angle(j, 0); }
float NewtonUniversalGetJointAngle1(NewtonJoint *j) { return angle(j, 1); }
float NewtonUniversalGetJointOmega0(NewtonJoint *j) { return speed(j, 0, 1); }
float NewtonUniversalGetJointOmega1(NewtonJoint *j) { return speed(j, 1, 1); }
void NewtonUniversalGetJointForce(NewtonJoint *j, float *force) { set(force, j->force, 3); }
float NewtonUniversalCalculateStopAlpha0(NewtonJoint *j, NewtonHingeSliderUpdateDesc *desc, float angle) { return stop(j, desc, 0, 1, angle); }
float NewtonUniversalCalculateStopAlpha1(NewtonJoint *j, NewtonHingeSliderUpdateDesc *desc, float angle) { return stop(j, desc, 1, 1, angle); }

NewtonJoint *NewtonConstraintCreateUpVector(NewtonWorld *w, float *pinDir, NewtonBody *body)
{
	return joint(w, UPVECTOR, 0, pinDir, 0, body, 0);
}

void NewtonUpVectorGetPin(NewtonJoint *j, float *pin) { set(pin, j->pin[0], 3); }

void NewtonUpVectorSetPin(NewtonJoint *j, float *pin)
{
	cp(j->pin[0], pin, 3);
	norm(j->pin[0]);
}

NewtonJoint *NewtonConstraintCreateUserJoint(NewtonWorld *w, int maxDOF, NewtonUserBilateralCallBack callback, NewtonBody *child, NewtonBody *parent)
{
	NewtonJoint *j = joint(w, USER, 0, 0, 0, child, parent);
	j->cb = callback, j->maxrow = maxDOF;
	j->rows = wnew(w, (maxDOF + 1) * sizeof(Row));
	return j;
}

/* a row past maxDOF lands in the spare last one and is not applied */
static void row(NewtonJoint *j, const float *j0, const float *j1, float err)
{
	Row *r = j->rows + (j->nrow < j->maxrow ? j->nrow++ : j->maxrow);
	memset(r, 0, sizeof *r);
	cp(r->j0, j0, 6);
	cp(r->j1, j1, 6);
	r->err = err, r->min = -BIG, r->max = BIG, r->stiff = 1;
}

static Row *last(NewtonJoint *j) { return j->rows + (j->nrow ? j->nrow - 1 : 0); }

void NewtonUserJointAddLinearRow(NewtonJoint *j, float *pivot0, float *pivot1, float *dir)
{
	float a[6] = {dir[0], dir[1], dir[2]}, b[6] = {-dir[0], -dir[1], -dir[2]}, d[3];
	axpy(d, pivot1, -1, pivot0);
	row(j, a, b, dot(d, dir));
}

void NewtonUserJointAddAngularRow(NewtonJoint *j, float relativeAngle, float *dir)
{
	float a[6] = {0, 0, 0, dir[0], dir[1], dir[2]}, b[6] = {0, 0, 0, -dir[0], -dir[1], -dir[2]};
	row(j, a, b, -relativeAngle);
}

void NewtonUserJointAddGeneralRow(NewtonJoint *j, float *jacobian0, float *jacobian1) { row(j, jacobian0, jacobian1, 0); }
void NewtonUserJointSetRowMinimumFriction(NewtonJoint *j, float friction) { last(j)->min = friction; }
void NewtonUserJointSetRowMaximumFriction(NewtonJoint *j, float friction) { last(j)->max = friction; }
void NewtonUserJointSetRowStiffness(NewtonJoint *j, float stiffness) { last(j)->stiff = stiffness; }
float NewtonUserJointGetRowForce(NewtonJoint *j, int row) { return j->rows[row].force; }

void NewtonUserJointSetRowAcceleration(NewtonJoint *j, float acceleration)
{
	last(j)->a = acceleration, last(j)->mode = 1;
}

void NewtonUserJointSetRowSpringDamperAcceleration(NewtonJoint *j, float springK, float springD)
{
	last(j)->k = springK, last(j)->d = springD, last(j)->mode = 2;
}

/* each row pushes the child with child mass * row acceleration * stiffness, within its limits */
static void userStep(NewtonJoint *j, float h)
{
	NewtonBody *c = j->b[0], *p = j->b[1];
	j->nrow = 0;
	((NewtonUserBilateralCallBack)j->cb)(j);
	for (Row *r = j->rows; r < j->rows + j->nrow; r++) {
		float v = dot(r->j0, c->v) + dot(r->j0 + 3, c->om) + (p ? dot(r->j1, p->v) + dot(r->j1 + 3, p->om) : 0);
		float a = r->mode == 1 ? r->a : r->mode == 2 ? r->k * r->err - r->d * v : (r->err / h - v) / h;
		r->force = fmaxf(r->min, fminf(r->max, c->mass * a * r->stiff));
		if (c->mass > 0) {
			axpy(c->v, c->v, r->force / c->mass * h, r->j0);
			axpy(c->om, c->om, r->force / c->mass * h, r->j0 + 3);
		}
	}
}

/******************** Rag doll ********************/

NewtonRagDoll *NewtonCreateRagDoll(NewtonWorld *w)
{
	NewtonRagDoll *d = wnew(w, sizeof *d);
	d->w = w, d->next = w->dolls, w->dolls = d;
	return d;
}

void NewtonDestroyRagDoll(NewtonWorld *w, NewtonRagDoll *d)
{
	while (d->bones) {
		NewtonRagDollBone *b = d->bones;
		d->bones = b->next;
		NewtonDestroyBody(w, b->body);
		wdel(w, b);
	}
	UNLINK(NewtonRagDoll, w->dolls, d);
	wdel(w, d);
}

void NewtonRagDollBegin(NewtonRagDoll *d) { d->building = 1; }
void NewtonRagDollEnd(NewtonRagDoll *d) { d->building = 0; }
void NewtonRagDollSetTransformCallback(NewtonRagDoll *d, NewtonSetRagDollTransform callback) { d->xform = callback; }
void *NewtonRagDollBoneGetUserData(NewtonRagDollBone *b) { return b->ud; }
NewtonBody *NewtonRagDollBoneGetBody(NewtonRagDollBone *b) { return b->body; }
void NewtonRagDollBoneSetID(NewtonRagDollBone *b, int id) { b->id = id; }
void NewtonRagDollBoneGetGlobalMatrix(NewtonRagDollBone *b, float *matrix) { set(matrix, b->body->m, 16); }

NewtonRagDollBone *NewtonRagDollFindBone(NewtonRagDoll *d, int id)
{
	NewtonRagDollBone *b = d->bones;
	while (b && b->id != id) b = b->next;
	return b;
}

void NewtonRagDollSetForceAndTorqueCallback(NewtonRagDoll *d, NewtonApplyForceAndTorque callback)
{
	d->force = callback;
	for (NewtonRagDollBone *b = d->bones; b; b = b->next) b->body->force = callback;
}

NewtonRagDollBone *NewtonRagDollAddBone(NewtonRagDoll *d, NewtonRagDollBone *parent, void *userData, float mass, float *matrix, NewtonCollision *boneCollision, float *size)
{
	NewtonRagDollBone *b = wnew(d->w, sizeof *b), **p = &d->bones;
	float I[3], o[3];
	b->doll = d, b->parent = parent, b->ud = userData;
	b->body = NewtonCreateBody(d->w, boneCollision);
	b->body->force = d->force;
	cp(b->body->m, matrix, 16);
	cp(b->size, size, 3);
	vol(boneCollision, I, o);
	NewtonBodySetMassMatrix(b->body, mass, mass * I[0], mass * I[1], mass * I[2]);
	while (*p) p = &(*p)->next;
	return *p = b;
}

void NewtonRagDollBoneSetLimits(NewtonRagDollBone *b, float *coneDir, float minConeAngle, float maxConeAngle, float maxTwistAngle, float *bilateralConeDir, float negativeBilateralConeAngle, float positiveBilateralConeAngle)
{
	float l[11] = {0, 0, 0, minConeAngle, maxConeAngle, maxTwistAngle, 0, 0, 0, negativeBilateralConeAngle, positiveBilateralConeAngle};
	cp(l, coneDir, 3);
	cp(l + 6, bilateralConeDir, 3);
	cp(b->limits, l, 11);
}

void NewtonRagDollBoneGetLocalMatrix(NewtonRagDollBone *b, float *matrix)
{
	float p[16];
	minv(b->parent ? b->parent->body->m : I16, p);
	mmul(p, b->body->m, p);
	set(matrix, p, 16);
}

/******************** Vehicle ********************/

/* the up direction is kept in the chassis frame in pin 0 */
NewtonJoint *NewtonConstraintCreateVehicle(NewtonWorld *w, float *upDir, NewtonBody *body)
{
	NewtonJoint *j = joint(w, VEHICLE, 0, 0, 0, body, 0);
	unrot(body->m, upDir, j->pin[0]);
	norm(j->pin[0]);
	return j;
}

/* the tire matrix (chassis * local turned by the steer angle about the up direction), its axle
 * and the up direction in world space */
static void tireFrame(NewtonJoint *j, Tire *t, float *m, float *axle, float *up)
{
	float r[16];
	rotm(j->pin[0], t->steer, r);
	mmul(j->b[0]->m, r, r);
	rot(r, t->pin, axle);
	rot(j->b[0]->m, j->pin[0], up);
	mmul(r, t->local, m);
	tr(j->b[0]->m, t->local + 12, m + 12);
}

static float tireSpeed(NewtonJoint *j, Tire *t, int lateral)
{
	float m[16], ax[3], up[3], f[3];
	tireFrame(j, t, m, ax, up);
	cross(up, ax, f);
	return dot(j->b[0]->v, lateral ? ax : f);
}

/* torque and brake act for one step; the suspension pushes the chassis up by the tire's load */
static void vehicleStep(NewtonJoint *j, float h)
{
	NewtonBody *c = j->b[0];
	if (j->cb) ((NewtonVehicleTireUpdate)j->cb)(j);
	for (Tire *t = j->tires; t; t = t->next) {
		float m[16], ax[3], up[3], e[3], n[3], I = t->mass * t->r * t->r / 2, d = t->len + t->r, best = 1.1f, s;
		int attr;
		if (I > 0) t->omega += t->torque / I * h;
		s = fminf(t->brake, I > 0 ? t->blimit / I : BIG) * h;
		t->omega = t->omega > 0 ? fmaxf(0, t->omega - s) : fminf(0, t->omega + s);
		t->torque = t->brake = 0;
		tireFrame(j, t, m, ax, up);
		axpy(e, m + 12, -d, up);
		for (NewtonBody *b = j->w->bodies; b; b = b->next)
			if (b != c && (s = bodyRay(b, m + 12, e, n, &attr)) < best) best = s;
		t->air = best > 1;
		t->load = t->air ? 0 : fmaxf(0, t->spring * d * (1 - best) - t->shock * dot(c->v, up));
		if (c->mass > 0) axpy(c->v, c->v, t->load / c->mass * h, up);
	}
}

void NewtonVehicleSetTireCallback(NewtonJoint *j, NewtonVehicleTireUpdate update) { j->cb = update; }
void *NewtonVehicleGetFirstTireID(NewtonJoint *j) { return j->tires; }
void *NewtonVehicleGetNextTireID(NewtonJoint *j, void *tireId) { return ((Tire *)tireId)->next; }
int NewtonVehicleTireIsAirBorne(NewtonJoint *j, void *tireId) { return ((Tire *)tireId)->air; }
int NewtonVehicleTireLostSideGrip(NewtonJoint *j, void *tireId) { return fabsf(tireSpeed(j, tireId, 1)) > ((Tire *)tireId)->maxSide; }
int NewtonVehicleTireLostTraction(NewtonJoint *j, void *tireId) { return fabsf(tireSpeed(j, tireId, 0)) > ((Tire *)tireId)->maxLong; }
void *NewtonVehicleGetTireUserData(NewtonJoint *j, void *tireId) { return ((Tire *)tireId)->ud; }
float NewtonVehicleGetTireOmega(NewtonJoint *j, void *tireId) { return ((Tire *)tireId)->omega; }
float NewtonVehicleGetTireNormalLoad(NewtonJoint *j, void *tireId) { return ((Tire *)tireId)->load; }
float NewtonVehicleGetTireSteerAngle(NewtonJoint *j, void *tireId) { return ((Tire *)tireId)->steer; }
float NewtonVehicleGetTireLateralSpeed(NewtonJoint *j, void *tireId) { return tireSpeed(j, tireId, 1); }
float NewtonVehicleGetTireLongitudinalSpeed(NewtonJoint *j, void *tireId) { return tireSpeed(j, tireId, 0); }
void NewtonVehicleSetTireTorque(NewtonJoint *j, void *tireId, float torque) { ((Tire *)tireId)->torque = torque; }
void NewtonVehicleSetTireSteerAngle(NewtonJoint *j, void *tireId, float angle) { ((Tire *)tireId)->steer = angle; }
void NewtonVehicleSetTireMaxSideSleepSpeed(NewtonJoint *j, void *tireId, float speed) { ((Tire *)tireId)->maxSide = speed; }
void NewtonVehicleSetTireSideSleepCoeficient(NewtonJoint *j, void *tireId, float coeficient) { ((Tire *)tireId)->sideK = coeficient; }
void NewtonVehicleSetTireMaxLongitudinalSlideSpeed(NewtonJoint *j, void *tireId, float speed) { ((Tire *)tireId)->maxLong = speed; }
void NewtonVehicleSetTireLongitudinalSlideCoeficient(NewtonJoint *j, void *tireId, float coeficient) { ((Tire *)tireId)->longK = coeficient; }
float NewtonVehicleTireCalculateMaxBrakeAcceleration(NewtonJoint *j, void *tireId) { return fabsf(((Tire *)tireId)->omega) / j->w->step; }

void NewtonVehicleGetTireMatrix(NewtonJoint *j, void *tireId, float *matrix)
{
	float m[16], ax[3], up[3];
	tireFrame(j, tireId, m, ax, up);
	set(matrix, m, 16);
}

void NewtonVehicleTireSetBrakeAcceleration(NewtonJoint *j, void *tireId, float accelaration, float torqueLimit)
{
	((Tire *)tireId)->brake = accelaration, ((Tire *)tireId)->blimit = torqueLimit;
}

void *NewtonVehicleAddTire(NewtonJoint *j, float *localMatrix, float *pin, float mass, float width, float radius, float suspesionShock, float suspesionSpring, float suspesionLength, void *userData, int collisionID)
{
	Tire *t = wnew(j->w, sizeof *t), **p = &j->tires;
	cp(t->local, localMatrix, 16);
	cp(t->pin, pin, 3);
	t->mass = mass, t->width = width, t->r = radius, t->shock = suspesionShock, t->spring = suspesionSpring;
	t->len = suspesionLength, t->ud = userData, t->id = collisionID, t->maxSide = t->maxLong = BIG, t->air = 1;
	while (*p) p = &(*p)->next;
	return *p = t;
}

void NewtonVehicleRemoveTire(NewtonJoint *j, void *tireId)
{
	UNLINK(Tire, j->tires, (Tire *)tireId);
	wdel(j->w, tireId);
}

void NewtonVehicleReset(NewtonJoint *j)
{
	for (Tire *t = j->tires; t; t = t->next) t->omega = t->torque = t->brake = t->load = 0;
}

/******************** Step ********************/

/* joint callbacks and what they drive; see the joint callbacks in Newton.h */
static void jointStep(NewtonJoint *j, float h)
{
	NewtonHingeSliderUpdateDesc d = {0, -BIG, BIG, h};
	float p[3], s, *om = j->b[0]->om;
	int r;
	memset(j->force, 0, 12);
	if (j->type == UPVECTOR) {
		pinw(j, 0, p);
		s = dot(om, p);
		for (int i = 0; i < 3; i++) om[i] = s * p[i];
	} else if (j->type == VEHICLE) vehicleStep(j, h);
	else if (j->type == USER) userStep(j, h);
	else if (j->cb && j->type == BALL) ((NewtonBallCallBack)j->cb)(j);
	else if (j->cb) {
		r = ((NewtonHingeCallBack)j->cb)(j, &d);
		if (j->type == HINGE && r) drive(j, 0, 1, d.m_accel, h);
		if (j->type == SLIDER && r) drive(j, 0, 0, d.m_accel, h);
		if (j->type == CORKSCREW && (r & 1)) drive(j, 0, 0, d.m_accel, h);
		if (j->type == CORKSCREW && (r & 2)) drive(j, 0, 1, d.m_accel, h);
		if (j->type == UNIVERSAL && (r & 1)) drive(j, 0, 1, d.m_accel, h);
		if (j->type == UNIVERSAL && (r & 2)) drive(j, 1, 1, d.m_accel, h);
	}
}

/* contacts of body a with the faces (vertices v in world space) of the mesh body, whose normals
 * point toward a; a tree's callback hears of each face touched */
static int faceContacts(NewtonBody *a, NewtonBody *mesh, const float *v, int nf, const int *cnt, const int *idx, const int *attr, NewtonContact *out)
{
	NewtonCollision *tree = mesh->c->type == TREE ? mesh->c : 0;
	Prim p;
	float lo[3], hi[3];
	int n = 0;
	prim(a->c, a->m, &p, 0);
	pbox(&p, lo, hi);
	for (int f = 0, k = 0; f < nf && n < MAXC; k += cnt[f++]) {
		float flo[3] = {BIG, BIG, BIG}, fhi[3] = {-BIG, -BIG, -BIG}, e1[3], e2[3], N[3], s, r = p.r;
		NewtonContact *c = out + n;
		for (int i = 0; i < cnt[f]; i++)
			for (int x = 0; x < 3; x++) flo[x] = fminf(flo[x], v[3 * idx[k + i] + x]), fhi[x] = fmaxf(fhi[x], v[3 * idx[k + i] + x]);
		if (!overlap(lo, hi, flo, fhi)) continue;
		axpy(e1, v + 3 * idx[k + 1], -1, v + 3 * idx[k]);
		axpy(e2, v + 3 * idx[k + 2], -1, v + 3 * idx[k]);
		cross(e1, e2, N);
		norm(N);
		axpy(e1, p.m + 12, -1, v + 3 * idx[k]);
		if ((s = dot(N, e1)) < 0) s = -s, N[0] = -N[0], N[1] = -N[1], N[2] = -N[2];
		for (int i = 0; i < 3 && p.r == 0; i++) r += fabsf(dot(N, p.m + 4 * i)) * p.h[i];
		if (r < s) continue;
		memset(c, 0, sizeof *c);
		axpy(c->p, p.m + 12, -s, N);
		cp(c->n, N, 3);
		c->depth = r - s, c->attr = attr[f], n++;
		if (tree && tree->tree) tree->tree(mesh, a, tree->v, 12, cnt[f], (int *)idx + k);
	}
	return n;
}

static int meshContacts(NewtonBody *a, NewtonBody *mesh, NewtonContact *out)
{
	NewtonCollision *c = mesh->c;
	NewtonUserMeshCollisionCollideDesc d = {{0}};
	float r[16], *v;
	int nv = 0, n;
	if (c->type == TREE) {
		v = wnew(a->w, c->nv * 12);
		for (int i = 0; i < c->nv; i++) tr(mesh->m, c->v + 3 * i, v + 3 * i);
		n = faceContacts(a, mesh, v, c->nf, c->cnt, c->idx, c->attr, out);
		wdel(a->w, v);
		return n;
	}
	minv(mesh->m, r);
	mmul(r, a->m, r);
	NewtonCollisionCalculateAABB(a->c, r, d.m_boxP0, d.m_boxP1);
	d.m_userData = c->ud, d.m_objBody = a, d.m_polySoupBody = mesh;
	if (c->collide) c->collide(&d);
	for (int f = 0, k = 0; f < d.m_faceCount; k += d.m_faceIndexCount[f++])
		for (int i = 0; i < d.m_faceIndexCount[f]; i++) nv = nv > d.m_faceVertexIndex[k + i] ? nv : d.m_faceVertexIndex[k + i] + 1;
	v = wnew(a->w, nv * 12);
	for (int i = 0; i < nv; i++) tr(mesh->m, (float *)((char *)d.m_vertex + i * d.m_vertexStrideInBytes), v + 3 * i);
	n = faceContacts(a, mesh, v, d.m_faceCount, d.m_faceIndexCount, d.m_faceVertexIndex, d.m_userAttribute, out);
	wdel(a->w, v);
	return n;
}

/* joined by a joint whose two bodies make no contact */
static int joined(NewtonBody *a, NewtonBody *b)
{
	for (NewtonJoint *j = a->w->joints; j; j = j->next)
		if (!j->collide && ((j->b[0] == a && j->b[1] == b) || (j->b[0] == b && j->b[1] == a))) return 1;
	return 0;
}

static int isMesh(NewtonBody *b) { return b->c->type == TREE || b->c->type == MESH; }

/* pairs whose boxes overlap: begin, process for each contact, the response, end; a mesh body is
 * body 1 */
static void contacts(NewtonWorld *w, float h)
{
	NewtonContact cs[MAXC];
	for (NewtonBody *a = w->bodies; a; a = a->next)
		for (NewtonBody *b = a->next; b; b = b->next) {
			NewtonBody *x = isMesh(a) ? b : a, *y = isMesh(a) ? a : b;
			NewtonMaterial m = {pair(w, x->group, y->group, 0), {x, y}, cs, h};
			float alo[3], ahi[3], blo[3], bhi[3], J[3];
			int n = 0;
			Prim p, q;
			if ((!live(x) && !live(y)) || isMesh(x) || !m.p->collide || joined(x, y)) continue;
			NewtonBodyGetAABB(x, alo, ahi);
			NewtonBodyGetAABB(y, blo, bhi);
			if (!overlap(alo, ahi, blo, bhi)) continue;
			if (isMesh(y)) n = meshContacts(x, y, cs);
			else {
				memset(cs, 0, sizeof *cs);
				prim(y->c, y->m, &p, 0);
				prim(x->c, x->m, &q, 0);
				n = (cs->depth = hit(&p, &q, cs->p, cs->n)) >= 0;
			}
			for (NewtonContact *c = cs; c < cs + n; c++) {
				tangents(c);
				c->e = m.p->e, c->soft = m.p->soft, c->fr[0] = c->fr[1] = 1;
				c->sf[0] = c->sf[1] = m.p->sf, c->kf[0] = c->kf[1] = m.p->kf;
			}
			if (!n || (m.p->begin && !m.p->begin(&m, x, y))) continue;
			for (; m.c < cs + n; m.c++)
				if ((!m.p->process || m.p->process(&m, m.c)) && !m.c->off) {
					impulse(&m, J);
					axpy(x->v, x->v, im(x), J);
					axpy(y->v, y->v, -im(y), J);
				}
			m.c = cs;
			if (m.p->end) m.p->end(&m);
		}
}

/* forces, joints, contacts, integration, auto-freeze, transforms, leaving the world */
static void step(NewtonWorld *w, float h)
{
	NewtonBody *b;
	for (b = w->bodies; b; b = b->next)
		if (live(b)) {
			memset(b->f, 0, 12), memset(b->t, 0, 12);
			if (b->force) b->force(b);
			for (int i = 0; i < 3; i++) {
				b->v[i] = (b->v[i] + b->f[i] / b->mass * h) * fmaxf(0, 1 - b->ldamp * h);
				if (b->I[i] > 0) b->om[i] += b->t[i] / b->I[i] * h;
				b->om[i] *= fmaxf(0, 1 - b->adamp[i] * h);
			}
		}
	for (NewtonJoint *j = w->joints; j; j = j->next) jointStep(j, h);
	contacts(w, h);
	for (b = w->bodies; b; b = b->next)
		if (live(b)) {
			float u[3], r[16], lo[3], hi[3], a;
			int out;
			cp(u, b->om, 3);
			a = norm(u) * h;
			axpy(b->m + 12, b->m + 12, h, b->v);
			rotm(u, a, r);
			for (int i = 0; i < 3; i++) rot(r, b->m + 4 * i, b->m + 4 * i);
			if (!b->autoFreeze || dot(b->v, b->v) >= b->fs2 || dot(b->om, b->om) >= b->fo2) b->idle = 0;
			else if (++b->idle >= b->fcount) NewtonWorldFreezeBody(w, b);
			if (b->xform) b->xform(b, b->m);
			NewtonBodyGetAABB(b, lo, hi);
			out = !overlap(lo, hi, w->lo, w->hi);
			if (out && !b->out && w->leave) w->leave(b);
			b->out = out;
		}
	for (NewtonRagDoll *d = w->dolls; d; d = d->next)
		for (NewtonRagDollBone *k = d->bones; k && d->xform; k = k->next) d->xform(k);
}

/* steps of equal length no longer than 1 / minimum frame rate */
void NewtonUpdate(NewtonWorld *w, float timestep)
{
	int n = (int)ceilf(timestep * w->fps - 1e-3f);
	if (n < 1) n = 1;
	w->step = timestep / n;
	while (n--) step(w, w->step);
}
