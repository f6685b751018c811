/*
 * Drives a set of sprites through grow-in, selection and exit, using the board, particles,
 * effects, timer and hud taken from the context. update consumes queued presses to move the hud
 * focus, animates each sprite's scale and spin, and ticks the shared systems. It moves the stage
 * from state 0 to 1 once every visible sprite is full size. addPoint and onRemoved then carry it
 * from 1 through 2 to -1. Subclasses fill sprites and must bind an actor to each visible sprite
 * with bindSprite first, because update and onRemoved read sprite.actor.
 */
package com.welveren.thanhlong;

import android.view.MotionEvent;

import com.welveren.Drawable;
import com.welveren.InputEvent;
import com.welveren.Layer;
import com.game.scene.objects.Actor;
import javax.microedition.khronos.opengles.GL10;

/**
 * Base stage that grows its sprites in, waits for a hit on one of them, then sends every actor
 * on its flight. Stage state: 0 means sprites are growing, 1 means waiting for a hit, 2 means a hit was
 * taken and actors are leaving, and -1 is set once they are gone.
 */
public abstract class SpriteStage extends Layer {
   protected Drawable[] sprites = null;
   protected int state = 0;
   /**
    * Id of the hit sprite, posted by onRemoved once every flight has ended.
    */
   protected int selectedId = -1;
   /**
    * Sprite index the hud focuses when a press lands on no sprite.
    */
   protected int startIndex = -1;
   protected BackgroundScene background = null;
   protected JuiceSpawner particles = null;
   protected SpriteManager board = null;
   protected EffectSystem effects = null;
   protected Timer timer = null;
   protected Hud hud = null;
   public float minScale = 0.3F;
   public float maxScale = 1.0F;
   public float growRate = 0.07F;
   /**
    * Last touch position; update reads it only when touchPending is set.
    */
   protected float touchX = 0.0F;
   protected float touchY = 0.0F;
   protected boolean touchPending = false;

   public SpriteStage(GameContext context, int id) {
      super(context, id);
      this.background = context.background;
      this.particles = context.particles;
      this.board = context.board;
      this.effects = context.effects;
      this.timer = context.timer;
      this.hud = context.hud;
      this.state = 0;
      // These overwrite the field defaults. With growRate 0.13, a sprite grows from 0.2 to 1.0 in
      // about 6.2 delta units.
      this.minScale = 0.2F;
      this.maxScale = 1.0F;
      this.growRate = 0.13F;
   }

   /**
    * New sprites start at minScale so update can grow them in from sprite state 0.
    */
   protected final Drawable createSprite(int id, int imageId, int overlayId) {
      Drawable sprite = new Drawable(id, this.context.sheets, imageId, overlayId);
      sprite.scale = this.minScale;
      return sprite;
   }

   /**
    * The position is always stored, but only a press queues a touch. The touch is consumed in
    * update, and only while state is 1.
    */
   public final void onTouch(float x, float y, int action) {
      this.touchX = x;
      this.touchY = y;
      if(action == MotionEvent.ACTION_DOWN) {
         this.touchPending = true;
      }

   }

   public final void onTouchMove(int pointer, float x, float y) {
   }

   public void addPoint(Actor actor, SwipeInfo trigger) {
      if(this.state == 1) {
         actor.delay = 1.5F;
         this.particles.spawn(actor, trigger);
         this.effects.spawnEffect(actor, trigger);
         // Linear search for the first sprite whose id equals the actor's index. A miss leaves the
         // stage in state 1, although particles and effects were already spawned.
         int actorIndex = actor.index;
         Drawable[] list = this.sprites;
         int length = list.length;
         int index = 0;

         int found;
         while(true) {
            if(index >= length) {
               found = -1;
               break;
            }

            if(list[index].id == actorIndex) {
               found = index;
               break;
            }

            ++index;
         }

         // Remember which sprite was hit, then send every active sprite's actor on its flight before moving
         // to state 2.
         if(found != -1) {
            this.hud.hide();
            this.selectedId = actorIndex;
            this.timer.running = true;
            Drawable[] all = this.sprites;
            int count = all.length;
            int position = 0;

            while(true) {
               if(position >= count) {
                  this.state = 2;
                  return;
               }

               Drawable sprite = all[position];
               if(sprite.visible) {
                  sprite.actor.moveTo(sprite.flightVelocityX, sprite.flightVelocityY,
                        sprite.flightGravity);
                  sprite.reset();
               }

               ++position;
            }
         }
      }

   }

