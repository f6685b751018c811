package com.welveren;

import javax.microedition.khronos.opengles.GL10;

/**
 * the column of target cells; a cell is hit by a cut of its value, and the column is solved when
 * every cell is hit.
 */
public class CellColumn extends NumberSprite {
	public float slideOffset;
	protected boolean[] hits;

	public CellColumn(SpriteSheet sheet, float spacing) {
		super(sheet, spacing, 6);
		hits = new boolean[capacity];
	}

	public void setCells(int[] src, int n, int offset) {
		System.arraycopy(src, 0, digits, 0, n);
		count = n;
		updateState();
	}

	/** marks the first unhit cell of value v; false when there is none. */
	public boolean hit(int v) {
		for (int i = 0; i < count; i++) {
			if (!hits[i] && digits[i] == v) {
				hits[i] = true;
				return true;
			}
		}
		return false;
	}

	public boolean isSolved() {
		for (int i = 0; i < count; i++) {
			if (!hits[i]) {
				return false;
			}
		}
		return true;
	}

	public boolean hasMatches() {
		for (int i = 0; i < count; i++) {
			if (hits[i]) {
				return true;
			}
		}
		return false;
	}

	/** clears the hits and shows the cells again. */
	public void updateState() {
		java.util.Arrays.fill(hits, false);
		fillBuffer(digits, 0, count);
	}

	@Override
	public void draw(InputEvent ev) {
		GL10 gl = ev.gl;
		gl.glPushMatrix();
		gl.glTranslatef(0, slideOffset, 0);
		super.draw(ev);
		gl.glPopMatrix();
	}
}
