package com.welveren.thanhlong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.game.scene.objects.Actor;
import com.welveren.ManagerBase;

import org.junit.Test;

import java.lang.reflect.Field;

public class SoundTest extends GameTest {
	private boolean played(int resource) throws Exception {
		Field pool = com.welveren.SoundManager.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		ManagerBase sounds = context().sounds;
		for (int i = 0; i < 200; i++) {
			if (shadowOf((SoundPool) pool.get(sounds)).wasResourcePlayed(resource)) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}

	@Test
	public void theGamesSoundsReachThePlayer() throws Exception {
		assertTrue(context().sounds instanceof SoundManager);
		show(81);
		Actor fruit = place(2, 0, -230);
		fruit.moveTo(0, -5, 0);
		game.frames(2);
		assertTrue(played(R.raw.fruit_fallout));
		place(10, 0, 0);
		game.frames(1);
		cut(0, 0);
		assertTrue(played(R.raw.slice_bomb));
	}
}
