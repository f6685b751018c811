package com.welveren;

/** a combo popup shown for its lifetime. */
public class Marker extends Sprite {
	public float lifetime;

	public Marker(SpriteSheet sheet) {
		super(sheet);
	}
}
