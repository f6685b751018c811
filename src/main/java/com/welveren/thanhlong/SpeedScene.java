/*
 * Scene that only carries a public speed factor, starting at 1.
 */
package com.welveren.thanhlong;

import com.welveren.Scene;

public final class SpeedScene extends Scene {
   public float speed = 1.0F;

   public SpeedScene(GameContext context) {
      super(context);
   }
}
