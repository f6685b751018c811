package com.welveren;

import android.view.MotionEvent;

import com.welveren.thanhlong.GameContext;
import com.welveren.thanhlong.Trail;

/**
 * one screen of the game, shown by its id. When layers change, the outgoing one is released, the
 * incoming one re-armed by exit() and then entered.
 */
public abstract class Layer extends Trail {
	protected GameContext context;
	public final int id;

	public Layer(GameContext context, int id) {
		this.context = context;
		this.id = id;
	}

	public void draw(InputEvent event) {
	}

	public void update(GameContext context) {
	}

	public void enter() {
	}

	/** re-arms the layer before it is shown. */
	public void exit() {
	}

	public void pause() {
	}

	public void release() {
	}

	public boolean isReady() {
		return true;
	}

	/** hands one touch to this layer and to the blade. */
	public void dispatchEvent(InputEvent event) {
		if (event.action == MotionEvent.ACTION_MOVE) {
			onTouchMove(event.pointer, event.x, event.y);
		} else {
			onTouch(event.x, event.y, event.action);
		}
		context.timer.touch(event.action, event.x, event.y);
	}

	public void onTouch(float x, float y, int action) {
	}

	public void onTouchMove(int pointer, float x, float y) {
	}
}
