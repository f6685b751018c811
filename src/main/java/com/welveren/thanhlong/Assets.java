package com.welveren.thanhlong;

import com.welveren.SpriteSheet;

/** the main sheet: one 64-unit splash cell per actor type, 0 to 10. */
public final class Assets {
	public static final SpriteSheet mainTexture = new SpriteSheet("sheets/main.png", 704, 64, 1024, 64, 11);
}
