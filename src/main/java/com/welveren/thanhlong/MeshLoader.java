/*
 * Reads meshes from a stream into MeshData as native-order direct buffers, swapping bytes when the
 * little-endian file order differs from the device. readMesh reads a leading count: zero means no
 * arrays follow. Otherwise four count-prefixed blocks follow: 16-bit indices, then vertex,
 * texture-coordinate and normal 32-bit values. The caller's scratch buffer is reused for every
 * block and must hold the largest. Constructing a subclass stores it in the shared instance field.
 */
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

	public MeshLoader() {
		instance = this;
	}
	
	/**
	 * Returns the bytes actually read, which is less than length at end of stream or after 100
	 * empty reads.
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
	
	private static ByteBuffer toDirectBuffer(byte[] data, int length) {
		ByteBuffer bb = ByteBuffer.allocateDirect(length);
		int i;
		
		bb.order(nativeByteOrder);
		
		// Reverses each 4-byte group in place, so 01 02 03 04 becomes 04 03 02 01; the caller's
		// array is modified.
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
		// put leaves the position at length, so it is then rewound to 0 for readers to start at
		// the first byte.
		bb.put(data, 0, length);
		((Buffer) bb).position(0);
		return bb;
	}
	
	protected static void readMesh(MeshData mesh, InputStream input, byte[] buffer) throws IOException {
		int length = StreamUtils.readCount(input);
		if (length == 0) {
			mesh.hasIndices = false;

		} else {
			mesh.hasIndices = true;

			// read indices
			int count = StreamUtils.readCount(input);
			// Each index takes two bytes, so the swap below exchanges each byte pair.
			readFully(input, count * 2, buffer);
			ByteBuffer bb = ByteBuffer.allocateDirect(count * 2);
			bb.order(nativeByteOrder);
			if (fileByteOrder != nativeByteOrder) {
				for (int i=0; i<count*2; i+=2) {
					byte temp = buffer[i];
					buffer[i] = buffer[i+1];
					buffer[i+1] = temp;
				}
			}
			bb.put(buffer, 0, count * 2);
			((Buffer) bb).position(0);
			mesh.indices = bb;
			mesh.indexCount = count;
			
			// read vertices
			count = StreamUtils.readCount(input);
			// count is a number of 32-bit values: three 3-component vertices are 9 values, 36
			// bytes.
			readFully(input, count * 4, buffer);
			mesh.vertices = toDirectBuffer(buffer, count * 4);

			// read texcoords
			count = StreamUtils.readCount(input);
			readFully(input, count * 4, buffer);
			mesh.texCoords = toDirectBuffer(buffer, count * 4);

			// read normals
			count = StreamUtils.readCount(input);
			readFully(input, count * 4, buffer);
			mesh.normals = toDirectBuffer(buffer, count * 4);
		}
	}
}
