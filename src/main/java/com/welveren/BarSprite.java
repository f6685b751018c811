/*
 * Draws one sprite cell with its own vertical scale, so the bar's height can change apart from its
 * width; the matrix and colour changes are undone before returning.
 */
package com.welveren;

import com.welveren.thanhlong.TextureAtlas;

import javax.microedition.khronos.opengles.GL10;

public final class BarSprite extends Sprite {
	public float scaleY = 1.0f;
	public BarSprite(TextureAtlas assets) {
		super(assets, 165);
	}

	@Override
	public final void draw(InputEvent ev) {
		GL10 gl = ev.gl;
		refresh();
		ev.bind(sheet);
		gl.glPushMatrix();
		gl.glTranslatef(x, y, 0);
		float alpha = this.alpha;
		boolean translucent = alpha != 1.0f;
		if (translucent) {
			// All four channels get alpha, so the texture fades evenly; white is restored after
			// drawing so later draws are not tinted.
			gl.glColor4f(alpha, alpha, alpha, alpha);
		}
		// With scale 1 and scaleY 0.5 the bar is drawn at half height and full width; the anim
		// offset is applied after scaling, so it is scaled too.
		gl.glScalef(scale, scaleY, 1);
		gl.glTranslatef(animOffsetX, animOffsetY, 0);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordFloatBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(), GL10.GL_UNSIGNED_SHORT,
				indexBuffer);
		if (translucent) {
			gl.glColor4f(1f, 1f, 1f, 1f);
		}
		gl.glPopMatrix();
	}

}
