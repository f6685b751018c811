package com.welveren.thanhlong;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welveren.Layer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The start: Robolectric stands in for the device. It builds GameActivity, calls the renderer's
 * surface callbacks and frames with the GL stand-in on a 480 x 320 surface, and plays the steps of
 * -Dplay ("frames N; down X Y; move X Y; up", screen pixels, y down), after posting -Dpost if given.
 * One line is printed per step: the step, the layer shown, and the score in a play mode.
 *
 * mvn -q test -Dtest=Start -Dpost=81 -Dplay="frames 40; down 100 160; move 380 160; up; frames 20"
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	final GLStandIn gl = new GLStandIn();
	ActivityController<GameActivity> controller;
	GameActivity activity;
	private float lastX, lastY;

	@Test
	public void run() {
		start();
		String post = System.getProperty("post");
		if (post != null) {
			activity.post(Integer.parseInt(post));
			frames(1);
			report("post " + post);
		}
		for (String step : System.getProperty("play", "frames 1").split(";")) {
			step(step.trim());
			report(step.trim());
		}
	}

	void start() {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		activity.onSurfaceCreated(gl.gl, null);
		activity.onSurfaceChanged(gl.gl, 480, 320);
		frames(1);
	}

	void step(String step) {
		String[] w = step.split("\\s+");
		switch (w[0]) {
		case "frames":
			frames(Integer.parseInt(w[1]));
			break;
		case "down":
			touch(MotionEvent.ACTION_DOWN, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
			break;
		case "move":
			touch(MotionEvent.ACTION_MOVE, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
			break;
		case "up":
			touch(MotionEvent.ACTION_UP, lastX, lastY);
			break;
		default:
			throw new IllegalArgumentException(step);
		}
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(50));
			activity.onDrawFrame(gl.gl);
		}
	}

	void touch(int action, float x, float y) {
		lastX = x;
		lastY = y;
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	void report(String step) {
		Layer layer = activity.getLayer();
		String line = step + ": layer " + layer.id + " (" + layer.getClass().getSimpleName() + ")";
		if (layer instanceof Scene) {
			line += " score " + ((Scene) layer).score;
		}
		System.out.println(line);
	}
}
