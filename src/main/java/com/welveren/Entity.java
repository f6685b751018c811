package com.welveren;

/**
 * a queued entry of the runner strip.
 */
public class Entity extends Movable {
	public int type;
	public boolean active;
	public Sprite sprite;

	@Override
	public void reset() {
		active = false;
	}
}
