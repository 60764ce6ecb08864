/*
 * FallingBox: a box body with mass falls under gravity, added by its force callback; its transform
 * callback prints its height after each step. Build first (mvn test), then run from the project:
 *   java -cp target/classes -Djava.library.path=target/native examples/FallingBox.java
 */
import java.nio.FloatBuffer;

import org.altaria.AltaRia;
import org.altaria.NewtonBody;
import org.altaria.NewtonCollision;
import org.altaria.NewtonWorld;
import org.altaria.util.BufferUtils;

public class FallingBox {

	public static void main(String[] args) {
		NewtonWorld world = AltaRia.NewtonCreate();
		NewtonCollision box = AltaRia.NewtonCreateBox(world, 1, 1, 1, null);
		NewtonBody body = AltaRia.NewtonCreateBody(world, box);
		AltaRia.NewtonReleaseCollision(world, box);
		AltaRia.NewtonBodySetMassMatrix(body, 1, 1 / 6f, 1 / 6f, 1 / 6f);

		FloatBuffer matrix = BufferUtils.createFloatBuffer(16);
		matrix.put(new float[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 10, 0, 1 }).flip();
		AltaRia.NewtonBodySetMatrix(body, matrix);

		FloatBuffer gravity = BufferUtils.createFloatBuffer(3);
		gravity.put(1, -9.8f);
		AltaRia.NewtonBodySetForceAndTorqueCallback(body, b -> AltaRia.NewtonBodyAddForce(b, gravity));
		AltaRia.NewtonBodySetTransformCallback(body, (b, m) -> System.out.printf("height %.4f%n", m[13]));

		for (int i = 0; i < 5; i++) {
			AltaRia.NewtonUpdate(world, 1 / 60f);
		}
		AltaRia.NewtonDestroy(world);
	}
}
