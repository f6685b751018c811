/*
 * Builds one background sprite from sheet 123 and draws it as the whole scene.
 */
package com.welveren.thanhlong;

import com.welveren.InputEvent;
import com.welveren.Scene;
import com.welveren.Sprite;
import com.welveren.SpriteSheet;

public final class BackgroundScene extends Scene {
   private Sprite background = null;

   public BackgroundScene(GameContext context) {
      super(context);
      SpriteSheet sheet = this.context.sheets.getSheet(123);
      // Keeps the sheet's aspect ratio at full screen height, e.g. a sheet 400 wide and 240 high
      // on a 480-high screen gives 800; the width never drops below the screen width.
      float width = Config.height / sheet.height * sheet.width;
      if(width < Config.width) {
         width = Config.width;
      }

      this.background = new Sprite(sheet, width, Config.height);
   }

   public final void draw(InputEvent event) {
      this.background.draw(event);
   }
}
