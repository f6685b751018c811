package com.welveren.thanhlong;

import org.jbox2d.collision.shapes.Shape;

/**
 * a shape in world units that actors are tested against.
 */
public class Body {
	public Shape shape;
}
