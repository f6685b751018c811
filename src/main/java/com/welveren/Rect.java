/*
 * Holds the integer edges of a rectangle, with no behaviour.
 */
package com.welveren;

public final class Rect {
	public int top;
	public int left;
	public int bottom;
	public int right;
}
