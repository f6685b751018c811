package com.welveren;

import org.a.a.a.a.b;

public final class EntityPool extends b {
	public EntityPool() {
		super(16);
	}

	@Override
	protected Object a() {
		return new Entity();
	}
}
