package com.welveren.thanhlong;

import android.os.SystemClock;

import com.welveren.Clock;
import com.welveren.ManagerBase;

/**
 * what the layers share: the sheets, the sound player, the play parts and the frame time.
 */
public class GameContext implements Clock {
	public final GameActivity activity;
	public final TextureAtlas sheets;
	public ManagerBase sounds;
	public BackgroundScene background;
	public JuiceSpawner particles;
	public SpriteManager board;
	public EffectSystem effects;
	public Timer timer;
	public Hud hud;
	public PlayScreen stage;
	/** -1 until the first frame, and again on a resume: that frame has delta 0. */
	long lastFrame = -1;
	private float delta;

	public GameContext(GameActivity activity, TextureAtlas sheets, ManagerBase sounds) {
		this.activity = activity;
		this.sheets = sheets;
		this.sounds = sounds;
	}

	@Override
	public long nanoTime() {
		return SystemClock.elapsedRealtimeNanos();
	}

	/** takes the time of a new frame. */
	public void nextFrame() {
		long now = nanoTime();
		delta = lastFrame < 0 ? 0 : (now - lastFrame) / 5E7f;
		lastFrame = now;
	}

	/** the time since the last frame, in 50 ms units. */
	public float getDelta() {
		return delta;
	}

	/** nothing in the game finishes the HUD overlay, so it stays shown. */
	public boolean isFinished() {
		return false;
	}

	public void post(int id) {
		activity.post(id);
	}

	/** posts id from the results, which carry their points and mode; the activity keeps the mode. */
	public void postResult(int id, int points, int modeId) {
		activity.post(id);
	}
}
