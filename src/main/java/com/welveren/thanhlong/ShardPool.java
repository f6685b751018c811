package com.welveren.thanhlong;

import com.game.scene.objects.BoxCollider;
import com.welveren.Pool;

final class ShardPool extends Pool {
   final SpriteManager owner;

   ShardPool(SpriteManager manager) {
      super(16);
      this.owner = manager;
   }

   /**
    * allocate() returns a new BoxCollider; spawn methods route types 4 and 7 here.
    */
   @Override
   protected final Object allocate() {
      return new BoxCollider();
   }
}
