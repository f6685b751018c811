/*
 * Pools Entity objects, keeping at most 16 idle ones for reuse.
 */
package com.welveren;

public final class EntityPool extends Pool {
	public EntityPool() {
		super(16);
	}

	@Override
	protected Object allocate() {
		return new Entity();
	}
}
