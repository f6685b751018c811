package com.welveren;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * textured quads drawn from buffers. A quad's vertices run image top-left, bottom-left,
 * bottom-right, top-right.
 */
public abstract class Renderable extends Actor {
	protected SpriteSheet sheet;
	protected ByteBuffer texCoordBuffer;
	protected FloatBuffer vertexBuffer;
	protected ShortBuffer indexBuffer;
	protected final float[] vertexData = new float[12];
	protected static final short[] indexData = { 0, 1, 2, 0, 2, 3 };
	protected int vertexCount, indexCount;
	/** the number of indices drawn; nothing is drawn while it is 0. */
	protected int drawCount;
	protected boolean dirty;

	/** sizes the counts and the tex-coord buffer for quads; callers make the other buffers. */
	protected void allocate(int quads) {
		vertexCount = 12 * quads;
		indexCount = 6 * quads;
		texCoordBuffer = ByteBuffer.allocateDirect(32 * quads).order(ByteOrder.nativeOrder());
	}

	protected void setVertexX(float left, float right) {
		vertexData[0] = vertexData[3] = left;
		vertexData[6] = vertexData[9] = right;
	}

	protected void setVertexY(float top, float bottom) {
		vertexData[1] = vertexData[10] = top;
		vertexData[4] = vertexData[7] = bottom;
	}

	/** places the anchor as fractions of the drawn size. */
	public void setAnimOffset(float fx, float fy) {
		animOffsetX = drawnWidth * fx;
		animOffsetY = drawnHeight * fy;
	}

	public void draw(InputEvent ev) {
		ev.bind(sheet);
		drawMesh(ev.gl);
	}

	protected final void drawMesh(GL10 gl) {
		gl.glPushMatrix();
		gl.glTranslatef(x, y, z);
		if (rotation != 0) {
			gl.glRotatef(rotation, 0, 0, 1);
		}
		if (scale != 1) {
			gl.glScalef(scale, scale, scale);
		}
		gl.glTranslatef(animOffsetX, animOffsetY, 0);
		if (alpha != 1) {
			gl.glColor4f(alpha, alpha, alpha, alpha);
		}
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, drawCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		if (alpha != 1) {
			gl.glColor4f(1, 1, 1, 1);
		}
		gl.glPopMatrix();
	}
}
