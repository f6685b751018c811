package com.welveren.thanhlong;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * the model of each actor type 0 to 10 (10 is the bomb), its mesh read from mesh/<type>.bin.
 */
public final class Models extends MeshLoader {
	public static final String TEXTURE = "sheets/models.png";
	public static Models library;
	private final ModelParams[] params = new ModelParams[11];

	public Models(AssetManager assets) throws IOException {
		byte[] buffer = new byte[1024];
		for (int t = 0; t < params.length; t++) {
			MeshData mesh = new MeshData();
			InputStream in = assets.open("mesh/" + t + ".bin");
			try {
				readMesh(mesh, in, buffer);
			} finally {
				in.close();
			}
			ModelParams p = new ModelParams();
			p.mesh = mesh;
			p.meshes = new MeshData[] { mesh, mesh };
			p.baseSize = 20;
			p.maxSize = 20;
			p.splashCells = new int[] { t, t, t };
			p.juiceSheets = new int[] { 101, 102, 103 };
			p.points = 1;
			params[t] = p;
		}
		library = this;
	}

	public ModelParams forType(int type) {
		return params[type];
	}

	/** the GL texture every model is drawn with. */
	public void setTexture(int textureId) {
		for (ModelParams p : params) {
			p.textureId = textureId;
		}
	}
}
