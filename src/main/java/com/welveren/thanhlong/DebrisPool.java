package com.welveren.thanhlong;

import com.game.scene.objects.SplitBoxCollider;
import com.welveren.Pool;

final class DebrisPool extends Pool {
   final SpriteManager owner;

   DebrisPool(SpriteManager manager) {
      super(16);
      this.owner = manager;
   }

   /**
    * allocate() returns a new SplitBoxCollider; spawn methods route type 5 here.
    */
   @Override
   protected final Object allocate() {
      return new SplitBoxCollider();
   }
}
