package com.welveren.thanhlong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameTest {
	@Test
	public void startsOnTheSplashAndAPressLeadsToTheStartMenu() {
		assertEquals(78, layer().id);
		assertTrue(game.activity.input.textures.containsKey("sheets/148.png"));
		assertTrue(game.activity.input.textures.containsKey(Models.TEXTURE));
		int draws = game.gl.draws;
		game.frames(10);
		assertEquals(78, layer().id);
		// The background, the logo, the icon and a frame, each frame.
		assertEquals(draws + 40, game.gl.draws);
		game.step("down 100 100");
		game.frames(1);
		assertEquals(80, layer().id);
	}
}
