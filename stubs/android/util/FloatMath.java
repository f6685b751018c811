/*
 * Stand-in for android.util.FloatMath, which Android removed in API 23; the code still calls it.
 */
package android.util;

public final class FloatMath {
	public static float sqrt(float value) {
		return (float) Math.sqrt(value);
	}
}
