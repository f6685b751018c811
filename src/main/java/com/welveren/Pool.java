package com.welveren;

import java.util.ArrayList;

/**
 * an object pool. {@link #obtain()} hands out an idle object, re-armed with reset(), or a new one
 * from {@link #allocate()}; {@link Movable#release()} gives it back. At most capacity idle objects
 * are kept.
 */
public abstract class Pool {
	private final int capacity;
	private final ArrayList<Movable> idle;

	protected Pool(int capacity) {
		this.capacity = capacity;
		idle = new ArrayList<Movable>(capacity);
	}

	protected abstract Object allocate();

	public Object obtain() {
		int n = idle.size();
		if (n > 0) {
			Movable m = idle.remove(n - 1);
			m.reset();
			return m;
		}
		Object o = allocate();
		((Movable) o).pool = this;
		return o;
	}

	public void recycle(Movable m) {
		if (idle.size() < capacity) {
			idle.add(m);
		}
	}
}
