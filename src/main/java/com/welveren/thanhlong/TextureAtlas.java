/*
 * Builds one SpriteSheet for each row of a fixed table, keyed by sheet id. Later it uploads each
 * sheet image, plus the main and model images, as linearly filtered GL textures. The constructor
 * only builds sheet objects and creates no textures. load needs a current GL context and stores
 * each image's texture id in input.textures under its asset path.
 */
package com.welveren.thanhlong;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.welveren.InputEvent;
import com.welveren.SpriteSheet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * every sprite sheet by id, each image at sheets/<id>.png.
 */
public final class TextureAtlas {
	/** id, width, height, texture width, texture height, cells (0 for a single image). */
	private static final int[][] TABLE = {
		{ 99, 64, 16, 64, 16, 0 }, { 100, 64, 16, 64, 16, 0 },
		{ 101, 64, 64, 64, 64, 0 }, { 102, 64, 64, 64, 64, 0 }, { 103, 64, 64, 64, 64, 0 },
		{ 112, 320, 40, 512, 64, 0 }, { 113, 48, 40, 64, 64, 0 }, { 114, 320, 40, 512, 64, 0 },
		{ 115, 96, 96, 128, 128, 0 }, { 116, 96, 96, 128, 128, 0 }, { 117, 96, 96, 128, 128, 0 },
		{ 118, 96, 96, 128, 128, 0 }, { 119, 96, 24, 128, 32, 0 }, { 158, 96, 24, 128, 32, 0 },
		{ 142, 96, 24, 128, 32, 0 }, { 140, 96, 24, 128, 32, 0 }, { 128, 96, 24, 128, 32, 0 },
		{ 136, 96, 24, 128, 32, 0 }, { 133, 96, 24, 128, 32, 0 }, { 145, 96, 24, 128, 32, 0 },
		{ 146, 96, 24, 128, 32, 0 }, { 120, 48, 24, 64, 32, 0 }, { 153, 48, 24, 64, 32, 0 },
		{ 123, 480, 320, 512, 512, 0 }, { 125, 128, 32, 128, 32, 0 }, { 126, 128, 32, 128, 32, 0 },
		{ 127, 128, 32, 128, 32, 0 }, { 130, 120, 16, 128, 16, 10 }, { 131, 256, 64, 256, 64, 0 },
		{ 132, 256, 64, 256, 64, 0 }, { 134, 24, 24, 32, 32, 0 }, { 138, 120, 16, 128, 16, 10 },
		{ 139, 120, 16, 128, 16, 10 }, { 141, 480, 320, 512, 512, 0 }, { 144, 16, 8, 16, 8, 2 },
		{ 148, 300, 30, 512, 32, 10 }, { 149, 48, 16, 64, 16, 0 }, { 151, 485, 320, 512, 512, 0 },
		{ 154, 64, 32, 64, 32, 0 }, { 155, 128, 32, 128, 32, 0 }, { 156, 132, 16, 256, 16, 11 },
		{ 157, 220, 40, 256, 64, 0 }, { 159, 12, 50, 16, 64, 0 }, { 160, 12, 50, 16, 64, 0 },
		{ 161, 8, 8, 8, 8, 0 }, { 162, 48, 16, 64, 16, 0 }, { 165, 64, 8, 64, 8, 0 },
		{ 166, 32, 32, 32, 32, 0 }, { 167, 16, 16, 16, 16, 0 } };
	/**
	 * Keyed by the table's first column; a repeated id would replace the earlier sheet.
	 */
	private final HashMap<Integer, SpriteSheet> sheets = new HashMap<Integer, SpriteSheet>();

	public TextureAtlas() {
		for (int[] r : TABLE) {
			String name = "sheets/" + r[0] + ".png";
			// A zero cell count picks the five-argument constructor; otherwise the count is passed
			// too. For example, row 130 builds a 120x16 sheet on a 128x16 texture with 10 cells.
			sheets.put(r[0], r[5] == 0 ? new SpriteSheet(name, r[1], r[2], r[3], r[4])
					: new SpriteSheet(name, r[1], r[2], r[3], r[4], r[5]));
		}
	}

	public SpriteSheet getSheet(int id) {
		// Returns null for an id that is not in the table.
		return sheets.get(id);
	}

	/**
	 * uploads every sheet, the main sheet and the model texture as GL textures, and records their
	 * names in input.
	 */
	public void load(GL10 gl, AssetManager assets, InputEvent input) throws IOException {
		// Names are gathered first so that one glGenTextures call can reserve all ids; list index
		// i pairs names.get(i) with ids[i].
		ArrayList<String> names = new ArrayList<String>();
		for (SpriteSheet s : sheets.values()) {
			names.add(s.name);
		}
		names.add(Assets.mainTexture.name);
		names.add(Models.TEXTURE);
		int[] ids = new int[names.size()];
		gl.glGenTextures(ids.length, ids, 0);
		for (int i = 0; i < ids.length; i++) {
			InputStream in = assets.open(names.get(i));
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// An IOException from open propagates out of load, and textures uploaded before it
			// stay in place.
			in.close();
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[i]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			// Recycled once texImage2D has copied the pixels into GL.
			bitmap.recycle();
			// Keyed by asset path, the same name the sheet or model texture was built with.
			input.textures.put(names.get(i), ids[i]);
		}
	}
}
