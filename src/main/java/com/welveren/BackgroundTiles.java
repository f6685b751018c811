package com.welveren;

/**
 * a strip of tiles that all show the whole texture described by a
 * {@link SpriteSheet}; neighbouring tiles overlap by 8.5 units.
 */
public final class BackgroundTiles extends Renderable {
	protected int rows = 1;
	protected int columns = 1;

	protected float startX;
	protected float tileWidth;
	protected float tileHeight;

	public BackgroundTiles(SpriteSheet sheet, int count) {
		columns = count;
		float width = sheet.width;
		float height = sheet.height;
		// Each tile starts 8.5 units left of the previous tile's right edge.
		startX = -8.5f;
		this.sheet = sheet;
		allocate(rows * columns);
		vertexBuffer = BufferUtil.floatBuffer(vertexCount);
		indexBuffer = BufferUtil.shortBuffer(indexCount);
		this.tileWidth = width;
		this.tileHeight = height;

		float top = 0;
		short indicesBase = 0;
		short order[] = new short[6];
		float texCoords[] = new float[8];
		SpriteSheet tileSheet = this.sheet;
		float cw = tileSheet.cellWidth;
		float ch = tileSheet.cellHeight;
		// texture coordinates shared by every tile
		texCoords[2] = 0;
		texCoords[0] = 0;
		texCoords[6] = cw;
		texCoords[4] = cw;
		texCoords[7] = 0;
		texCoords[1] = 0;
		texCoords[5] = ch;
		texCoords[3] = ch;
		byte[] texData = BufferUtil.toBytes(texCoords);
		texCoordBuffer.position(0);
		vertexBuffer.position(0);
		// rows is always 1, so all count tiles form a single horizontal strip.
		for (int row = 0; row < rows; row++) {
			float bottom = top + height;
			setVertexY(bottom, top);
			float left = 0;
			for (int col = 0; col < columns; col++) {
				float right = left + width;
				setVertexX(left, right);
				left = -8.5f + right;
				vertexBuffer.put(this.vertexData);
				// indices
				for (int i = 0; i < 6; i++) {
					// Each tile owns 4 vertices, so its indices are shifted by 4 per tile. Short
					// indices limit the strip to 16384 tiles.
					order[i] = (short) (indexData[i] + indicesBase);
				}
				indexBuffer.put(order);
				indicesBase += 4;
				// Every tile gets the same tex coords, so each shows the whole texture.
				texCoordBuffer.put(texData);
			}
			top = bottom;
		}
		indexBuffer.position(0);
		vertexBuffer.position(0);
		texCoordBuffer.position(0);
		// This is the strip's total width. With width 100 and count 3, tiles span 0..100,
		// 91.5..191.5 and 183..283, giving 91.5 * 3 + 8.5 = 283.
		drawnWidth = (-8.5f + width) * columns - -8.5f;
		drawnHeight = rows * height;
		drawCount = rows * 6 * columns;
	}
}
