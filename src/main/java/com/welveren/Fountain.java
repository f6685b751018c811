package com.welveren;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * a burst of points flying out from its position: each point keeps a radius and an angle in
 * degrees, moves out by speed as drag slows it, and falls with gravity as it ages.
 */
public class Fountain extends Actor {
	public float[] buffer;
	public int count;
	public float spread, gravity, drag, speed, age;
	private final FloatBuffer points;

	public static float[] allocate(int n) {
		return new float[2 * n];
	}

	public static int addPoint(float[] b, int count, float r, float a) {
		b[2 * count] = r;
		b[2 * count + 1] = a;
		return count + 1;
	}

	public Fountain(float[] pts) {
		buffer = pts;
		points = BufferUtil.floatBuffer(pts.length);
	}

	public void draw(InputEvent ev) {
		float out = speed * (1 - (float) Math.exp(-drag * age));
		float fall = 0.5f * gravity * age * age;
		points.position(0);
		for (int i = 0; i < count; i++) {
			double a = Math.toRadians(buffer[2 * i + 1]);
			float r = buffer[2 * i] + out;
			points.put(x + r * (float) Math.cos(a));
			points.put(y + r * (float) Math.sin(a) - fall);
		}
		points.position(0);
		GL10 gl = ev.gl;
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glPointSize(spread / 6);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, points);
		gl.glDrawArrays(GL10.GL_POINTS, 0, count);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}
}
