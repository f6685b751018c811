/*
 * Holds frames and draws one of them per call, sprites[index + base], inside its own translate,
 * rotate and scale, with the sprite then adding its own transform. count starts as the array
 * length.
 */
package com.welveren;

import javax.microedition.khronos.opengles.GL10;

/**
 * frames of sprites, one drawn at a time.
 */
public class SpriteGroup extends Actor {
	public Sprite[] sprites;
	public int index;
	public int base;
	public int count;
	public float frameTime, frameRate;
	public boolean finished;
	public int style;

	public SpriteGroup(Sprite[] sprites) {
		this.sprites = sprites;
		count = sprites.length;
	}

	/** one frame per cell of a multi-cell sheet. */
	protected SpriteGroup(SpriteSheet sheet, int[] cells) {
		this(frames(sheet, cells));
	}

	protected static Sprite[] frames(SpriteSheet sheet, int[] cells) {
		Sprite[] sprites = new Sprite[cells.length];
		for (int i = 0; i < cells.length; i++) {
			sprites[i] = new Sprite(sheet, cells[i]);
		}
		return sprites;
	}

	public int getFrameCount() {
		return count;
	}

	public void draw(InputEvent ev) {
		GL10 gl = ev.gl;
		gl.glPushMatrix();
		gl.glTranslatef(x, y, z);
		if (rotation != 0) {
			gl.glRotatef(rotation, 0, 0, 1);
		}
		if (scale != 1) {
			gl.glScalef(scale, scale, scale);
		}
		// index + base must stay within sprites; nothing here bounds them.
		sprites[index + base].draw(ev);
		gl.glPopMatrix();
	}
}
