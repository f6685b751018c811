package com.welveren;

import java.util.ArrayList;

/**
 * a growable list of objects, used as list, queue and free list. The capacity given is only the
 * limit that isFull reports; the list still grows past it. Callers do their own locking.
 */
@SuppressWarnings({"rawtypes", "unchecked", "serial"})
public class Particle extends ArrayList {
	private final int capacity;

	public Particle(int capacity) {
		super(capacity);
		this.capacity = capacity;
	}

	/** removes and returns the head, or null when empty. */
	public final Object poll() {
		return isEmpty() ? null : remove(0);
	}

	public final Object removeAt(int i) {
		return remove(i);
	}

	public final Object removeLast() {
		return remove(size() - 1);
	}

	public final void insert(int i, Object o) {
		add(i, o);
	}

	/** writes the elements into target[0..size-1] and leaves the tail of target alone. */
	public final void copyTo(Object[] target) {
		for (int i = 0, n = size(); i < n; i++) {
			target[i] = get(i);
		}
	}

	public final boolean isFull() {
		return size() >= capacity;
	}

	/**
	 * Copies list into target under lock and nulls the rest of target; an empty list leaves target
	 * untouched. Returns the count copied.
	 */
	public static int snapshot(Particle list, Object[] target, Object lock) {
		synchronized (lock) {
			int n = list.size();
			if (n > 0) {
				list.copyTo(target);
				for (int i = n; i < target.length; i++) {
					target[i] = null;
				}
			}
			return n;
		}
	}
}
