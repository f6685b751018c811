/*
 * Stand-in for the collision library's overlap tester: hands on to JBox2D's Collision. One tester
 * per thread.
 */
package org.b.a.b;

import org.jbox2d.collision.Collision;
import org.jbox2d.collision.shapes.Shape;
import org.jbox2d.pooling.normal.DefaultWorldPool;

public class b {
	private final Collision c = new DefaultWorldPool(100, 10).getCollision();

	public boolean a(Shape shapeA, f xfA, Shape shapeB, f xfB) {
		return c.testOverlap(shapeA, 0, shapeB, 0, xfA, xfB);
	}
}
