/*
 * Checks tree collision and user mesh collision by building a mesh, dropping a box on a ground
 * body made from it, and casting a vertical ray at it. `fallOnto` and `ray` are shared by both
 * tests. Callbacks from the engine append to the shared `log`, and each test compares the whole
 * log in one assertion, so the order of the entries is part of what is checked. The tree test also
 * sets a face attribute and then round-trips the tree through serialization. It does this with a
 * `ByteArrayOutputStream` on the way out and a `ByteBuffer` on the way back.
 */
package org.altaria;

import static org.altaria.Fixtures.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.altaria.util.BufferUtils;
import org.junit.Test;

/** Tree collision, user mesh collision. */
public class MeshTest {

	/**
	 * JUnit creates a new instance for each test method, so each test gets a fresh world and an
	 * empty log.
	 */
	private final NewtonWorld world = AltaRia.NewtonCreate();
	private final List<Object> log = new ArrayList<Object>();
	private final Object data = new Object();
	/**
	 * A 10 by 10 square in the y = 0 plane, written as x, y, z for each of its four corners, so a
	 * vertex takes 12 bytes.
	 */
	private final float[] quad = { -5, 0, -5, -5, 0, 5, 5, 0, 5, 5, 0, -5 };

	/** A box falling onto a body of the mesh; the face attributes of its contacts go to the log. */
	private NewtonBody fallOnto(NewtonCollision mesh) {
		// The box argument 0.45 matches the user mesh test, which expects box extents of 0.45 -
		// 0.5 and 0.45 + 0.5 in y.
		NewtonBody ground = AltaRia.NewtonCreateBody(world, mesh), body = box(world, 1, 0, 0.45f, 0);
		// After this release the ground body is the only remaining holder of the mesh, which is
		// why destroying it runs the user mesh's destroy callback.
		AltaRia.NewtonReleaseCollision(world, mesh);
		AltaRia.NewtonBodySetVelocity(body, buffer(0, -1, 0));
		// `ArrayList.add` always returns true, so the callback returns 1 and every contact is kept
		// while its face attribute is logged.
		AltaRia.NewtonMaterialSetCollisionCallback(world, 0, 0, null, null, (m, c) -> log.add(AltaRia.NewtonMaterialGetContactFaceAttribute(m)) ? 1 : 0, null);
		AltaRia.NewtonUpdate(world, 1 / 60f);
		// An upward velocity after one step shows that the contact with the mesh pushed the box
		// back up.
		assertTrue(velocity(body)[1] > 0);
		return ground;
	}

	private float[] ray(NewtonCollision mesh, IntBuffer id) {
		FloatBuffer n = BufferUtils.createFloatBuffer(3);
		// The ray goes from y = 5 down to y = -5 at z = 1, so a hit on the y = 0 plane lies
		// halfway along it (t = 0.5). The result packs t, the normal and the face id into one
		// array.
		float t = AltaRia.NewtonCollisionRayCast(mesh, buffer(0, 5, 1), buffer(0, -5, 1), n, id);
		return new float[] { t, n.get(0), n.get(1), n.get(2), id.get(0) };
	}

