/*
 * A timer bar made of a track, a bar and a cap sprite, drawn at the gauge's position. start puts
 * the bar back at baseWidth and stores a duration. hasElapsed then grows the bar linearly toward
 * baseWidth plus growth and returns true only once the elapsed value passes the duration. draw
 * applies the current size before drawing the bar.
 */
package com.game.scene.objects;

import com.welveren.InputEvent;
import com.welveren.ScaledSprite;
import com.welveren.Sprite;
import com.welveren.SpriteSheet;
import com.welveren.thanhlong.TextureAtlas;

import javax.microedition.khronos.opengles.GL10;

public final class Gauge extends com.welveren.Actor
{
  private Sprite track;
  private ScaledSprite bar;
  private float width;
  private float growth;
  private float baseWidth;
  private Sprite cap;
  private float duration;

  public Gauge(TextureAtlas atlas)
  {
    SpriteSheet trackSheet = atlas.getSheet(159);
    SpriteSheet barSheet = atlas.getSheet(161);
    SpriteSheet capSheet = atlas.getSheet(160);
    this.track = new Sprite(trackSheet);
    this.track.setAnimOffset(-0.5f, -1.0f);

    this.bar = new ScaledSprite(barSheet);
    this.bar.setSize(barSheet.width, 40.0f);
    this.bar.setAnchorY(-1.0f);

    this.cap = new Sprite(capSheet);
    this.cap.setAnimOffset(-0.5f, -1.0f);

    this.drawnWidth = barSheet.width;
    this.drawnHeight = barSheet.height;
    this.baseWidth = 2.0f;
    this.growth = 45.0f;
    this.width = this.baseWidth;
  }

  public final void start(float duration)
  {
    this.width = this.baseWidth;
    this.duration = duration;
  }

  public final void draw(InputEvent input)
  {
    GL10 gl = input.gl;

    gl.glPushMatrix();
    gl.glTranslatef(this.x, this.y, 0);
    this.track.draw(input);
    // The width field is passed as the bar's second size value, against the sheet's drawn width.
    this.bar.setSize(this.drawnWidth, this.width);
    this.bar.draw(input);
    this.cap.draw(input);
    gl.glPopMatrix();
  }

  public final boolean hasElapsed(float elapsed)
  {
    boolean result;
    if (elapsed > duration) {
      this.width = this.baseWidth + this.growth;
      result = true;
    } else {
      // For duration 45000 and elapsed 9000 the bar is 2 + 45 * 0.2 = 11. At exactly the duration
      // it is already 47, but the result stays false.
      this.width = this.baseWidth + this.growth * elapsed / this.duration;
      result = false;
    }
    return result;
  }
}
