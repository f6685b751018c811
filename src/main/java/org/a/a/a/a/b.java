package org.a.a.a.a;

import com.welveren.Movable;

import java.util.ArrayList;

/**
 * an object pool. {@link #b()} hands out an idle object, re-armed with reset(), or a new one from
 * {@link #a()}; {@link Movable#release()} gives it back. At most capacity idle objects are kept.
 */
public abstract class b {
	private final int capacity;
	private final ArrayList<Movable> idle;

	protected b(int capacity) {
		this.capacity = capacity;
		idle = new ArrayList<Movable>(capacity);
	}

	protected abstract Object a();

	public Object b() {
		int n = idle.size();
		if (n > 0) {
			Movable m = idle.remove(n - 1);
			m.reset();
			return m;
		}
		Object o = a();
		((Movable) o).pool = this;
		return o;
	}

	public void recycle(Movable m) {
		if (idle.size() < capacity) {
			idle.add(m);
		}
	}
}
