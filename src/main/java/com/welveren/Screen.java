package com.welveren;

/**
 * the GL surface size in pixels, set when the surface changes.
 */
public final class Screen {
	public static int viewportWidth, viewportHeight;

	public static boolean isViewportReady() {
		return viewportWidth > 0 && viewportHeight > 0;
	}
}
