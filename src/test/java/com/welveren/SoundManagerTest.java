/*
 * Tests the sound queue. playEffect queues effects, and a worker thread running the manager plays
 * them; a Robolectric shadow of the SoundPool counts playbacks for each raw resource. pending
 * walks the linked entries from the read entry to the write entry, and work runs the worker until
 * that queue is empty.
 */
package com.welveren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.welveren.thanhlong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {
	static final int[] SOUNDS = { R.raw.slice_strawberry, R.raw.slice_pear, R.raw.slice_kiwifriut, R.raw.slice_apple,
			R.raw.slice_banana, R.raw.slice_watermelon, R.raw.slice_tomato, R.raw.wield_normal_middle,
			R.raw.wield_normal_high, R.raw.wield_reverse_middle, R.raw.wield_reverse_high, R.raw.shoot, R.raw.buring,
			R.raw.combo, R.raw.super_combo, R.raw.fruit_fallout, R.raw.gameover, R.raw.slice_bomb, R.raw.stageup };

	private int played(SoundManager sounds, int effect) {
		return shadowOf(sounds.soundPool).getResourcePlaybacks(SOUNDS[effect]).size();
	}

	private int pending(SoundManager sounds) {
		int n = 0;
		for (PlayQueueEntry e = sounds.readEntry; e != sounds.writeEntry; e = e.next) {
			n++;
		}
		return n;
	}

	/** lets the worker take what is queued, then stops it. */
	private void work(SoundManager sounds) throws InterruptedException {
		Thread worker = new Thread(sounds);
		worker.start();
		// Polls at most 200 times, 10 ms apart, about two seconds; then it interrupts the worker
		// so that join returns.
		for (int i = 0; i < 200 && pending(sounds) > 0; i++) {
			Thread.sleep(10);
		}
		worker.interrupt();
		worker.join();
	}

	@Test
	public void theWorkerPlaysAtMostFiveOfAtMostTwelveQueuedEffectsABatch() throws Exception {
		SoundManager sounds = new SoundManager();
		sounds.load(RuntimeEnvironment.getApplication(), SOUNDS);
		sounds.playEffect(-1);
		assertEquals(0, pending(sounds));
		for (int i = 0; i < 14; i++) {
			sounds.playEffect(i);
		}
		// Of 14 requests, 12 stay queued, and the worker then plays only effects 0 to 4.
		assertEquals(12, pending(sounds));
		work(sounds);
		for (int i = 0; i < 14; i++) {
			assertEquals("effect " + i, i < 5 ? 1 : 0, played(sounds, i));
		}
		sounds.playEffect(18);
		work(sounds);
		assertEquals(1, played(sounds, 18));
	}
}
