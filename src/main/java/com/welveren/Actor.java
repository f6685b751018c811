package com.welveren;

/**
 * a basic class that contains location info.
 */
public abstract class Actor {
	/** position. */
	public float x = 0;
	public float y = 0;
	public float z = 0;

	/** for special rendering needs. */
	protected float animOffsetX = 0;
	protected float animOffsetY = 0;

	/**
	 * the drawn size; MeshSprite multiplies anim offsets by these.
	 */
	protected float drawnWidth = 0;
	protected float drawnHeight = 0;

	/** adjusters. */
	public float scale = 1;
	/** one means 100% opacity. */
	public float alpha = 1;
	/** rotation around the z axis, in degrees. */
	public float rotation = 0;
	/** the visibility flag. */
	public boolean visible = true;

	/** @see #drawnHeight */
	public float getDrawnHeight() {
		return drawnHeight;
	}

	/** @see #animOffsetX */
	public final void setOffset(float x, float y) {
		animOffsetX = x;
		animOffsetY = y;
	}

	/** @see #drawnWidth */
	public float getDrawnWidth() {
		return drawnWidth;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
