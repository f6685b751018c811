/*
 * An actor drawn as a mesh turned 90 degrees about -x, with an animated sprite group offset by
 * model.speed along y. Both share the actor's position, scale and rotation. Depth testing is off
 * while the sprite draws, so the mesh cannot hide it. update adds dt to time, and time picks the
 * sprite frame.
 */
package com.game.scene.objects;

import com.welveren.InputEvent;
import com.welveren.MatrixStack;
import com.welveren.SpriteGroup;
import com.welveren.thanhlong.ModelParams;

import javax.microedition.khronos.opengles.GL10;

public final class RotatingActor extends Actor
{
  private SpriteGroup sprite;

  public RotatingActor(SpriteGroup sprite)
  {
    this.sprite = sprite;
  }

  @Override
  public boolean isTile()
  {
    return true;
  }

  @Override
  public void draw(InputEvent input, MatrixStack stack)
  {
    GL10 gl = input.gl;
    if (visible) {
      final float scale = model.scale * this.scale;
      ModelParams model = this.model;
      gl.glPushMatrix();
      gl.glTranslatef(getX(), getY(), getZ());
      gl.glScalef(scale, scale, scale);
      gl.glRotatef(angle, (float) rotationAxis.x, (float) rotationAxis.y, (float) rotationAxis.z);

      gl.glPushMatrix();
      gl.glRotatef(90, -1.0f, 0.0f, 0.0f);

      drawFrame(model.textureId, model.mesh, input);
      gl.glPopMatrix();

      // Depth testing is turned back on below, so later draws are unaffected.
      gl.glDisable(GL10.GL_DEPTH_TEST);

      gl.glPushMatrix();
      gl.glTranslatef(0.0f, model.speed, 0.0f);

      final float frameRate = 0.5f;
      // At half a frame per time unit, time 7 gives round(3.5) = 4, which is then taken modulo the
      // frame count.
      sprite.index = Math.round(time * frameRate) % sprite.getFrameCount();
      sprite.draw(input);

      gl.glPopMatrix();

      gl.glEnable(GL10.GL_DEPTH_TEST);
      gl.glPopMatrix();
    }
  }

  @Override
  public void update(float dt)
  {
    super.update(dt);
    time += dt;
  }
}
