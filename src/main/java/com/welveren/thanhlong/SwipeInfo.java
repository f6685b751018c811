package com.welveren.thanhlong;

/** the cut that hit an actor. */
public class SwipeInfo {
	/** the direction of the cut in degrees. */
	public float angle;
	public int style;
}
