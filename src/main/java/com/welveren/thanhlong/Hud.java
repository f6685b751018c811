/*
 * Draws a pulsing ring sprite at a set point, but only while shown; tick grows the pulse phase by
 * frame time, so the pulse speed follows real time and not frame rate.
 */
package com.welveren.thanhlong;

import com.welveren.InputEvent;
import com.welveren.Sprite;

/**
 * the tap hint: a pulsing ring on the button it points at.
 */
public final class Hud {
	final Sprite ring;
	private boolean shown;
	private float phase;

	public Hud(GameContext context) {
		ring = new Sprite(context.sheets, 166);
	}

	public void focusAt(float x, float y) {
		ring.setPosition(x, y);
	}

	public void show() {
		shown = true;
	}

	public void hide() {
		shown = false;
	}

	public void tick(GameContext context) {
		phase += 0.3f * context.getDelta();
		// The scale swings between 1.25 and 1.75 as phase grows.
		ring.scale = 1.5f + 0.25f * (float) Math.sin(phase);
	}

	public void draw(InputEvent event) {
		if (shown) {
			ring.draw(event);
		}
	}
}
