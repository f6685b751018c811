package com.welveren;

/** a monotonic time source. */
public interface Clock {
	long nanoTime();
}
