package com.welveren;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class BufferUtil {
	public static FloatBuffer floatBuffer(int floats) {
		return ByteBuffer.allocateDirect(4 * floats).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public static ShortBuffer shortBuffer(int shorts) {
		return ByteBuffer.allocateDirect(2 * shorts).order(ByteOrder.nativeOrder()).asShortBuffer();
	}

	/** the floats as bytes in native order, to be put raw into a native-order buffer. */
	public static byte[] toBytes(float[] v) {
		ByteBuffer bb = ByteBuffer.allocate(4 * v.length).order(ByteOrder.nativeOrder());
		bb.asFloatBuffer().put(v);
		return bb.array();
	}
}
