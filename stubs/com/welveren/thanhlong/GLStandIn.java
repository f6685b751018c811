/*
 * Stand-in for the device's OpenGL ES 1.0 (GL10), which is not rebuilt here: it hands out texture
 * names for glGenTextures, counts draw calls and does nothing else. The start and the tests draw
 * frames through it.
 */
package com.welveren.thanhlong;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public final class GLStandIn implements InvocationHandler {
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, this);
	public int draws;
	private int nextTexture = 1;

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		if (name.equals("glGenTextures")) {
			int[] ids = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) {
				ids[(Integer) args[2] + i] = nextTexture++;
			}
		} else if (name.startsWith("glDraw")) {
			draws++;
		}
		return method.getReturnType() == int.class ? Integer.valueOf(0) : null;
	}
}
