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
	 * MeshSprite multiplies anim offsets by these, so they act as the drawn size there.
	 */
	protected float offsetX = 0;
	protected float offsetY = 0;

	/** adjusters. */
	public float scale = 1;
	/** one means 100% opacity. */
	public float alpha = 1;
	/** rotation around the z axis, in degrees. */
	public float rotation = 0;
	/** the visibility flag. */
	public boolean visible = true;

	/** @see #offsetY */
	public float getOffsetY() {
		return offsetY;
	}

	/** @see #animOffsetX */
	public final void setOffset(float x, float y) {
		animOffsetX = x;
		animOffsetY = y;
	}

	/** @see #offsetX */
	public float getOffsetX() {
		return offsetX;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
