/*
 * Draws the score row (time bar, then score) and the best row (label, then best value) inside a
 * translation to the screen's top-left corner. It then draws a full-screen overlay while the
 * context is not finished. advance drains the bar by the frame delta and refreshes the finished
 * flag. updateFinished refreshes the flag alone, and resetBar refills the bar to its total.
 */
package com.welveren.thanhlong;

import com.welveren.InputEvent;
import com.welveren.NumberSprite;
import com.welveren.Scene;
import com.welveren.Sprite;
import com.welveren.TimeBar;

public final class HudPanel extends Scene {
  private NumberSprite scoreSprite = null;
  private TimeBar barSprite = null;
  private Sprite labelSprite = null;
  private NumberSprite bestSprite = null;
  private float barY = -15.0F;
  private float bestY = -40.0F;
  private Sprite overlaySprite = null;
  private boolean finished;
  /**
   * With the origin at the screen centre, these shift drawing to the top-left; a width of 480
   * gives startX -242.
   */
  private float startX = -Config.width / 2 - 2;
  private float startTopY = Config.height / 2 - 6;

  public HudPanel(GameContext context) {
    super(context);
    barSprite = new TimeBar(this.context.sheets);
    barSprite.setPosition(5.0F + barSprite.getDrawnWidth() / 2.0F, barY);
    barSprite.scale = 0.9F;
    barSprite.refresh();
    scoreSprite = new NumberSprite(this.context.sheets.getSheet(138), -1.5F, 10);
    // The score sits to the right of the time bar, and the best score to the right of its label.
    scoreSprite.setPosition(barSprite.getDrawnWidth(), barY);
    scoreSprite.setAnim(0.0F, -0.5F);
    labelSprite = new Sprite(this.context.sheets, 162);
    labelSprite.setPosition(3.0F, bestY);
    labelSprite.setAnimOffset(0.0F, -0.5F);
    bestSprite = new NumberSprite(this.context.sheets.getSheet(139), -1.0F, 10);
    bestSprite.setPosition(labelSprite.getDrawnWidth(), bestY);
    bestSprite.setAnim(0.0F, -0.5F);
    overlaySprite = new Sprite(this.context.sheets.getSheet(141));
    overlaySprite.setAnimOffset(0.0F, 0.0F);
    overlaySprite.setPosition(-Config.width / 2.0F, -Config.height / 2.0F);
  }

  public final void resetBar() {
    barSprite.remaining = barSprite.total;
  }

  public final void setBest(int value) {
    bestSprite.setValue(value);
  }

  public final void render(InputEvent event) {
    event.gl.glPushMatrix();
    event.gl.glTranslatef(startX, startTopY, 0.0F);
    labelSprite.draw(event);
    bestSprite.draw(event);
    scoreSprite.draw(event);
    barSprite.draw(event);
    event.gl.glPopMatrix();
    // The overlay is drawn after glPopMatrix, so it uses its own full-screen position rather than
    // the corner offset.
    if (!finished) {
      overlaySprite.draw(event);
    }
  }

  public final void setScoreValue(int value) {
    scoreSprite.setValue(value);
  }

  public final void renderOverlay(InputEvent event) {
    if (!finished) {
      overlaySprite.draw(event);
    }
  }

  public final void advance(GameContext context) {
    // remaining is not clamped here, so it can drop below zero until resetBar restores total.
    barSprite.remaining -= context.getDelta();
    finished = context.isFinished();
  }

  public final void updateFinished(GameContext context) {
    finished = context.isFinished();
  }
}
