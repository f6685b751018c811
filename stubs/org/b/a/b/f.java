/*
 * Stand-in for the collision library's transform: hands on to JBox2D's Transform.
 */
package org.b.a.b;

import org.jbox2d.common.Transform;

public class f extends Transform {
	public void a() {
		setIdentity();
	}

	/** the rotation, in radians. */
	public void a(float angle) {
		q.set(angle);
	}

	public void a(float x, float y) {
		p.set(x, y);
	}
}
