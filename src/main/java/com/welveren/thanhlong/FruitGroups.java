package com.welveren.thanhlong;

/** the fruit types that spawns draw from. */
public final class FruitGroups {
	public static int[] primary = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	public static int[] secondary = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
}
