/*
 * Supplies RotatingActor objects for tile spawns, each built on the owning SpriteManager's shared
 * template model.
 */
package com.welveren.thanhlong;

import com.game.scene.objects.RotatingActor;
import com.welveren.Pool;

final class TilePool extends Pool {
   final SpriteManager owner;

   TilePool(SpriteManager manager) {
      super(8);
      this.owner = manager;
   }

   @Override
   protected final Object allocate() {
      return new RotatingActor(this.owner.template);
   }
}
