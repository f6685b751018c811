package com.welveren;

public final class Geometry {
	/** the cells of the main sheet that the bomb's sprite group cycles through. */
	public static final int[] tileMesh = { 10 };

	/** the direction of (x, y) in radians; dist is its length, 0 giving 0. */
	public static float angleOf(float dist, float x, float y) {
		return dist == 0 ? 0 : (float) Math.atan2(y, x);
	}
}
