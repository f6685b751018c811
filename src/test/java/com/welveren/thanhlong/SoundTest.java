/*
 * Checks that the game's sounds reach Robolectric's SoundPool shadow and that the sound manager's
 * thread follows pause, resume and destroy. Private SoundManager fields are read from
 * context().sounds by reflection.
 */
package com.welveren.thanhlong;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.game.scene.objects.Actor;
import com.welveren.ManagerBase;

import org.junit.Test;

import java.lang.reflect.Field;

public class SoundTest extends GameTest {
	private Object field(String name) throws Exception {
		Field field = com.welveren.SoundManager.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(context().sounds);
	}

	private boolean played(int resource) throws Exception {
		// Polls up to 200 times with 10 ms of real sleep between checks, giving the manager's
		// thread time to play the resource.
		for (int i = 0; i < 200; i++) {
			if (shadowOf((SoundPool) field("soundPool")).wasResourcePlayed(resource)) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}

	@Test
	public void theGamesSoundsReachThePlayer() throws Exception {
		assertTrue(context().sounds instanceof SoundManager);
		shadowOf((SoundPool) field("soundPool")).clearPlayed();
		show(81);
		// A type 2 fruit below the bottom edge, moving down, plays the fallout sound, and cutting
		// type 10 plays the bomb sound.
		Actor fruit = place(2, 0, -230);
		fruit.moveTo(0, -5, 0);
		game.frames(2);
		assertTrue(played(R.raw.fruit_fallout));
		place(10, 0, 0);
		game.frames(1);
		cut(0, 0);
		assertTrue(played(R.raw.slice_bomb));
	}

	@Test
	public void thePlayerStopsOnPauseStartsOnResumeAndIsReleasedOnDestroy() throws Exception {
		ManagerBase sounds = context().sounds;
		assertTrue(((Thread) field("thread")).isAlive());
		game.controller.pause();
		assertNull(field("thread"));
		game.controller.resume();
		assertTrue(((Thread) field("thread")).isAlive());
		game.controller.pause().stop().destroy();
		assertNull(field("thread"));
		// After destroy, getInstance with true returns a new manager, not the one captured at the
		// start.
		assertNotSame(sounds, SoundManager.getInstance(game.activity, true));
	}
}
