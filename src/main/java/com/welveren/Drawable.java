package com.welveren;

import com.welveren.thanhlong.TextureAtlas;

import javax.microedition.khronos.opengles.GL10;

/**
 * a menu item: a shared image ring (child), drawn by the stage, and a label (screen) drawn here.
 * State 0 grows, 3 is grown, 1 shrinks and 2 is shrunk and hidden.
 */
public class Drawable extends Actor {
	public int id;
	public com.game.scene.objects.Actor actor;
	public float flightVelocityX, flightVelocityY, flightGravity;
	public float baseScale = 1;
	/** degrees per delta unit added to rotation. */
	public float spin;
	public int state;
	public boolean dead;
	public Sprite child;
	public Sprite screen;
	public float bodyRotation;

	public Drawable(int id, TextureAtlas atlas, int imageId, int overlayId) {
		this.id = id;
		child = new Sprite(atlas, imageId);
		screen = new Sprite(atlas, overlayId);
	}

	/**
	 * the flight of the bound actor when the item leaves: its gravity, then its vertical and
	 * horizontal speed, kept as the moveTo arguments.
	 */
	public void setFlight(float gravity, float speedY, float speedX) {
		flightVelocityX = speedX;
		flightVelocityY = speedY;
		flightGravity = gravity;
	}

	public void draw(InputEvent ev) {
		if (!visible) {
			return;
		}
		GL10 gl = ev.gl;
		gl.glPushMatrix();
		gl.glTranslatef(x, y, 0);
		if (scale != 1) {
			gl.glScalef(scale, scale, scale);
		}
		if (bodyRotation != 0) {
			gl.glRotatef(bodyRotation, 0, 0, 1);
		}
		gl.glTranslatef(animOffsetX, animOffsetY, 0);
		screen.draw(ev);
		gl.glPopMatrix();
	}

	/** starts shrinking. */
	public void reset() {
		state = 1;
	}

	public void update(float width, float height, float scale) {
	}
}
