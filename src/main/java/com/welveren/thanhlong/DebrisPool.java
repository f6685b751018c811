package com.welveren.thanhlong;

import com.game.scene.objects.SplitBoxCollider;

import org.a.a.a.a.b;

final class DebrisPool extends b {
   final SpriteManager owner;

   DebrisPool(SpriteManager manager) {
      super(16);
      this.owner = manager;
   }

   /**
    * a() returns a new SplitBoxCollider; spawn methods route type 5 here.
    */
   @Override
   protected final Object a() {
      return new SplitBoxCollider();
   }
}
