package com.welveren.thanhlong;

import android.view.MotionEvent;

import com.game.scene.objects.Actor;
import com.welveren.BufferUtil;
import com.welveren.InputEvent;
import com.welveren.Matrix4;
import com.welveren.MatrixStack;
import com.welveren.Vector3;

import org.jbox2d.collision.Collision;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Transform;
import org.jbox2d.common.Vec2;
import org.jbox2d.pooling.normal.DefaultWorldPool;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * the blade: it keeps the swipe, and each frame cuts the uncut actors of the board that the swipe
 * crossed since the last frame, reporting each cut to the attached handler. No cut counts while
 * running is set.
 */
public final class Timer {
	/** set while a transition runs and cuts must not count. */
	public boolean running;
	public boolean paused;
	private final GameContext context;
	private SliceHandler handler = Trail.INSTANCE;
	private final ArrayList<float[]> segments = new ArrayList<float[]>();
	private final float[] trail = new float[16];
	private int trailCount;
	private boolean down;
	private float lastX, lastY;
	private final FloatBuffer trailBuffer = BufferUtil.floatBuffer(16);
	/** as many as the board itself takes a frame. */
	private final Actor[] actors = new Actor[32];
	private final MatrixStack stack = new MatrixStack();
	private final Vector3 front = new Vector3(0, 0, 0), back = new Vector3(0, 0, 0);
	private final Collision tester = new Collision(new DefaultWorldPool(100, 10));
	private final Transform xf1 = new Transform(), xf2 = new Transform();
	private final Body blade = new Body();
	private final PolygonShape bladeShape = new PolygonShape();
	private final SwipeInfo swipe = new SwipeInfo();

	public Timer(GameContext context) {
		this.context = context;
		blade.shape = bladeShape;
	}

	public void attach(SliceHandler handler) {
		this.handler = handler;
	}

	/** a touch in design units; action is MotionEvent's. */
	public void touch(int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) {
			down = true;
			trailCount = 0;
		} else if (down && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE)) {
			segments.add(new float[] { lastX, lastY, x, y });
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			down = false;
		}
		lastX = x;
		lastY = y;
		if (down) {
			if (trailCount == trail.length) {
				System.arraycopy(trail, 2, trail, 0, trail.length - 2);
				trailCount -= 2;
			}
			trail[trailCount++] = x;
			trail[trailCount++] = y;
		} else {
			trailCount = 0;
		}
	}

	public void tick(GameContext c) {
		handler.onUpdate(c);
		int count = context.board.takeObjects(actors);
		for (int i = 0; i < count; i++) {
			if (actors[i].active && !actors[i].customMatrix) {
				actors[i].updateBody(stack, front, back);
			}
		}
		if (!running) {
			for (float[] s : segments) {
				cut(s, count);
			}
		}
		segments.clear();
	}

	private void cut(float[] s, int count) {
		float dx = s[2] - s[0], dy = s[3] - s[1];
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		if (length == 0) {
			return;
		}
		float angle = (float) Math.atan2(dy, dx);
		bladeShape.setAsBox(length / 2, 2, new Vec2((s[0] + s[2]) / 2, (s[1] + s[3]) / 2), angle);
		swipe.angle = (float) Math.toDegrees(angle);
		for (int i = 0; i < count; i++) {
			Actor a = actors[i];
			if (!a.active || a.customMatrix || running || !a.collide(tester, xf1, blade, xf2)) {
				continue;
			}
			split(a, -dy / length, dx / length);
			handler.addPoint(a, swipe);
		}
	}

	/** cuts a in two halves that fly apart along (nx, ny), across the cut. */
	private void split(Actor a, float nx, float ny) {
		stack.reset();
		stack.rotate(a.angle, a.rotationAxis);
		Matrix4 m = stack.top();
		double[] v = a.matrixValues;
		v[0] = m.m00; v[1] = m.m01; v[2] = m.m02; v[3] = m.m03;
		v[4] = m.m10; v[5] = m.m11; v[6] = m.m12; v[7] = m.m13;
		v[8] = m.m20; v[9] = m.m21; v[10] = m.m22; v[11] = m.m23;
		v[12] = m.m30; v[13] = m.m31; v[14] = m.m32; v[15] = m.m33;
		a.customMatrix = true;
		a.offsetX = 0;
		a.offsetY = 0;
		a.splitVelocityX = 2 * nx;
		a.splitVelocityY = 2 * ny;
		a.animating = true;
	}

	/** drops the current swipe. */
	public void reset() {
		down = false;
		trailCount = 0;
		segments.clear();
	}

	/** draws the swipe as a line. */
	public void draw(InputEvent event) {
		if (trailCount < 4) {
			return;
		}
		GL10 gl = event.gl;
		trailBuffer.position(0);
		trailBuffer.put(trail, 0, trailCount).position(0);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glLineWidth(4);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, trailBuffer);
		gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, trailCount / 2);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}
}
