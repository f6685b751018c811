/*
 * A sprite that keeps its alpha while holdTimer counts down, then adds fadeSpeed times delta to
 * alpha on each advance. Once alpha reaches zero or below it is clamped to 0 and finished is set.
 * fadeMode 0 is the hold and 1 the fade. The fade case sets 2 when it reaches zero, and no case
 * handles 2, so advance then does nothing. draw tints only when alpha differs from 1.
 */
package com.game.scene.objects;

import com.welveren.InputEvent;
import com.welveren.SpriteSheet;
import com.welveren.Sprite;
import com.welveren.thanhlong.GameContext;
import com.welveren.thanhlong.TextureAtlas;

import javax.microedition.khronos.opengles.GL10;

public final class FadingSprite extends Sprite
{
  public float holdTimer = 0;
  public float fadeSpeed = 0;
  public int fadeMode = 0;

  public FadingSprite(SpriteSheet sheet)
  {
    super(sheet);
  }

  public FadingSprite(TextureAtlas atlas, int id)
  {
    super(atlas, id);
  }

  public final void advance(GameContext ctx)
  {
    float dt = ctx.getDelta();
    switch (fadeMode) {
      case 0:
        holdTimer -= dt;
        // Still holding. The advance on which the timer runs out also applies that frame's fade
        // step below.
        if (holdTimer > 0) break;
        fadeMode = 1;
        float newAlpha = alpha + fadeSpeed * dt;
        holdTimer = 0;
        if (newAlpha <= 0) {
          finished = true;
          alpha = 0;
        } else {
          alpha = newAlpha;
        }
          break;
      case 1:
        newAlpha = alpha + fadeSpeed * dt;
        if (newAlpha <= 0) {
          finished = true;
          fadeMode = 2;
          alpha = 0;
        } else {
          alpha = newAlpha;
        }
          break;
    }
  }

  @Override
  public final void draw(InputEvent input)
  {
    refresh();

    GL10 gl = input.gl;
    input.bind(this.sheet);

    gl.glPushMatrix();
    gl.glTranslatef(x, y, z);
    if (rotation != 0) {
      gl.glRotatef(rotation, 0, 0, 1);
    }
    if (scale != 1) {
      gl.glScalef(scale, scale, scale);
    }
    gl.glTranslatef(animOffsetX, animOffsetY, 0);

    final float alpha = this.alpha;
    // All four color channels are scaled by alpha. The color is reset to white below so later
    // draws are not tinted.
    if (alpha != 1) {
      gl.glColor4f(alpha, alpha, alpha, alpha);
    }
    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
    gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(), GL10.GL_UNSIGNED_SHORT, indexBuffer);

    if (alpha != 1) {
      gl.glColor4f(1, 1, 1, 1);
    }
    gl.glPopMatrix();
  }
}
