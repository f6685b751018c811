package com.welveren;

import javax.microedition.khronos.opengles.GL10;

/**
 * displays the current "level" on the screen. the level is in 0-indexed format.
 * 
 * <p>
 * each cell shows frame 0, except the cell at the level index, which shows frame 1.
 * 
 * 
 * @see NumberSprite
 */
public final class LevelDisplay extends NumberSprite {
	protected int level = 0;// default to zero

	public LevelDisplay(SpriteSheet sheet) {
		// Negative spacing of -1.5 makes neighbouring cells overlap.
		super(sheet, -1.5f, 6);
		drawnWidth = computeOffset(6);
		// 6 cells × 6 indices draws every cell. fillBuffer here leaves drawCount and drawnWidth
		// unchanged.
		drawCount = 36;
	}

	@Override
	public final void draw(InputEvent ev) {
		if (level != lastValue) {
			lastValue = level;
			int v[] = digits;
			// clear first,
			for (int i = 0, max = capacity; i < max; i++) {
				v[i] = 0;
			}
			// setLevel clamps only from above, so level must be 0 or more here.
			v[level] = 1;
			// now fill,
			fillBuffer(v, 0, capacity);
		}
		GL10 gl = ev.gl;
		ev.bind(cellSheet);
		gl.glPushMatrix();
		gl.glTranslatef(x, y, z);
		gl.glTranslatef(animOffsetX, animOffsetY, 0);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, drawCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		gl.glPopMatrix();
	}

	@Override
	public final void fillBuffer(int[] digits, int start, int len) {
		texCoordBuffer.position(0);
		for (int end = start + len; start < end; start++) {
			// 32 bytes is one cell's 8 tex-coord floats. Value 0 or 1 picks the sheet cell.
			texCoordBuffer.put(cellSheet.vertexData, digits[start] * 32, 32);
		}
		texCoordBuffer.position(0);
	}

	public final void setLevel(int level) {
		this.level = level >= capacity ? capacity - 1 : level;
	}

	@Override
	public final void setAnim(float x, float y) {
		super.setAnim(x, y);

		// Applied at once because this draw never calls setAnimOffset.
		setAnimOffset(x, y);
	}
}
