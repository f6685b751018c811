/*
 * Builds a menu stage with a background, a foreground layer and four item drawables placed
 * relative to startX and startY, the last two hidden. The items are handed to SpriteStage through
 * the sprites array. exit recentres the hud on mainItem, binds the first two items and returns the
 * stage to state 0.
 */
package com.welveren.thanhlong;

import com.welveren.Drawable;
import com.welveren.InputEvent;
import com.welveren.Renderable;
import com.welveren.Sprite;

public final class MainMenu extends SpriteStage {
  private Drawable mainItem = null;
  private Drawable secondItem = null;
  private Drawable thirdItem = null;
  private Drawable fourthItem = null;
  private Sprite backgroundSprite = null;
  private Renderable foregroundLayer = null;
  private float startX = -89F;
  private float startY = 0F;

  public MainMenu(GameContext context) {
    super(context, 85);
    backgroundSprite = new Sprite(context.sheets, 151);
    backgroundSprite.setAnimOffset(0.0F, 0.0F);
    backgroundSprite.setPosition(-5F + -Config.width / 2, -Config.height / 2);
    foregroundLayer = new Sprite(this.context.sheets, 132);
    foregroundLayer.setPosition(0.0F, 80F);
    mainItem = createSprite(81, 115, 119);
    mainItem.baseScale = 1.2F;
    // With startX -89 the items sit at x -79, 19, 77 and 161, with y 0, -93, 20 and -75.
    mainItem.setPosition(10F + startX, startY);
    mainItem.setFlight(0.0F, -32F, -20F);
    mainItem.setOffset(-3F, 20F);
    mainItem.spin = 2.0F;
    secondItem = createSprite(82, 116, 158);
    secondItem.setPosition(108F + startX, startY - 93F);
    secondItem.setFlight(0.0F, -38F, 0.0F);
    secondItem.setOffset(4F, 25F);
    secondItem.spin = -2.0F;
    thirdItem = createSprite(83, 118, 142);
    thirdItem.baseScale = 1.1F;
    thirdItem.setPosition(166F + startX, startY + 20F);
    thirdItem.setFlight(0.0F, -30F, 10F);
    thirdItem.setOffset(3.5F, 18F);
    thirdItem.spin = 2.0F;
    thirdItem.visible = false;
    fourthItem = createSprite(79, 117, 140);
    fourthItem.baseScale = 1.1F;
    fourthItem.setPosition(250F + startX, startY - 75F);
    fourthItem.setFlight(0.0F, -30F, 20F);
    fourthItem.setOffset(3.5F, 18F);
    fourthItem.spin = 2.0F;
    fourthItem.visible = false;
    startIndex = 0;
    // mainItem is at index 0 of this array, the same value given to startIndex above.
    sprites = (new Drawable[] {mainItem, secondItem, thirdItem, fourthItem});
  }

  @Override
  public final void draw(InputEvent event) {
    // Drawn back to front: background, backgroundSprite, foreground, then the items through
    // super.draw.
    background.draw(event);
    backgroundSprite.draw(event);
    foregroundLayer.draw(event);
    super.draw(event);
  }

  @Override
  public final void exit() {
    super.exit();
    // Runs after super.exit, so the focus uses mainItem's position as it stands at that point.
    hud.focusAt(mainItem.x, mainItem.y);
    bindSprite(mainItem, 7);
    bindSprite(secondItem, 6);
    resetSprites();
    state = 0;
  }
}