   /**
    * Zero velocity and gravity keep the actor where it is placed. The index links the actor back
    * to its sprite for addPoint.
    */
   protected final void bindSprite(Drawable sprite, int type) {
      Actor actor = this.board.spawnByType(type);
      actor.setVelocityX(0.0F);
      actor.setVelocityY(0.0F);
      actor.gravity = 0.0F;
      actor.index = sprite.id;
      sprite.actor = actor;
      actor.setX(sprite.x);
      actor.setY(sprite.y);
      // Copying x, y and scale puts the actor on the sprite before the first frame; update keeps
      // the scale in step while the sprite grows.
      actor.scale = sprite.scale;
   }

   public void draw(InputEvent event) {
      Drawable[] list = this.sprites;
      int length = list.length;

      int index;
      // The first pass draws each sprite's child under the sprite's own translate, scale and
      // rotation, then restores the matrix. Sprite state 2 means shrunk away and is skipped.
      for(index = 0; index < length; ++index) {
         Drawable sprite = list[index];
         if(sprite.state != 2 && sprite.visible) {
            GL10 gl = event.gl;
            gl.glPushMatrix();
            gl.glTranslatef(sprite.x, sprite.y, 0.0F);
            float totalScale = sprite.scale * sprite.baseScale;
            // Scale and rotate calls are skipped at their identity values.
            if(totalScale != 1.0F) {
               gl.glScalef(totalScale, totalScale, totalScale);
            }

            if(sprite.rotation != 0.0F) {
               gl.glRotatef(sprite.rotation, 0.0F, 0.0F, 1.0F);
            }

            sprite.child.draw(event);
            gl.glPopMatrix();
         }
      }

      // Particles and board actors are drawn between the two sprite passes: over the children and
      // under each sprite's own draw.
      this.particles.render(event);
      this.board.render(event);
      list = this.sprites;
      length = list.length;

      for(index = 0; index < length; ++index) {
         Drawable sprite = list[index];
         // Unlike the first pass, this one ignores visible.
         if(sprite.state != 2) {
            sprite.draw(event);
         }
      }

      this.effects.render(event);
      this.timer.draw(event);
      this.hud.draw(event);
   }

   public final boolean holdsActor(Actor actor) {
      boolean found = false;
      Drawable[] list = this.sprites;
      int length = list.length;

      for(int index = 0; index < length; ++index) {
         Drawable sprite = list[index];
         // Only a sprite flagged dead counts; a live sprite bound to the same actor gives false.
         if(sprite.dead && sprite.actor == actor) {
            found = true;
            break;
         }
      }

      return found;
   }

   /**
    * In state 2, waits until no active sprite has an active actor. It then posts the selected
    * sprite's id and ends at state -1. Every active sprite must have a bound actor.
    */
   public void onRemoved(Actor actor) {
      if(this.state == 2) {
         Drawable[] list = this.sprites;
         int length = list.length;
         int count = 0;

         for(int index = 0; index < length; ++index) {
            Drawable sprite = list[index];
            if(sprite.visible && sprite.actor.active) {
               ++count;
            }
         }

         // With three visible sprites, for example, the id is posted only on the removal that
         // leaves all three actors inactive.
         if(count == 0) {
            this.context.post(this.selectedId);
            this.state = -1;
         }
      }

   }

