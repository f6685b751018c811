/*
 * Holds one mesh's buffers and texture id, and draws it from the vertex and texture-coordinate
 * arrays.
 */
package com.welveren.thanhlong;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class MeshData {
	public boolean hasIndices = false;
	public ByteBuffer vertices;
	public ByteBuffer texCoords;
	public ByteBuffer normals;
	public ByteBuffer indices;
	public int indexCount = 0;
	public int textureId = -1;
	
	public final void draw(GL10 gl) {
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		// Draws indexCount vertices in order, taking each three in sequence as one triangle.
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, indexCount);
	}
}
