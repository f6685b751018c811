/*
 * Measures elapsed milliseconds from the injected clock's nanosecond reading. It compares them
 * with a duration given in seconds; remaining turns negative once that duration has passed.
 */
package com.welveren;

/**
 * measures time since creation or the last {@link #restart()}.
 */
public final class Stopwatch {
	private long startNanos = 0;
	private long durationMillis;
	private Clock clock;

	public Stopwatch(Clock clock) {
		this.clock = clock;
		startNanos = clock.nanoTime();
	}

	public final long remaining() {
		return durationMillis - elapsed();
	}

	public final void setDuration(int seconds) {
		durationMillis = seconds * 1000;
	}

	public final long elapsed() {
		return (clock.nanoTime() - startNanos) / 1000000;
	}

	public final void restart() {
		startNanos = clock.nanoTime();
	}
}