   public void update(GameContext context) {
      // A press made in another state stays pending and is handled as soon as the stage reaches
      // state 1.
      if(this.touchPending && this.state == 1) {
         int fallback = this.startIndex;
         Drawable[] list = this.sprites;
         int length = list.length;
         int index = 0;

         int target;
         while(true) {
            target = fallback;
            if(index >= length) {
               break;
            }

            Drawable sprite = list[index];
            // A hit needs both offsets under 70; e.g. a press at (-140, -40) matches a sprite at
            // (-150, -46). The first non-dead match wins, and with no match target keeps
            // startIndex.
            if(!sprite.dead && Math.abs(this.touchX - sprite.x) < 70.0F && Math.abs(this.touchY - sprite.y) < 70.0F) {
               target = index;
               break;
            }

            ++index;
         }

         this.touchPending = false;
         this.hud.focusAt(this.sprites[target].x, this.sprites[target].y);
         this.hud.show();
      }

      Drawable[] list = this.sprites;
      int length = list.length;
      float delta = context.getDelta();

      float current;
      for(int index = 0; index < length; ++index) {
         Drawable sprite = list[index];
         if(sprite.visible) {
            switch(sprite.state) {
            // Sprite state 0 grows toward maxScale and stops in state 3. State 1 shrinks to
            // minScale and ends in state 2, which draw skips. Any other state keeps its scale.
            case 0:
               current = sprite.scale;
               sprite.scale = this.growRate * delta + current;
               if(sprite.scale >= this.maxScale) {
                  sprite.scale = this.maxScale;
                  sprite.state = 3;
               }

               // The bound actor's scale follows the sprite while it grows, so it must not be null
               // here.
               sprite.actor.scale = sprite.scale;
               break;
            case 1:
               current = sprite.scale;
               sprite.scale = current - this.growRate * delta;
               if(sprite.scale <= this.minScale) {
                  sprite.state = 2;
                  sprite.scale = this.minScale;
               }
            }

            // Spin is in degrees per delta unit. One correction per frame keeps the angle near the
            // ±360 range while spin * delta stays under 360.
            sprite.rotation = sprite.rotation + sprite.spin * delta;
            if(sprite.rotation > 360.0F) {
               sprite.rotation = sprite.rotation - 360.0F;
            }

            if(sprite.rotation < -360.0F) {
               sprite.rotation = sprite.rotation + 360.0F;
            }
         }
      }

      // The shared systems advance every frame in every stage state.
      this.particles.update(context);
      this.board.update(context);
      this.effects.update(context);
      this.timer.tick(context);
      switch(this.state) {
      case 0:
         Drawable[] all = this.sprites;
         length = all.length;

         // Any visible sprite not yet in state 3 keeps the stage growing; the hud still ticks once
         // on that path.
         for(int index = 0; index < length; ++index) {
            Drawable sprite = all[index];
            if(sprite.visible && sprite.state != 3) {
               this.hud.tick(context);
               return;
            }
         }

         // All visible sprites are full size, so the stage starts waiting for a hit, shows the hud
         // and stops the timer.
         this.state = 1;
         this.hud.show();
         this.timer.running = false;
      }

      this.hud.tick(context);
   }

   public final void enter() {
      super.enter();
      this.board.setListener(this);
      this.timer.attach(this);
   }

   public void exit() {
      this.hud.hide();
      this.timer.running = true;
      this.timer.paused = false;
      this.board.setListener(this);
      this.timer.attach(this);
      // Actors are deactivated and unbound, so a subclass must bind new ones before the next
      // grow-in reads sprite.actor.
      this.particles.clearAll();
      this.effects.releaseAll();
      if(this.sprites != null) {
         Drawable[] list = this.sprites;
         int length = list.length;

         for(int index = 0; index < length; ++index) {
            Actor actor = list[index].actor;
            if(actor != null) {
               actor.active = false;
            }

            list[index].actor = null;
         }
      }

   }

   public final void release() {
      if(this.sprites != null) {
         Drawable[] list = this.sprites;
         int length = list.length;

         for(int index = 0; index < length; ++index) {
            Drawable sprite = list[index];
            Actor actor = sprite.actor;
            if(actor != null) {
               actor.active = false;
            }

            sprite.actor = null;
         }
      }

      // Unlike exit, release also asks the board to drop dead actors and leaves the timer stopped.
      this.board.removeDead();
      this.timer.running = false;
      this.timer.paused = false;
   }

   public final void resetSprites() {
      Drawable[] list = this.sprites;
      int length = list.length;

      // Returns each sprite to minScale and sprite state 0 for a fresh grow-in; the stage state
      // and visibility stay as they are.
      for(int index = 0; index < length; ++index) {
         Drawable sprite = list[index];
         sprite.scale = this.minScale;
         sprite.state = 0;
      }

   }
}
