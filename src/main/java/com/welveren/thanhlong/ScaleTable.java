package com.welveren.thanhlong;

/** the juice splat scale of each actor type. */
public final class ScaleTable {
	public static float lookup(int type) {
		return 1f;
	}
}
