/*
 * Checks that `BufferUtils` returns direct, native-order buffers with a capacity of the requested
 * element count, and that its `toString` lists every element up to capacity. Also checks the
 * principal moments returned by each `Inertia` shape.
 */
package org.altaria;

import static org.junit.Assert.*;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.altaria.util.BufferUtils;
import org.altaria.util.math.Inertia;
import org.junit.Test;

/** BufferUtils, Inertia. */
public class UtilTest {

	@Test
	public void buffersAreDirectNativeOrderAndListTheirContents() {
		ByteBuffer bytes = BufferUtils.createByteBuffer(3);
		assertEquals(ByteOrder.nativeOrder(), bytes.order());
		Buffer[] buffers = { bytes, BufferUtils.createIntBuffer(3), BufferUtils.createFloatBuffer(3), BufferUtils.createLongBuffer(3) };
		for (Buffer buffer : buffers) {
			assertTrue(buffer.isDirect());
			assertEquals(3, buffer.capacity());
		}
		assertEquals(ByteOrder.nativeOrder(), BufferUtils.createFloatBuffer(1).order());
		bytes.put(1, (byte) 7);
		assertEquals("[0, 7, 0]", BufferUtils.toString(bytes));
		assertEquals("[0, 0, 0]", BufferUtils.toString(BufferUtils.createIntBuffer(3)));
		// Floats are printed as `Float.toString` does, so 0 appears as "0.0".
		assertEquals("[1.5, 0.0]", BufferUtils.toString(Fixtures.buffer(1.5f, 0)));
		assertEquals("[0, 0]", BufferUtils.toString(BufferUtils.createLongBuffer(2)));
		FloatBuffer filling = BufferUtils.createFloatBuffer(3).put(2).put(4);
		// All three elements are printed even though only two were put. The position stays at 2,
		// so printing does not move the buffer.
		assertEquals("[2.0, 4.0, 0.0]", BufferUtils.toString(filling));
		assertEquals(2, filling.position());
	}

	@Test
	public void prefabsGiveTheMomentsOfTheirShapes() {
		// A cube of side 3 and mass 4 gives 4 * 9 / 6 = 6 about each axis.
		assertArrayEquals(new float[] { 6, 6, 6 }, Inertia.getCubeInertia(3, 4), 1e-5f);
		float m = 12, dx = 1, dy = 2, dz = 3;
		// With mass 12, the factor m / 12 is 1, so each moment is simply the sum of the squares of
		// the other two sides.
		assertArrayEquals(new float[] { dy * dy + dz * dz, dx * dx + dz * dz, dx * dx + dy * dy },
				Inertia.getRectangleInertia(dx, dy, dz, m), 1e-5f);
		// A solid sphere of radius 2 and mass 25 gives 2/5 * 25 * 4 = 40.
		assertArrayEquals(new float[] { 40, 40, 40 }, Inertia.getSolidSphereInertia(2, 25), 1e-4f);
		// A hollow sphere of radius 2 and mass 3 gives 2/3 * 3 * 4 = 8.
		assertArrayEquals(new float[] { 8, 8, 8 }, Inertia.getHollowSphereInertia(2, 3), 1e-5f);
		// Radius 2, height 6 and mass 2 give 2 * 4 / 2 = 4 about the y axis. About x and z they
		// give 2 * (3 * 4 + 36) / 12 = 8.
		assertArrayEquals(new float[] { 8, 4, 8 }, Inertia.getSolidCylinderInertia(2, 6, 2), 1e-5f);
	}
}
