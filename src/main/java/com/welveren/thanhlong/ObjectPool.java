package com.welveren.thanhlong;

import com.game.scene.objects.Actor;
import com.welveren.Pool;

final class ObjectPool extends Pool {
   final SpriteManager owner;

   ObjectPool(SpriteManager manager) {
      super(32);
      this.owner = manager;
   }

   /**
    * allocate() returns a new Actor on every call, so SpriteManager's Actor cast holds for it.
    */
   @Override
   protected final Object allocate() {
      return new Actor();
   }
}
