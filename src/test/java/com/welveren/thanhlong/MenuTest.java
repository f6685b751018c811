/*
 * Tests of the start menu (layer 80) and the mode menu (layer 85). GameTest's swipes take design
 * units and Start's raw steps take screen pixels. menu() presses once on the opening layer to
 * reach the start menu and casts what is then shown.
 */
package com.welveren.thanhlong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welveren.PrefUtil;

import org.junit.Test;

public class MenuTest extends GameTest {
	private MenuStage menu() {
		game.step("down 100 100");
		game.frames(1);
		return (MenuStage) layer();
	}

	@Test
	public void theButtonsGrowInThenATapPointsTheHint() {
		MenuStage menu = menu();
		assertEquals(0, menu.state);
		assertTrue(context().timer.running);
		// Ten frames advance the shadow clock by 500 ms, after which the buttons have finished
		// growing in and the timer has stopped.
		game.frames(10);
		assertEquals(1, menu.state);
		assertFalse(context().timer.running);
		// Screen pixel (390, 206) is design point (150, -46), the point the sound test slices, so
		// the ring moves to x 150.
		game.step("down 390 206");
		game.frames(1);
		assertEquals(150, context().hud.ring.x, 0);
		game.step("down 20 20");
		game.frames(1);
		assertEquals(menu.exitButton.x, context().hud.ring.x, 0);
	}

	@Test
	public void slicingStartShowsTheModeMenu() {
		menu();
		game.frames(10);
		cut(-150, -46);
		until(85, 60);
		assertEquals(85, layer().id);
	}

	@Test
	public void slicingExitFinishes() {
		menu();
		game.frames(10);
		cut(0, -90);
		game.frames(60);
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void slicingSoundFlipsTheSettingAndShowsTheMenuAgain() {
		MenuStage menu = menu();
		game.frames(10);
		cut(150, -46);
		game.frames(60);
		assertFalse(PrefUtil.getBoolean(game.activity, GameActivity.SOUND_KEY));
		assertFalse(context().sounds instanceof com.welveren.SoundManager);
		assertEquals(80, layer().id);
		assertTrue(menu.sprites[0].actor.active);
	}

	@Test
	public void theModeMenuStartsClassicAndRunnerAndKeepsTheLockedItems() {
		show(85);
		MainMenu modes = (MainMenu) layer();
		game.frames(10);
		// Items 2 and 3 are hidden and have no actor to slice.
		for (int i = 2; i < 4; i++) {
			assertFalse(modes.sprites[i].visible);
			assertNull(modes.sprites[i].actor);
		}
		cut(-79, 0);
		until(81, 60);
		assertTrue(layer() instanceof PlayScene);
		show(85);
		game.frames(10);
		cut(19, -93);
		until(83, 60);
		assertEquals(RunnerLevel.class, layer().getClass());
	}
}
