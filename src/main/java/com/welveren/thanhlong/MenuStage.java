/*
 * Menu stage that puts a title banner over the shared background and runs three buttons through
 * the SpriteStage cycle: start, exit and a bobbing sound button. The buttons grow in, spin, and
 * fly off when their actors are hit. The constructor lays the buttons out around the base point
 * (0, -90). exit binds fresh actors so the menu can run again.
 */
package com.welveren.thanhlong;

import com.welveren.BobbingSprite;
import com.welveren.Drawable;
import com.welveren.InputEvent;
import com.welveren.Sprite;

public final class MenuStage extends SpriteStage {
   protected Drawable startButton = null;
   protected Drawable exitButton = null;
   protected BobbingSprite soundButton = null;
   protected Sprite titleBanner = null;
   private float baseX = 0.0F;
   private float baseY = -90.0F;
   private GameActivity activity;

   public MenuStage(GameContext context, GameActivity activity) {
      super(context, 80);
      this.activity = activity;
      this.titleBanner = new Sprite(context.sheets, 131);
      this.titleBanner.setPosition(0.0F, 40.0F);
      // Ids 17 and 18 are what addPoint matches against actor.index.
      this.startButton = this.createSprite(17, 117, 128);
      this.startButton.baseScale = 0.95F;
      // The offsets place start at (-150, -46), exit at (0, -90) and sound at (150, -46).
      this.startButton.setPosition(this.baseX - 150.0F, this.baseY + 44.0F);
      this.startButton.setFlight(0.0F, -25.0F, -20.0F);
      this.startButton.setOffset(-3.0F, 20.0F);
      this.startButton.spin = 2.0F;
      this.exitButton = this.createSprite(18, 116, 136);
      this.exitButton.setPosition(this.baseX, this.baseY);
      this.exitButton.setFlight(0.0F, -38.0F, 0.0F);
      this.exitButton.setOffset(4.0F, 25.0F);
      this.exitButton.spin = -2.0F;
      // The sound button is built directly instead of through createSprite, so its starting scale
      // is set here by hand to the same minScale.
      BobbingSprite sound = new BobbingSprite(this.context.sheets);
      sound.scale = this.minScale;
      this.soundButton = sound;
      this.soundButton.baseScale = 1.2F;
      this.soundButton.setPosition(150.0F + this.baseX, this.baseY + 44.0F);
      this.soundButton.setFlight(0.0F, -32.0F, 20.0F);
      this.soundButton.setOffset(3.5F, 18.0F);
      this.soundButton.spin = 2.0F;
      this.sprites = new Drawable[]{this.startButton, this.exitButton, this.soundButton};
      // A press that lands on no button focuses the exit button, index 1.
      this.startIndex = 1;
      this.state = 0;
   }

   public final void draw(InputEvent event) {
      this.background.draw(event);
      this.titleBanner.draw(event);
      super.draw(event);
   }

   public final void update(GameContext context) {
      super.update(context);
      if(this.state == 1) {
         // The sound button bobs only while the stage waits for a hit.
         this.soundButton.animate(context);
      }

   }

   public final void exit() {
      super.exit();
      // super.exit has already deactivated and unbound the old actors. The three buttons get new
      // actors of types 4, 5 and 9 here, then resetSprites and state 0 restart the grow-in.
      this.hud.focusAt(this.exitButton.x, this.exitButton.y);
      this.bindSprite(this.startButton, 4);
      this.bindSprite(this.exitButton, 5);
      this.bindSprite(this.soundButton, 9);
      this.resetSprites();
      this.state = 0;
   }
}
