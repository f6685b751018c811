package com.welveren.thanhlong;

import com.game.scene.objects.Actor;

import org.a.a.a.a.b;

final class ObjectPool extends b {
   final SpriteManager owner;

   ObjectPool(SpriteManager manager) {
      super(32);
      this.owner = manager;
   }

   /**
    * a() returns a new Actor on every call, so SpriteManager's Actor cast holds for it.
    */
   @Override
   protected final Object a() {
      return new Actor();
   }
}
