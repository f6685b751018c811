package com.welveren.thanhlong;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends GameTest {
	@Test
	public void startsOnTheSplashAndAPressLeadsToTheStartMenu() {
		assertEquals(78, layer().id);
		game.frames(10);
		assertEquals(78, layer().id);
		game.step("down 100 100");
		game.frames(1);
		assertEquals(80, layer().id);
	}
}
