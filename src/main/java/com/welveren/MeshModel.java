package com.welveren;

/**
 * the sprite frames drawn over the bomb.
 */
public class MeshModel extends SpriteGroup {
	public MeshModel(SpriteSheet sheet, int[] cells) {
		super(sheet, cells);
	}

	public void prepare() {
	}
}
