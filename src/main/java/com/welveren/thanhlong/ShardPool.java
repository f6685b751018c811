package com.welveren.thanhlong;

import com.game.scene.objects.BoxCollider;

import org.a.a.a.a.b;

final class ShardPool extends b {
   final SpriteManager owner;

   ShardPool(SpriteManager manager) {
      super(16);
      this.owner = manager;
   }

   /**
    * a() returns a new BoxCollider; spawn methods route types 4 and 7 here.
    */
   @Override
   protected final Object a() {
      return new BoxCollider();
   }
}
