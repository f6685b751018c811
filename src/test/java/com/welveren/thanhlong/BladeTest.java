/*
 * Tests the blade in mode 81 with actors placed on the board. A cut marks the crossed actor split
 * and animating and leaves missed actors whole. Boxes and capsules are hit across their middle.
 * The running flag blocks both the cut and the score.
 */
package com.welveren.thanhlong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.scene.objects.Actor;

import org.junit.Test;

public class BladeTest extends GameTest {
	@Test
	public void aSwipeCutsTheActorItCrossesInTwoHalvesThatFlyApart() {
		show(81);
		Actor hit = place(2, 0, 0);
		Actor missed = place(3, 100, 100);
		game.frames(1);
		int before = game.gl.draws;
		game.frames(1);
		// plain is the draw count of a frame without a cut, the baseline for the four extra draws
		// a cut adds.
		int plain = game.gl.draws - before;
		cut(0, 0);
		assertTrue(hit.customMatrix);
		assertTrue(hit.animating);
		assertFalse(missed.customMatrix);
		before = game.gl.draws;
		game.frames(1);
		// The halves, the juice splat, the splash and the ribbon.
		assertEquals(plain + 4, game.gl.draws - before);
		game.frames(3);
		// A horizontal cut sends the halves apart up and down.
		assertTrue(hit.offsetY > 0);
		assertEquals(0, hit.offsetX, 0);
	}

	@Test
	public void boxesAndCapsulesAreCutAcrossTheirMiddle() {
		show(81);
		Actor box = place(4, -100, 0);
		Actor capsule = place(5, 100, 0);
		game.frames(1);
		swipe(-200, 0, 200, 0);
		assertTrue(box.customMatrix);
		assertTrue(capsule.customMatrix);
	}

	@Test
	public void aCapsuleEdgeOnToTheViewerIsCutThroughItsCentre() {
		show(81);
		Actor capsule = place(5, 0, 0);
		capsule.spin = 0;
		capsule.rotationAxis.set(0, 1, 0);
		// Turned 90 degrees about the y axis, the capsule is edge-on to the viewer.
		capsule.angle = 90;
		game.frames(1);
		cut(0, 0);
		assertTrue(capsule.customMatrix);
	}

	@Test
	public void noCutCountsWhileRunning() {
		show(81);
		context().timer.running = true;
		Actor actor = place(2, 0, 0);
		game.frames(1);
		cut(0, 0);
		assertFalse(actor.customMatrix);
		assertEquals(0, ((Scene) layer()).score);
	}
}
