package com.welveren;

/**
 * holds the texture ids of a skin.
 */
public abstract class Skin {
	/**
	 * Stays null until a subclass assigns it.
	 */
	protected int[] textureIds = null;
}