	@Test
	public void aTreeMeetsBodiesByItsFacesAndComesBackFromItsBytes() {
		INewtonTreeCollisionCallback callback = new INewtonTreeCollisionCallback() {
			public void NewtonTreeCollisionCallback(NewtonBody tree, NewtonBody body, FloatBuffer vertex, int stride, int count, IntBuffer index) {
				int[] face = new int[count];
				index.get(face);
				// The stride is in bytes, so dividing by 4 turns it into a float index. For the
				// quad, vertex 2 gives 2 * 12 / 4 = 6, and `quad[6]` is 5.
				log.add(Arrays.asList(tree.equals(body), vertex.get(face[2] * stride / 4), Arrays.toString(face)));
			}
		};
		NewtonCollision tree = AltaRia.NewtonCreateTreeCollision(world, callback);
		AltaRia.NewtonTreeCollisionBeginBuild(tree);
		AltaRia.NewtonTreeCollisionAddFace(tree, 4, buffer(quad), 12, 5);
		// A triangle with a 16-byte stride, meaning four floats per vertex with the fourth unused.
		// The expected log holds no entry with attribute 6, so the box never touches it.
		AltaRia.NewtonTreeCollisionAddFace(tree, 3, buffer(20, 0, 0, 0, 20, 0, 1, 0, 21, 0, 0, 0), 16, 6);
		AltaRia.NewtonTreeCollisionEndBuild(tree, 1);
		fallOnto(tree);
		// The tree callback's entry comes first, then the attribute 5 that the material callback
		// read from the contact.
		assertEquals(Arrays.asList(Arrays.asList(false, 5f, "[0, 1, 2, 3]"), 5), log);
		IntBuffer face = BufferUtils.createIntBuffer(4);
		// `flip` sets the limit to 4 and the position to 0, so all four indices are readable.
		face.put(new int[] { 0, 1, 2, 3 }).flip();
		assertEquals(5, AltaRia.NewtonTreeCollisionGetFaceAtribute(tree, face));
		AltaRia.NewtonTreeCollisionSetFaceAtribute(tree, face, 8);
		assertEquals(8, AltaRia.NewtonTreeCollisionGetFaceAtribute(tree, face));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Each chunk the engine hands out is copied, `size` bytes at a time, onto the end of the
		// stream.
		AltaRia.NewtonTreeCollisionSerialize(tree, (out, buffer, size) -> {
			byte[] chunk = new byte[size];
			((ByteBuffer) buffer).get(chunk);
			((ByteArrayOutputStream) out).write(chunk, 0, size);
		}, bytes);
		ByteBuffer in = ByteBuffer.wrap(bytes.toByteArray());
		// This reader fills each requested chunk from `in`. The check that follows proves the load
		// consumed exactly the bytes that were written.
		NewtonCollision copy = AltaRia.NewtonCreateTreeCollisionFromSerialization(world, callback, (source, buffer, size) -> {
			byte[] chunk = new byte[size];
			((ByteBuffer) source).get(chunk);
			((ByteBuffer) buffer).put(chunk);
		}, in);
		assertFalse(in.hasRemaining());
		IntBuffer id = BufferUtils.createIntBuffer(1);
		// The id returned by the ray is the face attribute, which is now 8 after the set above,
		// not the 5 given at build time.
		assertArrayEquals(new float[] { 0.5f, 0, 1, 0, 8 }, ray(tree, id), 0);
		assertArrayEquals(ray(tree, id), ray(copy, id), 0);
		assertEquals(8, AltaRia.NewtonTreeCollisionGetFaceAtribute(copy, face));
		AltaRia.NewtonDestroy(world);
	}

	@Test
	public void aUserMeshHandsItsFacesAndRayHitsAndIsDestroyedOnItsLastRelease() {
		// The collide callback logs whether the user data came through, whether the two bodies are
		// the same, and the y range of the box being tested. It then hands back the quad as one
		// four-index face with attribute 9.
		NewtonCollision mesh = AltaRia.NewtonCreateUserMeshCollision(world, buffer(-10, -1, -10), buffer(10, 1, 10), data, desc -> {
			log.add(Arrays.asList(desc.m_userData == data, desc.m_objBody[0].equals(desc.m_polySoupBody[0]), desc.m_boxP0[1], desc.m_boxp1[1]));
			desc.m_vertex = quad;
			desc.m_vertexStrideInBytes = 12;
			desc.m_faceCount = 1;
			desc.m_faceIndexCount = new int[] { 4 };
			desc.m_faceVertexIndex = new int[] { 0, 1, 2, 3 };
			desc.m_userAttribute = new int[] { 9 };
		}, hit -> {
			// The hit callback's answer is returned unchanged by the ray cast: t = 0.25, an up
			// normal and id 4.
			log.add(Arrays.asList(hit.m_userData == data, hit.m_p0[1], hit.m_p1[1]));
			hit.m_normalOut[1] = 1;
			hit.m_userIdOut = 4;
			return 0.25f;
		}, userData -> log.add(userData == data));
		NewtonBody ground = fallOnto(mesh);
		assertArrayEquals(new float[] { 0.25f, 0, 1, 0, 4 }, ray(mesh, BufferUtils.createIntBuffer(1)), 0);
		AltaRia.NewtonDestroyBody(world, ground);
		// The expected order is the collide entry, then the contact attribute 9, then the ray
		// entry with its y ends of 5 and -5, then the destroy callback's true.
		assertEquals(Arrays.asList(Arrays.asList(true, false, 0.45f - 0.5f, 0.45f + 0.5f), 9, Arrays.asList(true, 5f, -5f), true), log);
		AltaRia.NewtonDestroy(world);
	}
}
