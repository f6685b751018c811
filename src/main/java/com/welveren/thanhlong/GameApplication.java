/*
 * Android application subclass holding the display names of the game modes; its onCreate adds
 * nothing beyond the default.
 */
package com.welveren.thanhlong;

import android.app.Application;

public class GameApplication extends Application {
	public static final String[] modeNames = new String[] {
		"Cổ điển",
		"Thời gian",
		"Vệt sáng",
		"Một phát"
	};

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
