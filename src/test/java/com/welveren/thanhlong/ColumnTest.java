/*
 * Tests the column mode, layer 79. Each goal's cells must all be cut in one swipe, and six goals
 * make a wave. It also covers the time-out ending, the bonus hint after a wrong cut, and the
 * TargetTable lookups and digit splitting behind each goal. solve waits for play state 0, clears
 * the board and lines up the column's fruit so that one horizontal swipe crosses them all.
 */
package com.welveren.thanhlong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.game.scene.objects.FadingSprite;
import com.game.scene.objects.FrameCursor;
import com.game.scene.objects.WaveController;
import com.welveren.Particle;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;

public class ColumnTest extends GameTest {
	private GameScreen column() {
		show(79);
		return (GameScreen) layer();
	}

	/** cuts the fruit of every cell of the column in one swipe. */
	private void solve(GameScreen column) {
		// Waits up to 200 frames, since a goal slide or wave change may still be running.
		for (int i = 0; i < 200 && column.state != 0; i++) {
			game.frames(1);
		}
		context().board.clearAll();
		for (int i = 0; i < column.activeColumn.count; i++) {
			// Cells are 80 units apart from x -200, so the swipe from -230 to 230 crosses up to
			// six of them.
			place(column.activeColumn.digits[i], -200 + 80 * i, 0);
		}
		game.frames(1);
		swipe(-230, 0, 230, 0);
	}

	@Test
	public void cuttingTheColumnInOneSwipeSlidesTheNextGoalIn() {
		GameScreen column = column();
		assertEquals(0, column.controller.getIndex());
		solve(column);
		assertEquals(1, column.controller.getIndex());
		// State 6 is the slide of the next goal; it is back to 0 ten frames later.
		assertEquals(6, column.state);
		game.frames(10);
		assertEquals(0, column.state);
	}

	@Test
	public void aColumnCutInTwoSwipesIsNotSolved() {
		GameScreen column = column();
		context().board.clearAll();
		place(column.activeColumn.digits[0], 0, 0);
		game.frames(1);
		cut(0, 0);
		place(column.activeColumn.digits[1], 0, 0);
		game.frames(1);
		cut(0, 0);
		game.frames(20);
		assertEquals(0, column.controller.getIndex());
	}

	@Test
	public void sixGoalsAdvanceTheWave() {
		GameScreen column = column();
		for (int i = 0; i < 6; i++) {
			assertEquals(0, column.controller.getWave());
			solve(column);
		}
		assertEquals(1, column.controller.getWave());
		// The sixth solved goal sets state 7, the wave change, and the index starts again at 0.
		assertEquals(7, column.state);
		game.frames(60);
		assertEquals(0, column.state);
		assertEquals(0, column.controller.getIndex());
	}

	@Test
	public void theWaveEndsAtTimeOutInTheResultsWithoutTheReplayButton() {
		GameScreen column = column();
		// Still playing after 890 frames; 20 frames later the time-out has set state 4.
		game.frames(890);
		assertEquals(0, column.state);
		game.frames(20);
		assertEquals(4, column.state);
		until(84, 200);
		assertEquals(79, context().stage.getModeId());
		// sprites[3] is the replay button, hidden for this mode.
		assertFalse(context().stage.sprites[3].visible);
	}

	@Test
	public void aWrongCutShowsTheBonusHint() throws Exception {
		GameScreen column = column();
		Field field = BonusScreen.class.getDeclaredField("bonusSprite");
		field.setAccessible(true);
		FadingSprite hint = (FadingSprite) field.get(column);
		game.frames(60);
		assertTrue(hint.finished);
		int wrong = 0;
		// Finds the smallest fruit type not in the column, by binary search over its sorted cells.
		while (Arrays.binarySearch(sorted(column), wrong) >= 0) {
			wrong++;
		}
		context().board.clearAll();
		place(wrong, 0, 0);
		game.frames(1);
		cut(0, 0);
		assertFalse(hint.finished);
	}

	private int[] sorted(GameScreen column) {
		int[] cells = Arrays.copyOf(column.activeColumn.digits, column.activeColumn.count);
		Arrays.sort(cells);
		return cells;
	}

	@Test
	public void theTargetTableFindsGoalsByCodeAndScore() {
		assertEquals(11, TargetTable.findByCode(11).code);
		assertEquals(0x2b67, TargetTable.findByCode(0x2b67).code);
		// An absent code gives null. findByScore(25) gives the goal with score 24; scores below
		// and above the range give entries 0 and 17.
		assertNull(TargetTable.findByCode(10));
		assertEquals(24, TargetTable.findByScore(25).score);
		assertEquals(TargetTable.table[0], TargetTable.findByScore(5));
		assertEquals(TargetTable.table[17], TargetTable.findByScore(99));
		for (int f = 0; f < 10; f++) {
			// Every weight from 0 to 0.9 picks a four-color goal.
			assertEquals(4, TargetTable.pickWeighted(f / 10f).colors);
		}
	}

	@Test
	public void splitCountsWritesOneGroupOfDistinctFruitPerDigit() {
		int[] cells = new int[5];
		// Code 23 gives five cells, three of one fruit and then two of another; 1111 gives four
		// different fruit.
		assertEquals(5, TargetTable.splitCounts(cells, 23));
		assertEquals(cells[0], cells[1]);
		assertEquals(cells[0], cells[2]);
		assertEquals(cells[3], cells[4]);
		assertNotEquals(cells[0], cells[3]);
		assertEquals(4, TargetTable.splitCounts(cells, 1111));
		assertEquals(4, Arrays.stream(Arrays.copyOf(cells, 4)).distinct().count());
	}

	@Test
	public void goalsPastTheWaveTableAreMadeByScore() {
		GameScreen column = column();
		FrameCursor goals = new FrameCursor(column.controller);
		column.prepareSequence(goals);
		for (Goal goal : goals.cells) {
			assertNotNull(goal);
		}
		// Cell 5 takes table entry 4.
		assertEquals(TargetTable.table[4], goals.cells[5]);
		// 4400 for each of seven and a half cells, 1500 for the weighted pick, 2000 for each other.
		assertEquals(33000 + 1500 + 4 * 2000, goals.gaugeDuration, 0);
	}

	@Test
	public void theLevelFollowsTheWave() throws Exception {
		WaveController controller = new WaveController(context());
		Field wave = WaveController.class.getDeclaredField("wave");
		wave.setAccessible(true);
		assertEquals(0, controller.getLevel());
		wave.setInt(controller, 3);
		assertEquals(3, controller.getLevel());
		wave.setInt(controller, 2);
		assertEquals(3, controller.getLevel());
		wave.setInt(controller, 20);
		// The level is capped at 9 and does not drop when the wave goes from 3 back to 2.
		assertEquals(9, controller.getLevel());
		assertEquals(9, controller.getLevel());
	}

	@Test
	public void anEmptyPieceIsPlacedAsNothing() {
		// places no shell and throws nothing
		column().spawner.fanOutSplit(new Particle(1), 0, 0, 0, Config.width, Config.height);
	}
}
