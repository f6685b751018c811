package com.welveren;

import com.welveren.thanhlong.TextureAtlas;

/** the drip left where a fruit was missed. */
public class Droplet extends Sprite {
	public float life;

	public Droplet(TextureAtlas atlas) {
		super(atlas, 167);
	}
}
