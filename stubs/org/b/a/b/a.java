/*
 * Stand-in for the collision library's circle shape: hands on to JBox2D's CircleShape.
 */
package org.b.a.b;

import org.jbox2d.collision.shapes.CircleShape;

public class a extends CircleShape {
	public a(byte tag) {
	}

	public void a(float radius) {
		m_radius = radius;
	}

	/** the centre, in the shape's own frame. */
	public void a(float x, float y) {
		m_p.set(x, y);
	}
}
