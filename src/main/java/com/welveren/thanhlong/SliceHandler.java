package com.welveren.thanhlong;

import com.game.scene.objects.Actor;

/**
 * receives what the blade cuts.
 */
public interface SliceHandler {
	boolean accepts(Actor actor);

	/** an actor was cut by the swipe. */
	void addPoint(Actor actor, SwipeInfo swipe);

	/** called once a frame by the blade. */
	void onUpdate(GameContext context);
}
