/*
 * Robolectric tests of small drawing and UI pieces: a toggle listener, the digit timer, a scaled
 * bar sprite and a stopwatch. A dynamic proxy implements GL10 by recording every call with its
 * arguments in calls. Draw code therefore runs without a GL context, and tests can check the exact
 * commands it sent.
 */
package com.welveren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.welveren.thanhlong.TextureAtlas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class PiecesTest {
	private final ArrayList<String> calls = new ArrayList<String>();
	private final InputEvent event = new InputEvent();

	{
		// Each call is logged as its name plus Arrays.toString of its arguments, e.g.
		// glScalef[2.0, 3.0, 1.0]. It returns null, so only void GL methods can go through it.
		event.gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
					return null;
				});
	}

	@Test
	public void aToggleFlipsItsBackgroundAndReportsTheNewState() {
		View view = new View(RuntimeEnvironment.getApplication());
		ArrayList<Object> reports = new ArrayList<Object>();
		ToggleClickListener toggle = new ToggleClickListener(view, android.R.drawable.star_on,
				android.R.drawable.star_off, (v, state) -> {
					reports.add(v);
					reports.add(state);
				});
		// The first click reports the view and true and sets the on drawable; the second click
		// reports false at index 3.
		view.performClick();
		assertSame(view, reports.get(0));
		assertEquals(true, reports.get(1));
		assertEquals(android.R.drawable.star_on, shadowOf(view.getBackground()).getCreatedFromResId());
		view.performClick();
		assertEquals(false, reports.get(3));
		// setPressed(true) keeps the on drawable and adds no report, so there are still four
		// entries.
		toggle.setPressed(true);
		assertEquals(android.R.drawable.star_on, shadowOf(view.getBackground()).getCreatedFromResId());
		assertEquals(4, reports.size());
	}

	@Test
	public void theTimerShowsMinutesAndTwoDigitSeconds() {
		TimerDisplay timer = new TimerDisplay(new SpriteSheet("digits", 132, 16, 256, 16, 11));
		timer.reset();
		timer.setSeconds(75);
		timer.draw(event);
		// 75 seconds is shown as 1, 10, 1, 5: one minute, cell 10 of the 11-cell sheet, then
		// two-digit seconds.
		assertArrayEquals(new int[] { 1, 10, 1, 5 }, Arrays.copyOfRange(timer.digits, 4, 8));
		assertEquals(24, timer.drawCount);
		timer.setSeconds(7);
		timer.draw(event);
		assertArrayEquals(new int[] { 0, 10, 0, 7 }, Arrays.copyOfRange(timer.digits, 4, 8));
	}

	@Test
	public void aBarIsScaledByScaleAcrossAndScaleYUp() {
		BarSprite bar = new BarSprite(new TextureAtlas());
		bar.scale = 2;
		bar.scaleY = 3;
		bar.draw(event);
		assertTrue(calls.contains("glScalef[2.0, 3.0, 1.0]"));
		// 4 is GL_TRIANGLES and 5123 is GL_UNSIGNED_SHORT: six indices, one quad.
		assertTrue(calls.contains("glDrawElements[4, 6, 5123, " + bar.indexBuffer + "]"));
	}

	@Test
	public void aStopwatchCountsDownFromItsDuration() {
		long[] now = { 1000000000L };
		// The clock reads a mutable array, so the test moves time by hand: adding 10^10 ns moves
		// it 10 s, leaving 20000 of 30000 ms.
		Stopwatch watch = new Stopwatch(() -> now[0]);
		watch.setDuration(30);
		assertEquals(30000, watch.remaining());
		now[0] += 10000000000L;
		assertEquals(10000, watch.elapsed());
		assertEquals(20000, watch.remaining());
		watch.restart();
		assertEquals(30000, watch.remaining());
		assertFalse(watch.remaining() < 0);
	}
}
