/*
 * Draws an untextured quad across the full width, rising from the bottom edge to level times
 * height, with the field centred on the origin.
 */
package com.welveren;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * a flat wave rising from the bottom of a width x height field; level 1 covers it all.
 */
public class Wave {
	public float level;
	private final float width, height;
	private final FloatBuffer quad = BufferUtil.floatBuffer(12);

	public Wave(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setLevel(float v) {
		level = Math.max(0, Math.min(1, v));
	}

	public void draw(InputEvent ev) {
		// With height 320 and level 0.25, b is -160 and t is -80.
		float l = -width / 2, r = width / 2, b = -height / 2, t = b + level * height;
		quad.position(0);
		quad.put(new float[] { l, b, 0, r, b, 0, r, t, 0, l, t, 0 }).position(0);
		GL10 gl = ev.gl;
		// Texturing and the tex-coord array go off for the fill and back on afterwards, the state
		// the sprite draws rely on.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, quad);
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}
}
