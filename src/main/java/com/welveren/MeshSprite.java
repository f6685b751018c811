package com.welveren;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * renders a fixed number of sprite cells as one mesh, for performance. the
 * drawback is that the count of cells is fixed.
 */
public class MeshSprite extends Renderable {
	protected SpriteSheet cellSheet;
	protected Skin skin = NullSkin.INSTANCE;
	protected ShortBuffer indexBuffer = null;
	protected FloatBuffer vertexBuffer = null;
	public int capacity = 0;
	public int count = 0;
	protected float cellWidth = 0;
	protected float cellHeight = 0;
	public float spacing = 0;
	protected float animX = 0;
	protected float animY = 0;

	public MeshSprite(SpriteSheet sheet, float spacing, int capacity) {
		// One cell's size on screen. Cells are laid out along x.
		float cw = sheet.getCellWidthInUnits();
		float ch = sheet.getCellHeightInUnits();
		this.capacity = capacity;
		this.spacing = spacing;
		this.cellSheet = sheet;
		allocate(capacity);
		vertexBuffer = BufferUtil.floatBuffer(vertexCount);
		indexBuffer = BufferUtil.shortBuffer(indexCount);
		drawnWidth = cw;
		drawnHeight = ch;
		cellWidth = cw;
		cellHeight = ch;
		// Every cell shares the same vertical extent. Only x varies per cell.
		setVertexY(drawnHeight, 0);
		short indicesBase = 0;
		short order[] = new short[4 + 2];
		vertexBuffer.position(0);
		float left = 0;
		for (int i = 0; i < capacity; i++) {
			float left0 = left;
			float right0 = left0 + cw;
			setVertexX(left0, right0);
			// The next cell starts spacing after this one. With cw 10 and spacing -1.5, cells
			// start at 0, 8.5 and 17.
			left = right0 + spacing;
			vertexBuffer.put(vertexData);
			// NOTE texture coordinates are filled by fillBuffer.
			// indices
			for (int j = 0; j < 6; j++) {
				// 4 vertices per cell, so short indices cap capacity at 16384.
				order[j] = (short) (indexData[j] + indicesBase);
			}
			indexBuffer.put(order);
			indicesBase += 4;
		}
		indexBuffer.position(0);
		vertexBuffer.position(0);
	}

	@Override
	public void draw(InputEvent ev) {
		GL10 gl = ev.gl;
		// Recomputed on every draw because fillBuffer changes drawnWidth when the cell count changes.
		setAnimOffset(animX, animY);
		boolean translucent = alpha != 1f;
		if (translucent) {
			// set the color for blending use
			gl.glColor4f(alpha, alpha, alpha, alpha);
		}
		ev.bind(cellSheet);
		gl.glPushMatrix();
		gl.glTranslatef(x, y, z);
		if (scale != 1f) {
			gl.glScalef(scale, scale, scale);
		}
		if (rotation != 0.0f) {
			gl.glRotatef(rotation, 0, 0, 1);
		}
		gl.glTranslatef(animOffsetX, animOffsetY, 0);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, drawCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		gl.glPopMatrix();
		if (translucent) {
			// restore the color.
			gl.glColor4f(1f, 1f, 1f, 1f);
		}
	}

	public void fillBuffer(int digits[], int start, int len) {
		texCoordBuffer.position(0);
		for (int end = start + len; start < end; start++) {
			// Each value selects a sheet cell and must be below the sheet's cell count.
			texCoordBuffer.put(cellSheet.vertexData, digits[start] * 32, 32);
		}
		texCoordBuffer.position(0);
		// Only the first len cells are drawn, so len must not exceed capacity.
		drawnWidth = computeOffset(len);
		drawCount = 6 * len;
	}

	/**
	 * the offsets are given as fractions of {@link #drawnWidth} and {@link #drawnHeight}.
	 */
	@Override
	public final void setAnimOffset(float animOffsetX, float animOffsetY) {
		// With drawnWidth 27 and a fraction of -0.5, the mesh shifts left by 13.5.
		this.animOffsetX = drawnWidth * animOffsetX;
		this.animOffsetY = drawnHeight * animOffsetY;
		dirty = true;
	}

	public final float computeOffset(int length) {
		// With cell width 10, spacing -1.5 and length 3: 8.5 * 3 + 1.5 = 27.
		return (cellWidth + spacing) * length - spacing;
	}

	public void setAnim(float animX, float animY) {
		this.animX = animX;
		this.animY = animY;
	}
}
