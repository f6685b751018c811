package com.welveren;

/**
 * a pooled object with a position and a body velocity.
 */
public abstract class Movable {
	public float x, y, z;
	/** the pool that made this object, handed it back by {@link #release()}. */
	public Pool pool;
	private float bodyVelocityX, bodyVelocityY;

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getZ() {
		return z;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getVelocityX() {
		return bodyVelocityX;
	}

	public float getVelocityY() {
		return bodyVelocityY;
	}

	public void setVelocityX(float v) {
		bodyVelocityX = v;
	}

	public void setVelocityY(float v) {
		bodyVelocityY = v;
	}

	/** re-arms the object when its pool hands it out again. */
	public abstract void reset();

	/** hands the object back to its pool; it stays as it is until reused. */
	public void release() {
		if (pool != null) {
			pool.recycle(this);
		}
	}
}
