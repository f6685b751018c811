package com.welveren;

import com.welveren.thanhlong.GameContext;

/**
 * the splash left where an actor was cut, its frames taken from the actor's cells.
 */
public class SplashEffect extends SpriteGroup {
	public SplashEffect(SpriteSheet sheet, int[] cells) {
		super(sheet, cells);
	}

	public void init(SpriteSheet sheet, int[] cells) {
		sprites = frames(sheet, cells);
		count = sprites.length;
	}

	public void update(GameContext ctx) {
		frameTime += frameRate * ctx.getDelta();
		int f = Math.round(frameTime);
		if (f >= count) {
			finished = true;
			visible = false;
			f = count - 1;
		}
		index = f;
	}
}
