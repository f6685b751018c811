/*
 * A mutable three-component double point or direction, set together.
 */
package com.welveren;

public class Vector3 {
	public double x, y, z;

	public Vector3(double x, double y, double z) {
		set(x, y, z);
	}

	public void set(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
