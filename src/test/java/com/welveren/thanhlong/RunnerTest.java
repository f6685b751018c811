/*
 * Tests of the runner mode: layer 82 plays it plain and layer 83 with hints, whose private
 * HintScene state is read by reflection. Each cut clears the board, places one fruit of the chosen
 * type at the centre and slices it, so only that type is hit. leading() waits for the queue to
 * offer what a test needs, and later checks follow fixed frame counts of 50 ms each.
 */
package com.welveren.thanhlong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.scene.objects.FadingSprite;
import com.welveren.Entity;

import org.junit.Test;

import java.lang.reflect.Field;

public class RunnerTest extends GameTest {
	private RunnerLevel runner(int id) {
		show(id);
		return (RunnerLevel) layer();
	}

	private Entity head(RunnerLevel runner) {
		return (Entity) runner.activeQueue.get(0);
	}

	/** runs until n active entities of one type lead the queue. */
	private int leading(RunnerLevel runner, int n) {
		// 400 frames is 20 s of clock. Only a run of active entities of the head's type, counted
		// from the front, qualifies, and an empty queue gives a run of 0.
		for (int i = 0; i < 400; i++) {
			int run = 0;
			for (Object o : runner.activeQueue) {
				Entity e = (Entity) o;
				if (!e.active || e.type != head(runner).type) {
					break;
				}
				run++;
			}
			if (run >= n) {
				return head(runner).type;
			}
			game.frames(1);
		}
		throw new AssertionError("no run of " + n);
	}

	/** cuts a fruit that is not the head's. */
	private void miss(RunnerLevel runner) {
		// Adding one modulo 10 picks a type other than the head's within 0..9, and an empty queue
		// falls back to type 0.
		cutType(runner.activeQueue.isEmpty() ? 0 : (head(runner).type + 1) % 10);
	}

	/** cuts a fruit of the type, alone on the field. */
	private void cutType(int type) {
		// Clearing first leaves the placed fruit alone under the swipe, and one frame runs before
		// the cut.
		context().board.clearAll();
		place(type, 0, 0);
		game.frames(1);
		cut(0, 0);
	}

	@Test
	public void cuttingTheHeadFruitScoresAndRemovesIt() {
		RunnerLevel runner = runner(82);
		int type = leading(runner, 1);
		Entity head = head(runner);
		cutType(type);
		assertEquals(1, runner.score);
		assertFalse(runner.activeQueue.contains(head));
	}

	@Test
	public void combosOfTwoAddFiveAndOfThreeAddTen() {
		RunnerLevel runner = runner(82);
		// The first group is four to six fruit of one type.
		int type = leading(runner, 3);
		cutType(type);
		cutType(type);
		cutType(type);
		game.frames(7);
		// Three single points plus 10 for the combo of three. The seven frames let the combo be
		// counted.
		assertEquals(3 + 10, runner.score);
		for (int i = 0; i < 200 && runner.activeQueue.size() < 2; i++) {
			game.frames(1);
		}
		cutType(head(runner).type);
		cutType(head(runner).type);
		game.frames(7);
		// 13 so far, plus 2 for the two cuts and 5 for the combo of two.
		assertEquals(13 + 2 + 5, runner.score);
	}

	@Test
	public void aWrongCutStartsTheBoostAndAnotherPushesTheCountdownOn() {
		RunnerLevel runner = runner(82);
		leading(runner, 1);
		miss(runner);
		assertTrue(runner.boostActive);
		assertTrue(runner.boostMultiplier > 1);
		assertEquals(0, runner.score);
		miss(runner);
		assertEquals(20, runner.elapsedTimer, 1);
	}

	@Test
	public void aFullRowCountsDownThenEndsInTheResults() {
		RunnerLevel runner = runner(82);
		for (int i = 0; i < 400 && runner.stoppedCount < 6; i++) {
			game.frames(1);
		}
		// Six stopped entities make a full row. The state stays 0 for 40 more frames (2 s) and
		// turns to 4 within the next 10.
		assertEquals(0, runner.state);
		game.frames(40);
		assertEquals(0, runner.state);
		game.frames(10);
		assertEquals(4, runner.state);
		until(84, 200);
		assertEquals(84, layer().id);
		assertEquals(83, context().stage.getModeId());
	}

	private Object field(String name, RunnerLevel hints) throws Exception {
		Field f = HintScene.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(hints);
	}

	private RunnerLevel hints() {
		// The flags are static and live for the whole process, so they are reset here so each test
		// sees the hints fresh.
		HintScene.introPlayed = false;
		HintScene.bonusPlayed = false;
		return runner(83);
	}

	@Test
	public void theIntroHintStaysUntilTheFirstRightCutAndShowsOncePerProcess() throws Exception {
		RunnerLevel hints = hints();
		FadingSprite intro = ((FadingSprite[]) field("sprites", hints))[0];
		assertSame(intro, field("currentSprite", hints));
		game.frames(40);
		assertEquals(1, intro.alpha, 0);
		cutType(leading(hints, 1));
		game.frames(40);
		assertTrue(intro.alpha < 1);
		show(85);
		// introPlayed stays set when the level is shown again, so no hint becomes current.
		show(83);
		assertNull(field("currentSprite", hints));
	}

	@Test
	public void theMissHintShowsOnTheFirstMissThenOnThreeInARowOnceFiveSecondsHavePassed() throws Exception {
		RunnerLevel hints = hints();
		FadingSprite miss = ((FadingSprite[]) field("sprites", hints))[2];
		// A head to miss: a cut on an empty queue can meet the first fruit arriving.
		leading(hints, 1);
		miss(hints);
		assertSame(miss, field("currentSprite", hints));
		// Each miss waits out the last one's boost, so no miss pushes the countdown on.
		game.frames(25);
		miss(hints);
		game.frames(25);
		miss(hints);
		assertTrue(miss.finished);
		// Fifty frames bring the time since the first miss to 100 frames, or 5 s. The next miss
		// shows the hint again with holdTimer near 35.
		game.frames(50);
		assertEquals(0, hints.state);
		miss(hints);
		assertFalse(miss.finished);
		assertEquals(35, miss.holdTimer, 1);
	}

	@Test
	public void theBonusHintShowsOnceAFullRow() throws Exception {
		RunnerLevel hints = hints();
		for (int i = 0; i < 400 && hints.stoppedCount < 6; i++) {
			game.frames(1);
		}
		game.frames(1);
		assertSame(((FadingSprite[]) field("sprites", hints))[1], field("currentSprite", hints));
		assertTrue(HintScene.bonusPlayed);
	}
}
