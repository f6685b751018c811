package com.welveren.thanhlong;

import com.welveren.Vector3;

/**
 * textureId starts at -1, scale at 1, and axis at the unit X vector until they are assigned.
 */
public final class ModelParams {
   public int textureId = -1;
   public float baseSize;
   public float maxSize;
   public float scale = 1.0F;
   public float speed = 0.0F;
   public MeshData mesh = null;
   public MeshData[] meshes = null;
   public Vector3 axis = new Vector3(1.0D, 0.0D, 0.0D);
   public int vertexCount = 0;
   public int indexCount = 0;
   public boolean visible = false;
   public int[] splashCells = null;
   public int[] normalIndices = null;
   public boolean hidden = false;
   /** the three juice sheets a cut of this model sprays. */
   public int[] juiceSheets = null;
   /** what a cut of this model scores. */
   public int points = 0;
}
