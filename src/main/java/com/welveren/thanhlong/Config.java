package com.welveren.thanhlong;

/**
 * the design size and the fixed game tables.
 */
public final class Config {
	/** the visible area in design units, origin at the centre. */
	public static int width = 480, height = 320;
	/** pixels per design unit until a surface gives the real ratio. */
	public static float scale = 1f;
	/** the scales the stage-up pop runs through. */
	public static float[] popScales = { 1f };
	/** icon cell, entity type and fruit type of each of the ten fruits. */
	public static int[] spriteIds = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	public static int[] entityIds = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	public static int[] fruitTypes = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	/** the fruit types a column's cells are drawn from. */
	public static int[] columnFruitTypes = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
}
