package com.welveren.thanhlong;

import android.view.MotionEvent;

import com.game.scene.objects.Actor;
import com.welveren.Layer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** starts the game as Start does; points are in design units, origin at the centre, y up. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	final Start game = new Start();

	@Before
	public void startGame() {
		game.start();
	}

	GameContext context() {
		return game.activity.getContext();
	}

	Layer layer() {
		return game.activity.getLayer();
	}

	void show(int id) {
		game.activity.post(id);
		game.frames(1);
	}

	void swipe(float x1, float y1, float x2, float y2) {
		game.touch(MotionEvent.ACTION_DOWN, x1 + 240, 160 - y1);
		game.touch(MotionEvent.ACTION_MOVE, x2 + 240, 160 - y2);
		game.touch(MotionEvent.ACTION_UP, x2 + 240, 160 - y2);
		game.frames(1);
	}

	/** a swipe straight across the point. */
	void cut(float x, float y) {
		swipe(x - 60, y, x + 60, y);
	}

	/** an actor of the type held still at (x, y). */
	Actor place(int type, float x, float y) {
		Actor actor = context().board.spawnByType(type);
		actor.moveTo(0, 0, 0);
		actor.setX(x);
		actor.setY(y);
		return actor;
	}

	/** runs frames until the layer shown is id, at most max of them. */
	void until(int id, int max) {
		for (int i = 0; i < max && layer().id != id; i++) {
			game.frames(1);
		}
	}
}
