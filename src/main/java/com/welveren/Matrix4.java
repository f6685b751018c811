package com.welveren;

/**
 * a 4x4 matrix; mRC is row R, column C, with the translation in m03, m13 and m23.
 */
public class Matrix4 {
	public double m00 = 1, m01, m02, m03;
	public double m10, m11 = 1, m12, m13;
	public double m20, m21, m22 = 1, m23;
	public double m30, m31, m32, m33 = 1;

	/** writes m column by column, the order glMultMatrixf reads. */
	public static void copyTo(Matrix4 m, float[] out) {
		out[0] = (float) m.m00; out[1] = (float) m.m10; out[2] = (float) m.m20; out[3] = (float) m.m30;
		out[4] = (float) m.m01; out[5] = (float) m.m11; out[6] = (float) m.m21; out[7] = (float) m.m31;
		out[8] = (float) m.m02; out[9] = (float) m.m12; out[10] = (float) m.m22; out[11] = (float) m.m32;
		out[12] = (float) m.m03; out[13] = (float) m.m13; out[14] = (float) m.m23; out[15] = (float) m.m33;
	}
}
