package com.welveren.thanhlong;

import com.game.scene.objects.RotatingActor;

import org.a.a.a.a.b;

final class TilePool extends b {
   final SpriteManager owner;

   TilePool(SpriteManager manager) {
      super(8);
      this.owner = manager;
   }

   /**
    * Every RotatingActor built here shares the owner's single template model.
    */
   @Override
   protected final Object a() {
      return new RotatingActor(this.owner.template);
   }
}
