package com.welveren;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

/**
 * a sound-oriented {@link ManagerBase}. effects are queued by
 * {@link #playEffect(int)} and played on a worker thread.
 */
public class SoundManager extends ManagerBase implements Runnable {
	protected Context context;
	//
	protected SoundPool soundPool;
	protected MediaPlayer music;
	protected boolean musicPlaying = false;

	protected int soundIds[] = null;
	protected boolean loaded = false;
	protected volatile Thread thread;

	/**
	 * reuse single collection for storing all {@link PlayQueueEntry}.
	 */
	protected PlayQueueEntry entries[];

	/** the first entry not played yet. */
	protected volatile PlayQueueEntry readEntry = null;

	/** the last free entry of the ring. */
	protected volatile PlayQueueEntry lastEntry = null;

	/** the next entry to be filled by {@link #playEffect(int)}. */
	protected volatile PlayQueueEntry writeEntry = null;

	protected float volume = 1f;
	private boolean stopRequested = false;
	private boolean debug = false;

	/**
	 * limit of effects played in one batch; at most one less than this is played.
	 */
	protected int maxPlayed = 6;

	protected int lastIndex = 12;

	public SoundManager() {
		entries = new PlayQueueEntry[13];
		// 13 entries, indices 0..lastIndex. They are linked into a chain by resetQueue.
		for (int i = 0; i <= lastIndex; i++) {
			entries[i] = new PlayQueueEntry(i);
		}
		resetQueue();
	}

	private void stopThread() {
		Thread task = thread;
		if (task != null) {
			stopRequested = true;
			try {
				// The first join gives the loop time to see stopRequested. The interrupt then
				// wakes a sleeping worker, and a second join waits again.
				task.join(100L);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			task.interrupt();
			try {
				task.join(100L);
			} catch (InterruptedException e) {
				Log.e("com.welveren.game", "SoundManager not stop successfully.");
			}
		}
		thread = null;
	}

	private void resetQueue() {
		for (int i = 0; i < lastIndex; i++) {
			entries[i].next = entries[i + 1];
		}
		entries[lastIndex].next = null;
		writeEntry = readEntry = entries[0];
		lastEntry = entries[lastIndex];
	}

	@Override
	public final void playEffect(int index) {
		synchronized (this) {
			if (index != -1) {
				// Full when the writer reaches the last free entry, which leaves at most 12
				// pending effects.
				if (writeEntry == lastEntry) {
					return;// queue is full.
				}
				PlayQueueEntry entry = writeEntry.next;
				if (entry == null)
					return;

				// get a free slot
				SoundSlot slot = writeEntry.slot;
				slot.soundId = index;
				slot.owner = null;

				// Advancing writeEntry publishes the slot, because the worker stops at the
				// writeEntry it reads.
				writeEntry = entry;
				// Set after the slot is published, so the worker wakes on its next poll and finds
				// it. An effect id of -1 is ignored above.
				hasPending = true;
			}
		}
	}

	public final void load(Context cxt, int resIds[]) {
		// 19 sounds are loaded, so resIds needs at least 19 resource ids. SoundPool allows 6
		// streams of stream type 3 (STREAM_MUSIC).
		context = cxt.getApplicationContext();

		// sound effects
		soundPool = new SoundPool(6, 3, 0);
		soundIds = new int[19];
		for (int i = 0, total = 19; i < total; i++) {
			soundIds[i] = soundPool.load(cxt, resIds[i], 1);
		}
	}

	@Override
	public final void pause() {
		synchronized (this) {
			if (music != null) {
				try {
					if (music.isPlaying()) {
						music.stop();
					}
				} catch (Exception e) {
				}
			}
			musicPlaying = false;
		}
	}

	@Override
	public final void release() {
		// stop() takes this object's lock.
		stop();
		if (music != null) {
			music.stop();
			music.release();
		}
		soundPool.release();
	}

	@Override
	public final void start() {
		synchronized (this) {
			if (thread != null) {
				// The old worker is stopped before the chain is relinked, so it never walks
				// entries mid-relink.
				stopThread();
			}

			// reset queues
			resetQueue();

			stopRequested = false;
			thread = new Thread(this);
			thread.start();
		}
	}

	@Override
	public final void stop() {
		synchronized (this) {
			stopThread();
		}
	}

	private volatile boolean hasPending = false;

	@Override
	public void run() {
		while (!stopRequested && !Thread.interrupted()) {
			if (hasPending) {
				// Cleared before the batch is read, so an effect queued during the batch raises it
				// again for the next pass.
				hasPending = false;

				PlayQueueEntry first = readEntry;
				// The end is captured once, so entries added meanwhile wait for the next batch.
				PlayQueueEntry last = writeEntry;
				int played = 0;
				PlayQueueEntry lastConsumed = null;
				PlayQueueEntry next;

				next = null;
				for (PlayQueueEntry entry = first; entry != last; entry = next) {
					SoundSlot slot = entry.slot;
					// Only maxPlayed - 1 (5) effects play per batch. The rest are skipped but
					// still recycled.
					if (++played < maxPlayed && slot.soundId != -1) {
						// soundId must be 0..18, the range filled by load.
						int id = soundIds[slot.soundId];
						int stream = soundPool.play(id, volume, volume, 1, 0, 1.0f);
						if (debug) {
							Log.d("playEffectSyn", "id:" + String.valueOf(stream));
						}
					}
					slot.owner = null;
					// move forward
					next = entry.next;
					lastConsumed = entry;
				}

				if (lastConsumed != null) {
					// Cuts the consumed run off from the pending entries.
					lastConsumed.next = null;

					// commit
					readEntry = last;
					// The consumed run is appended after the old last free entry. Its final entry
					// becomes the new lastEntry.
					lastEntry.next = first;
					lastEntry = lastConsumed;
				}
			} else {
				try {
					// Polls every 10 ms while idle.
					Thread.sleep(10L);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}
}
