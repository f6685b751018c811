/*
 * Reads binary counts from a stream.
 */
package com.welveren;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {
	/** reads one count, a 4-byte little-endian int. */
	public static int readCount(InputStream in) throws IOException {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			int b = in.read();
			if (b < 0) {
				throw new EOFException();
			}
			// Byte i fills bits 8i to 8i+7, so 01 02 00 00 reads as 513.
			value |= b << (8 * i);
		}
		return value;
	}
}
