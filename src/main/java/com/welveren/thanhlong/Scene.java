package com.welveren.thanhlong;

import com.game.scene.objects.Actor;
import com.welveren.InputEvent;
import com.welveren.Layer;
import com.welveren.PrefUtil;
import com.welveren.Stopwatch;

import java.util.Random;

/**
 * the base of the play modes: the shared play parts, the score, the best score and the end of a
 * game. State 0 is play, 4 the ending and 5 the drawn end.
 */
public abstract class Scene extends Layer {
	protected BackgroundScene background;
	protected JuiceSpawner particles;
	protected SpriteManager board;
	protected EffectSystem effects;
	protected Timer timer;
	protected FireworkSpawner spawner;
	protected HudPanel hudPanel;
	protected PlayScreen stage;
	protected int state;
	protected int score;
	protected int bestScore;
	/** milliseconds since the game started. */
	protected final Stopwatch clock;
	protected Random random = new Random();
	private float fadeTime;

	public Scene(GameContext context, int id) {
		super(context, id);
		background = context.background;
		particles = context.particles;
		board = context.board;
		effects = context.effects;
		timer = context.timer;
		spawner = new FireworkSpawner(context);
		hudPanel = new HudPanel(context);
		stage = context.stage;
		clock = new Stopwatch(context);
	}

	@Override
	public void draw(InputEvent event) {
		background.draw(event);
		particles.render(event);
		board.render(event);
		effects.render(event);
		timer.draw(event);
		hudPanel.render(event);
	}

	/** starts a new game. */
	@Override
	public void exit() {
		state = 0;
		score = 0;
		bestScore = PrefUtil.getInt(context.activity, bestKey());
		fadeTime = 0;
		clock.restart();
		timer.running = false;
		timer.paused = false;
		hudPanel.resetBar();
	}

	@Override
	public void enter() {
		board.setListener(this);
		timer.attach(this);
	}

	@Override
	public void release() {
		board.clearAll();
		spawner.clearLive();
		timer.running = false;
		timer.paused = false;
	}

	@Override
	public void addPoint(Actor actor, SwipeInfo swipe) {
		particles.spawn(actor, swipe);
		effects.spawnEffect(actor, swipe);
		actor.gravity = -2.2F;
		addScore(actor.model.points);
		super.addPoint(actor, swipe);
	}

	protected void addScore(int points) {
		score += points;
	}

	protected void updateScore() {
	}

	protected void advanceFireworks(float gravity) {
	}

	/**
	 * run each frame of the ending: after length delta units the game ends, a beaten best score is
	 * stored and the results are shown.
	 */
	protected void fadeOut(GameContext context, int length) {
		fadeTime += context.getDelta();
		if (fadeTime < length) {
			return;
		}
		state = 5;
		if (score > bestScore) {
			PrefUtil.putInt(context.activity, bestKey(), score);
		}
		stage.setPoints(score);
		stage.setModeId(id);
		stage.setActive(true);
		context.post(stage.id);
	}

	private String bestKey() {
		return "best" + id;
	}
}
