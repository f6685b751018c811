package com.welveren;

import com.welveren.thanhlong.TextureAtlas;

/**
 * a bar drawn as long as the part of total that remains, its left edge kept in place.
 */
public class TimeBar extends Sprite {
	/** the round length in delta units (50 ms each). */
	public float total = 1200, remaining = total;
	private final float fullWidth;

	public TimeBar(TextureAtlas atlas) {
		super(atlas, 165);
		fullWidth = drawnWidth;
	}

	@Override
	public void draw(InputEvent ev) {
		float f = Math.max(0, Math.min(1, remaining / total));
		setSize(fullWidth * f, drawnHeight);
		setTexRangeX(0, cellWidth * f);
		refresh();
		animOffsetX = -fullWidth / 2;
		super.draw(ev);
	}
}
