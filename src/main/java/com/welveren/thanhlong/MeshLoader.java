package com.welveren.thanhlong;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.welveren.StreamUtils;

public abstract class MeshLoader {
	public static ByteOrder fileByteOrder = ByteOrder.LITTLE_ENDIAN;
	public static ByteOrder nativeByteOrder = ByteOrder.nativeOrder();

	public static MeshLoader instance = null;

	/**
	 * The last loader constructed becomes the shared instance.
	 */
	public MeshLoader() {
		instance = this;
	}
	
	/**
	 * Returns bytes read, which can be below length; end of stream stops early.
	 */
	public static int readFully(InputStream is, int length, byte[] buffer) throws IOException {
		int read = 0;
		for (int i=100; read<length; ) {
			int num = is.read(buffer, read, length-read);
			if (num == -1)
				break;
			read += num;
			// gives up after 100 reads that return nothing
			if ((num == 0) && (--i == 0))
				break;
		}
		return read;
	}
	
	/**
	 * When orders differ, each 4-byte group is reversed in the caller's array: 01 02 03 04 becomes
	 * 04 03 02 01.
	 */
	private static ByteBuffer toDirectBuffer(byte[] data, int length) {
		ByteBuffer bb = ByteBuffer.allocateDirect(length);
		int i;
		
		bb.order(nativeByteOrder);
		
		if (fileByteOrder != nativeByteOrder) {
			for (i=0; i<length; i+=4) {
				byte temp = data[i];
				data[i] = data[i+3];
				data[i+3] = temp;
				
				temp = data[i+1];
				data[i+1] = data[i+2];
				data[i+2] = temp;
			}
		}
		bb.put(data, 0, length);
		((Buffer) bb).position(0);
		return bb;
	}
	
	protected static void readMesh(MeshData model, InputStream input, byte[] buffer) throws IOException {
		// A zero count means no mesh data follows.
		int length = StreamUtils.readCount(input);
		if (length == 0) {
			model.hasIndices = false;

		} else {
			model.hasIndices = true;

			// read indices
			int length2 = StreamUtils.readCount(input);
			// 16-bit indices: a count of 10 reads 20 bytes.
			readFully(input, length2 * 2, buffer);
			ByteBuffer bb = ByteBuffer.allocateDirect(length2 * 2);
			bb.order(nativeByteOrder);
			if (fileByteOrder != nativeByteOrder) {
				for (int i=0; i<length2*2; i+=2) {
					byte temp = buffer[i];
					buffer[i] = buffer[i+1];
					buffer[i+1] = temp;
				}
			}
			bb.put(buffer, 0, length2 * 2);
			((Buffer) bb).position(0);
			model.indices = bb;
			model.indexCount = length2;
			
			// read vertices
			length2 = StreamUtils.readCount(input);
			// Later counts are 4-byte floats; the buffer must fit the largest section.
			readFully(input, length2 * 4, buffer);
			model.vertices = toDirectBuffer(buffer, length2 * 4);

			// read texcoords
			length2 = StreamUtils.readCount(input);
			readFully(input, length2 * 4, buffer);
			model.texCoords = toDirectBuffer(buffer, length2 * 4);

			// read normals
			length2 = StreamUtils.readCount(input);
			readFully(input, length2 * 4, buffer);
			model.normals = toDirectBuffer(buffer, length2 * 4);
		}
	}
}
