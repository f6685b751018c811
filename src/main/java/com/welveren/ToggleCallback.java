package com.welveren;

import android.view.View;

/**
 * receives the new state of a toggled view.
 */
public interface ToggleCallback {
	/**
	 * state is true when the view is now pressed.
	 */
	public void onToggle(View view, boolean state);
}
