/*
 * Plays the classic mode, layer 81, through the shared test harness. It covers batch timing,
 * scoring, lives lost to missed fruit, pauses, the bomb ending, the stored best score and the
 * buttons of results layer 84.
 */
package com.welveren.thanhlong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.scene.objects.Actor;
import com.welveren.PrefUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

public class ClassicTest extends GameTest {
	private PlayScene classic() {
		show(81);
		return (PlayScene) layer();
	}

	/** cuts the fruit in the list, then a bomb, and waits for the results. */
	private void play(PlayScene classic, int fruit) {
		// Each fruit type i gets one frame so its body is updated before the cut; the final type
		// 10 is the bomb that ends the game.
		for (int i = 0; i < fruit; i++) {
			place(i, 0, 0);
			game.frames(1);
			cut(0, 0);
		}
		place(10, 0, 0);
		game.frames(1);
		cut(0, 0);
		until(84, 400);
	}

	private int points() throws Exception {
		// points is private in PlayScreen, so reflection reads it from the stage.
		java.lang.reflect.Field points = PlayScreen.class.getDeclaredField("points");
		points.setAccessible(true);
		return points.getInt(context().stage);
	}

	@Test
	public void batchesAreThrownEvery40Units() {
		classic();
		game.frames(39);
		assertEquals(0, context().board.getActiveCount());
		game.frames(200);
		assertTrue(context().board.getActiveCount() > 0);
	}

	@Test
	public void aCutFruitScores() {
		PlayScene classic = classic();
		place(2, 0, 0);
		game.frames(1);
		cut(0, 0);
		assertEquals(1, classic.score);
	}

	@Test
	public void eachMissedFruitCostsALifeAndTheThirdEndsTheGame() {
		PlayScene classic = classic();
		for (int i = 0; i < 3; i++) {
			assertEquals(0, classic.state);
			// Placed low at y -230 and moving down, the fruit leaves the field and is deactivated
			// within two frames.
			Actor fruit = place(2, 0, -230);
			fruit.moveTo(0, -5, 0);
			game.frames(2);
			assertFalse(fruit.active);
		}
		// After the third miss the state is 4, the ending, and running blocks any further cut.
		assertEquals(4, classic.state);
		assertTrue(context().timer.running);
		until(84, 100);
		assertEquals(84, layer().id);
	}

	@Test
	public void aPauseCostsNoLife() {
		PlayScene classic = classic();
		Actor[] fruit = { place(1, -100, 0), place(2, 0, 0), place(3, 100, 0) };
		for (Actor f : fruit) {
			f.moveTo(0, 5, -0.5f);
		}
		game.frames(1);
		game.controller.pause();
		// Twenty seconds pass while paused. The first frame after resume has delta 0, so the fruit
		// stays and no life is lost.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
		game.controller.resume();
		game.frames(1);
		assertTrue(fruit[1].active);
		assertEquals(0, classic.state);
	}

	@Test
	public void aCutBombBurstsAndItsWaveClearsTheFieldThenTheGameEndsInTheResults() throws Exception {
		PlayScene classic = classic();
		Actor fruit = place(3, 150, 100);
		place(2, 0, 0);
		game.frames(1);
		cut(0, 0);
		place(10, 0, 0);
		game.frames(1);
		cut(0, 0);
		assertEquals(1, classic.state);
		assertTrue(context().timer.paused);
		for (int i = 0; i < 100 && classic.state != 3; i++) {
			game.frames(1);
		}
		assertFalse(fruit.active);
		assertEquals(0, context().board.takeObjects(new Actor[32]));
		until(84, 200);
		assertEquals(84, layer().id);
		// Only the fruit cut before the bomb counts, so the results carry 1 point and mode 81.
		assertEquals(1, points());
		assertEquals(81, context().stage.getModeId());
	}

	@Test
	public void theBestScoreIsKeptAcrossGames() {
		PlayScene classic = classic();
		play(classic, 2);
		// best81 is the key built from the mode id; the next game's lower score of 1 leaves it at
		// 2.
		assertEquals(2, PrefUtil.getInt(game.activity, "best81"));
		show(81);
		assertEquals(2, classic.bestScore);
		play(classic, 1);
		assertEquals(2, PrefUtil.getInt(game.activity, "best81"));
		show(81);
		play(classic, 3);
		assertEquals(3, PrefUtil.getInt(game.activity, "best81"));
	}

	@Test
	public void theResultsButtonsReplayLeadToTheMenuAndSwitchSound() {
		PlayScene classic = classic();
		play(classic, 1);
		game.frames(10);
		// Results buttons: the left one replays mode 81, the right one turns sound off, and the
		// lower one leads to layer 85.
		cut(-140, -70);
		until(81, 100);
		assertSame(classic, layer());
		assertEquals(0, classic.score);
		play(classic, 0);
		game.frames(10);
		cut(150, -70);
		game.frames(60);
		assertEquals(84, layer().id);
		assertFalse(PrefUtil.getBoolean(game.activity, GameActivity.SOUND_KEY));
		game.frames(10);
		cut(0, -100);
		until(85, 100);
		assertEquals(85, layer().id);
	}
}
