package com.welveren;

import com.welveren.thanhlong.TextureAtlas;

/** the points shown on the results. */
public class Event extends NumberSprite {
	public Event(TextureAtlas atlas) {
		super(atlas.getSheet(138), -1.5f, 10);
	}

	public void draw(InputEvent ev, boolean active, int modeId) {
		if (active) {
			draw(ev);
		}
	}
}
