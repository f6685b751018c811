package com.welveren;

import com.welveren.thanhlong.TextureAtlas;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * one quad showing a sheet, or one cell of a multi-cell sheet.
 */
public class Sprite extends Renderable {
	protected float cellWidth, cellHeight;
	protected final float[] texCoordData = new float[8];
	/** a float view of texCoordBuffer. */
	protected FloatBuffer texCoordFloatBuffer;
	public boolean active, finished;

	public Sprite() {
		allocate(1);
		vertexBuffer = BufferUtil.floatBuffer(12);
		indexBuffer = BufferUtil.shortBuffer(6);
		indexBuffer.put(indexData).position(0);
		texCoordFloatBuffer = texCoordBuffer.asFloatBuffer();
		drawCount = 6;
	}

	public Sprite(SpriteSheet s) {
		this();
		setSheet(s);
	}

	/** the whole sheet stretched to w x h. */
	public Sprite(SpriteSheet s, float w, float h) {
		this(s);
		setSize(w, h);
		updateVertices();
		setAnimOffset(-.5f, -.5f);
	}

	/** cell of a multi-cell sheet. */
	public Sprite(SpriteSheet s, int cell) {
		this();
		sheet = s;
		float cu = s.cellWidth / s.columnCount;
		cellWidth = cu;
		cellHeight = s.cellHeight;
		setSize(s.getCellWidthInUnits(), s.getCellHeightInUnits());
		setTexRangeX(cell * cu, (cell + 1) * cu);
		setTexRangeY(0, s.cellHeight);
		refresh();
		setAnimOffset(-.5f, -.5f);
	}

	public Sprite(TextureAtlas atlas, int id) {
		this(atlas.getSheet(id));
	}

	public void setSheet(SpriteSheet s) {
		sheet = s;
		cellWidth = s.cellWidth;
		cellHeight = s.cellHeight;
		setSize(s.width, s.height);
		setTexRangeX(0, cellWidth);
		setTexRangeY(0, cellHeight);
		refresh();
		setAnimOffset(-.5f, -.5f);
	}

	/** the drawn size; buffers and anchor are left for the caller. */
	public void setSize(float w, float h) {
		setVertexX(0, w);
		setVertexY(h, 0);
		drawnWidth = w;
		drawnHeight = h;
	}

	protected void setTexRangeX(float u1, float u2) {
		texCoordData[0] = texCoordData[2] = u1;
		texCoordData[4] = texCoordData[6] = u2;
	}

	protected void setTexRangeY(float v1, float v2) {
		texCoordData[1] = texCoordData[7] = v1;
		texCoordData[3] = texCoordData[5] = v2;
	}

	public void updateVertices() {
		vertexBuffer.put(vertexData).position(0);
	}

	public void updateTexCoords() {
		texCoordFloatBuffer.put(texCoordData).position(0);
	}

	public void refresh() {
		updateVertices();
		updateTexCoords();
	}

	/** draws with a texture of the caller's own. */
	public void draw(GL10 gl, int textureId) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		drawMesh(gl);
	}
}
