package com.welveren.thanhlong;

import com.welveren.InputEvent;
import com.welveren.Scene;
import com.welveren.Screen;
import com.welveren.Sprite;
import com.welveren.SpriteSheet;

public final class BackgroundScene extends Scene {
   private Sprite background = null;

   public BackgroundScene(GameContext context) {
      super(context);
      SpriteSheet sheet = this.resources.sheets.getSheet(123);
      // Fills the screen height while keeping the sheet's aspect ratio. The width is never less
      // than the screen width.
      float width = Screen.height / sheet.height * sheet.width;
      if(width < Screen.width) {
         width = Screen.width;
      }

      this.background = new Sprite(sheet, width, Screen.height);
   }

   public final void draw(InputEvent event) {
      this.background.draw(event);
   }
}
