package com.welveren;

import com.welveren.thanhlong.GameContext;

/**
 * a part of the game that works on the shared context.
 */
public class Scene {
	protected GameContext context;

	public Scene(GameContext context) {
		this.context = context;
	}
}
