/*
 * Keeps two Matrix4 slots and an index to the current one; push copies the top into the next slot
 * and steps up, pop steps back, and rotate and transformPoint act on whichever slot is on top.
 * With two slots, push is only valid at depth 0 and pop only at depth 1.
 */
package com.welveren;

/**
 * a two-deep matrix stack for the collision and split-drawing maths.
 */
public class MatrixStack {
	private final Matrix4[] stack = { new Matrix4(), new Matrix4() };
	private int depth = 0;

	/** back to depth one with an identity top. */
	public void reset() {
		depth = 0;
		// Identity is copied into slot 0 instead of swapping the object, so a Matrix4 taken
		// earlier from top() sees the reset.
		copy(new Matrix4(), stack[0]);
	}

	public Matrix4 top() {
		return stack[depth];
	}

	public void push() {
		copy(stack[depth], stack[depth + 1]);
		depth++;
	}

	public void pop() {
		depth--;
	}

	/** top = top x R, R being the glRotatef matrix of degrees about axis. */
	public void rotate(float degrees, Vector3 axis) {
		double len = Math.sqrt(axis.x * axis.x + axis.y * axis.y + axis.z * axis.z);
		// A zero-length axis makes these NaN.
		double x = axis.x / len, y = axis.y / len, z = axis.z / len;
		double a = Math.toRadians(degrees), c = Math.cos(a), s = Math.sin(a), t = 1 - c;
		double[] r = {
			x * x * t + c, x * y * t - z * s, x * z * t + y * s,
			y * x * t + z * s, y * y * t + c, y * z * t - x * s,
			z * x * t - y * s, z * y * t + x * s, z * z * t + c };
		Matrix4 m = top();
		// Only the first three columns change, because R has no translation, so m03 to m33 keep
		// their values.
		double[][] rows = { { m.m00, m.m01, m.m02 }, { m.m10, m.m11, m.m12 }, { m.m20, m.m21, m.m22 }, { m.m30, m.m31, m.m32 } };
		double[][] out = new double[4][3];
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 3; j++) {
				// out[i][j] is row i of top times column j of the row-major r; rotating an
				// identity top by 90 degrees about z gives m01 = -1 and m10 = 1.
				out[i][j] = rows[i][0] * r[j] + rows[i][1] * r[3 + j] + rows[i][2] * r[6 + j];
			}
		}
		m.m00 = out[0][0]; m.m01 = out[0][1]; m.m02 = out[0][2];
		m.m10 = out[1][0]; m.m11 = out[1][1]; m.m12 = out[1][2];
		m.m20 = out[2][0]; m.m21 = out[2][1]; m.m22 = out[2][2];
		m.m30 = out[3][0]; m.m31 = out[3][1]; m.m32 = out[3][2];
	}

	/** out = top x (in, 1); in is left as it is. */
	public void transformPoint(Vector3 in, Vector3 out) {
		Matrix4 m = top();
		out.set(m.m00 * in.x + m.m01 * in.y + m.m02 * in.z + m.m03,
				m.m10 * in.x + m.m11 * in.y + m.m12 * in.z + m.m13,
				m.m20 * in.x + m.m21 * in.y + m.m22 * in.z + m.m23);
	}

	private static void copy(Matrix4 from, Matrix4 to) {
		to.m00 = from.m00; to.m01 = from.m01; to.m02 = from.m02; to.m03 = from.m03;
		to.m10 = from.m10; to.m11 = from.m11; to.m12 = from.m12; to.m13 = from.m13;
		to.m20 = from.m20; to.m21 = from.m21; to.m22 = from.m22; to.m23 = from.m23;
		to.m30 = from.m30; to.m31 = from.m31; to.m32 = from.m32; to.m33 = from.m33;
	}
}
