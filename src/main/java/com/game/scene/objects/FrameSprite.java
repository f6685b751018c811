/*
 * A sprite group whose draw picks a sprite through frameIndices at index plus base and scales it
 * per frame from frameScales. frameScales holds an x and a y factor for each frame.
 */
package com.game.scene.objects;

import com.welveren.InputEvent;
import com.welveren.Sprite;
import com.welveren.SpriteGroup;

import javax.microedition.khronos.opengles.GL10;

public final class FrameSprite extends SpriteGroup
{
  public float originX;
  public float originY;
  protected int[] frameIndices;
  protected float[] frameScales;
  public boolean looping;

  public FrameSprite(Sprite[] sprites, int[] frameIndices, float[] frameScales)
  {
    super(sprites);
    this.frameIndices = null;
    this.frameScales = null;
    this.looping = false;
    this.frameIndices = frameIndices;
    this.frameScales = frameScales;
      this.count = frameIndices.length;
  }

  @Override
  public final void draw(InputEvent input)
  {
    GL10 gl = input.gl;
    int frame = this.index + this.base;
    Sprite sprite = this.sprites[this.frameIndices[frame]];
    gl.glPushMatrix();
    gl.glTranslatef(x, y, z);
    if (rotation != 0) {
      gl.glRotatef(rotation, 0, 0, 1);
    }
    float s = this.scale;
    // frameScales is read in pairs, so it needs twice as many entries as frameIndices: frame 3
    // uses entries 6 and 7, each times scale, while z uses scale alone.
    gl.glScalef(this.frameScales[frame * 2] * s, this.frameScales[frame * 2 + 1] * s, s);
    sprite.draw(input);
    gl.glPopMatrix();
  }
}
