/*
 * Tests the splash layer 78, its loaded textures, its draws per frame and the press that leads to
 * the start menu. It also checks that the mesh reader gives the same result when its stream
 * returns short reads.
 */
package com.welveren.thanhlong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import org.junit.Test;

import java.io.FilterInputStream;
import java.io.IOException;

public class StartTest extends GameTest {
	@Test
	public void startsOnTheSplashAndAPressLeadsToTheStartMenu() {
		assertEquals(78, layer().id);
		assertTrue(game.activity.input.textures.containsKey("sheets/148.png"));
		assertTrue(game.activity.input.textures.containsKey(Models.TEXTURE));
		// draws counts each glDraw call made through GLStandIn.
		int draws = game.gl.draws;
		game.frames(10);
		assertEquals(78, layer().id);
		// The background, the logo, the icon and a frame, each frame.
		assertEquals(draws + 40, game.gl.draws);
		game.step("down 100 100");
		game.frames(1);
		assertEquals(80, layer().id);
	}

	@Test
	public void aMeshReadInShortPiecesIsReadWhole() throws IOException {
		AssetManager assets = game.activity.getAssets();
		MeshData whole = new MeshData();
		MeshData pieces = new MeshData();
		MeshLoader.readMesh(whole, assets.open("mesh/5.bin"), new byte[1024]);
		// The wrapper caps each read at 16 bytes, so readMesh must keep reading until the whole
		// mesh is in.
		MeshLoader.readMesh(pieces, new FilterInputStream(assets.open("mesh/5.bin")) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 16));
			}
		}, new byte[1024]);
		assertEquals(whole.vertices, pieces.vertices);
		assertEquals(whole.normals, pieces.normals);
	}
}
