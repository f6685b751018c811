package com.welveren;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * carries the GL of the frame being drawn and the touch being handed on.
 */
public class InputEvent {
	public GL10 gl;
	/** GL texture names by sprite sheet name. */
	public final HashMap<String, Integer> textures = new HashMap<String, Integer>();
	/** set on a touch down, cleared when read by {@link #isPressed()}. */
	public boolean pressed;
	/** the touch: a MotionEvent action, its pointer id and its point in design units. */
	public int action, pointer;
	public float x, y;

	public void bind(SpriteSheet sheet) {
		Integer id = textures.get(sheet.name);
		if (id != null) {
			bindTexture(id);
		}
	}

	public void bindTexture(int id) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
	}

	public boolean isPressed() {
		boolean p = pressed;
		pressed = false;
		return p;
	}
}
