/*
 * Stand-in for the collision library's box shape: hands on to JBox2D's PolygonShape.
 */
package org.b.a.b;

import org.jbox2d.collision.shapes.PolygonShape;

public class d extends PolygonShape {
	private float width, height;

	public d(float w, float h) {
		a(w, h);
		d();
	}

	/** stores the full width and height; {@link #d()} builds the box. */
	public void a(float w, float h) {
		width = w;
		height = h;
	}

	public void d() {
		setAsBox(width / 2, height / 2);
	}
}
