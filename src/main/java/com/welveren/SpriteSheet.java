package com.welveren;

/**
 * a minimal spritesheet implement, for making sprites from an image.
 */
public final class SpriteSheet {
	public String name;
	public Rect rect;
	public int rows = 0;
	public float cellWidth = 0;
	public float cellHeight = 0;
	public float width = 0;
	public float height = 0;
	public float textureWidth = 0;
	public float textureHeight = 0;
	public int rowCount = 1;
	public int columnCount = 1;

	/** texture coordinates of every cell, used by multi-cell {@link MeshSprite}s. */
	public byte[] vertexData = null;
	public boolean loaded;

	public SpriteSheet(String name, float width, float height,
			float textureWidth, float textureHeight) {
		this.name = name;
		this.width = width;
		this.height = height;
		this.textureWidth = textureWidth;
		this.textureHeight = textureHeight;
		// The share of the texture that the image covers: a width of 132 in a 256 wide texture
		// gives 0.516.
		cellWidth = width / textureWidth;
		cellHeight = height / textureHeight;
	}

	/**
	 * also builds {@link #vertexData}: one quad of texture coordinates per cell,
	 * the cells laid out from left to right.
	 */
	public SpriteSheet(String name, float width, float height, float textureWidth, float textureHeight,
			int cellCount) {
		this(name, width, height, textureWidth, textureHeight);
		this.rowCount = 1;
		this.columnCount = cellCount;
		int offset = 0;
		int count = rowCount * columnCount * 2 // coordinates per vertex
				* 4; // vertices per cell
		float textureCoordData[] = new float[count];
		// each cell's dimensions.
		float unitHeight = getCellHeightInUnits() / textureHeight;
		// With width 256, cellCount 4 and textureWidth 256, each cell is 0.25 wide, starting at x
		// 0, 0.25, 0.5 and 0.75.
		float unitWidth = getCellWidthInUnits() / textureWidth;
		float y1 = 0;
		float y2 = 0;
		for (int row = 0; row < rowCount; row++) {
			float x1 = 0;
			float x2 = 0;
			y2 += unitHeight;
			for (int col = 0; col < columnCount; col++) {
				x2 += unitWidth;
				// Corner order is (x1,y1), (x1,y2), (x2,y2), (x2,y1), matching the quad index
				// order.
				textureCoordData[offset] = textureCoordData[offset + 2] = x1;
				textureCoordData[offset + 1] = textureCoordData[offset + 7] = y1;
				textureCoordData[offset + 4] = textureCoordData[offset + 6] = x2;
				textureCoordData[offset + 3] = textureCoordData[offset + 5] = y2;
				x1 = x2;
				offset += 8;
			}
			y1 = y2;
		}
		// Stored as bytes so each cell is copied as a 32-byte run.
		vertexData = BufferUtil.toBytes(textureCoordData);
	}

	public final float getCellHeightInUnits() {
		return height / rowCount;
	}

	public final float getCellWidthInUnits() {
		return width / columnCount;
	}
}
