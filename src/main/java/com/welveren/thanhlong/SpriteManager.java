/*
 * Owns the moving game actors: it spawns them from pools chosen by type, moves and culls them in
 * each update, and draws them with depth and alpha testing. Pool access and the shared objectList
 * are guarded by objectList's lock. update and render each copy the list into their own array and
 * work on the copy. update deactivates actors that have left the screen and are still moving away,
 * reports each one to the RemovalListener, and then removeDead drops and releases them. clearAll
 * releases everything without notifying the listener.
 */
package com.welveren.thanhlong;

import com.game.scene.objects.Actor;
import com.welveren.InputEvent;
import com.welveren.MeshModel;
import com.welveren.Particle;
import com.welveren.Geometry;
import com.welveren.MatrixStack;
import com.welveren.Pool;
import com.welveren.Scene;

import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public final class SpriteManager extends Scene {
   private Particle objectList = null;
   public Pool objectPool = new ObjectPool(this);
   public Pool shardPool = new ShardPool(this);
   public Pool debrisPool = new DebrisPool(this);
   private Actor[] activeObjects = null;
   private Actor[] renderObjects = null;
   /**
    * These bounds are half the screen plus the margin of 80: with a width of 480, boundsX is 240 +
    * 80 = 320, and an odd width loses its half through integer division. Position culling uses
    * these values, while bounding-box culling uses halfViewW and halfViewH without the margin.
    */
   private float boundsX = 0.0F;
   private float boundsY = 0.0F;
   private float halfViewW = 0.0F;
   private float halfViewH = 0.0F;
   /**
    * Number of actors still active at the end of the last update, read by getActiveCount.
    */
   private int activeCount = 0;
   private float margin = 80.0F;
   private Random random = new Random();
   private RemovalListener listener = null;
   /**
    * Shared model handed to each RotatingActor that TilePool allocates; the constructor scales it
    * to 0.17.
    */
   MeshModel template = new MeshModel(Assets.mainTexture, Geometry.tileMesh);
   public Pool tilePool;
   private MatrixStack renderState;

   public SpriteManager(GameContext context) {
      super(context);
      this.template.prepare();
      this.template.scale = 0.17F;
      this.tilePool = new TilePool(this);
      this.objectList = new Particle(32);
      this.activeObjects = new Actor[32];
      this.renderObjects = new Actor[32];
      this.boundsX = Config.width / 2 + this.margin;
      this.boundsY = Config.height / 2 + this.margin;
      this.halfViewW = Config.width / 2;
      this.halfViewH = Config.height / 2;
      this.renderState = new MatrixStack();
   }

   /**
    * Copies objectList into target and returns its size. The tail is not cleared, so callers read
    * only the first count entries.
    */
   public final int takeObjects(Actor[] target) {
      synchronized(this.objectList) {
         int count = this.objectList.size();
         this.objectList.copyTo(target);
         return count;
      }
   }

   public final Actor spawnByType(int type) {
      Actor actor;
      synchronized(this.objectList) {
         // Types 4 and 7 use shardPool and type 5 uses debrisPool. Type 10 takes tilePool even
         // though its case follows default, because Java matches case labels regardless of their
         // order.
         switch(type) {
         case 4:
         case 7:
            actor = (Actor)this.shardPool.obtain();
            break;
         case 5:
            actor = (Actor)this.debrisPool.obtain();
            break;
         default:
            actor = (Actor)this.objectPool.obtain();
            break;
         case 10:
            actor = (Actor)this.tilePool.obtain();
         }
      }

      actor.priority = type;
      actor.model = Models.library.forType(type);
      // Each axis component is drawn from [0.1, 1.0) and the vector is then normalised. For
      // example, (0.5, 0.5, 0.5) has length about 0.866 and becomes about (0.577, 0.577, 0.577).
      double axisX = 0.9D * this.random.nextDouble() + 0.1D;
      double axisY = 0.9D * this.random.nextDouble() + 0.1D;
      double axisZ = 0.9D * this.random.nextDouble() + 0.1D;
      // type is reused to hold a random int whose remainder by 3 picks one axis component to
      // negate. Integer.MIN_VALUE stays negative after negation, so its remainder is -2 and no
      // component is flipped.
      if ((type = this.random.nextInt()) < 0) {
         type = -type;
      }

      double length = Math.sqrt(Math.pow(axisX, 2.0D) + Math.pow(axisY, 2.0D) + Math.pow(axisZ, 2.0D));
      actor.spin = 7.0F;
      actor.angle = 90.0F * this.random.nextFloat();
      actor.rotationAxis.set(axisX / length, axisY / length, axisZ / length);
      switch(type % 3) {
      case 0:
         actor.rotationAxis.x = -actor.rotationAxis.x;
         break;
      case 1:
         actor.rotationAxis.y = -actor.rotationAxis.y;
         break;
      case 2:
         actor.rotationAxis.z = -actor.rotationAxis.z;
      }

      actor.moving = true;
      synchronized(this.objectList) {
         this.objectList.add(actor);
         return actor;
      }
   }

   /**
    * Builds an actor from a spawn description. isTile alone selects tilePool; otherwise state.type
    * picks the pool as in spawnByType. Tiles also take their mode from GameActivity.getTileMode.
    */
   public final Actor spawnFromEvent(SpriteState state) {
      Actor actor;
      synchronized(this.objectList) {
         if (state.isTile) {
            actor = (Actor)this.tilePool.obtain();
         } else {
            switch(state.type) {
            case 4:
            case 7:
               actor = (Actor)this.shardPool.obtain();
               break;
            case 5:
               actor = (Actor)this.debrisPool.obtain();
               break;
            default:
               actor = (Actor)this.objectPool.obtain();
            }
         }
      }

      actor.priority = state.type;
      actor.setX(state.startX);
      actor.setY(state.startY);
      actor.moveTo(state.velocityX, state.velocityY, state.gravity);
      actor.model = Models.library.forType(state.type);
      if (state.isTile) {
         actor.mode = GameActivity.getTileMode();
      }

      actor.spin = 12.0F;
      actor.angle = 90.0F * this.random.nextFloat();
      actor.rotationAxis.set(state.spinAxis[0], state.spinAxis[1], state.spinAxis[2]);
      synchronized(this.objectList) {
         this.objectList.add(actor);
         return actor;
      }
   }

   /**
    * Drops each inactive actor from objectList and calls release on it. update calls this only
    * after notifying the listener, so the listener still sees each removed actor.
    */
   public final void removeDead() {
      synchronized(this.objectList) {
         Iterator iterator = this.objectList.iterator();

         while(iterator.hasNext()) {
            Actor actor;
            if (!(actor = (Actor)iterator.next()).active) {
               iterator.remove();
               actor.release();
            }
         }

      }
   }

   public final void setListener(RemovalListener listener) {
      this.listener = listener;
   }

   /**
    * Actors that are already inactive when copied are skipped, neither counted nor reported, and
    * removeDead then clears them out.
    */
   public final void update(GameContext context) {
      int count = this.takeObjects(this.activeObjects);
      int alive = 0;
      Actor[] actors = this.activeObjects;

      for(int index = 0; index < count; ++index) {
         Actor actor;
         if ((actor = actors[index]).active) {
            actor.update(context.getDelta());
            if (actor.active) {
               // The front half sits at (x + offsetX, y + offsetY) and the back half at (x -
               // offsetX, y - offsetY). A half past boundsX, or below -boundsY, is hidden, and
               // counts as gone only if its velocity (the actor's plus or minus splitVelocity)
               // carries it further out. Above boundsY a half is hidden but never gone.
               if (actor.customMatrix) {
                  // Each half of a split actor is checked on its own; the actor is dropped once both halves have left the screen.
                  float x = actor.getX();
                  float y = actor.getY();
                  float offsetX = actor.offsetX;
                  float offsetY = actor.offsetY;
                  boolean frontGone = false;
                  boolean frontInside = true;
                  if (x + offsetX > this.boundsX) {
                     // With boundsX at 320, a front half at 330 whose getVelocityX +
                     // splitVelocityX is 50 is gone; at -50 it is only hidden.
                     frontGone = actor.getVelocityX() + actor.splitVelocityX > 0.0F;
                     frontInside = false;
                  } else if (x + offsetX < -this.boundsX) {
                     frontGone = actor.getVelocityX() + actor.splitVelocityX < 0.0F;
                     frontInside = false;
                  }

                  if (frontInside) {
                     if (y + offsetY > this.boundsY) {
                        frontInside = false;
                     } else if (y + offsetY < -this.boundsY) {
                        frontGone = actor.getVelocityY() + actor.splitVelocityY < 0.0F;
                        frontInside = false;
                     }
                  }

                  actor.drawFront = frontInside;
                  boolean backGone = false;
                  boolean backInside = true;
                  if (x - offsetX > this.boundsX) {
                     backGone = actor.getVelocityX() - actor.splitVelocityX > 0.0F;
                     backInside = false;
                  } else if (x - offsetX < -this.boundsX) {
                     backGone = actor.getVelocityX() - actor.splitVelocityX < 0.0F;
                     backInside = false;
                  }

                  if (backInside) {
                     if (y - offsetY > this.boundsY) {
                        backInside = false;
                     } else if (y - offsetY < -this.boundsY) {
                        backInside = false;
                        if (!backGone) {
                           backGone = actor.getVelocityY() - actor.splitVelocityY < 0.0F;
                        }
                     }
                  }

                  actor.drawBack = backInside;
                  if (frontGone && backGone) {
                     actor.active = false;
                  }
               } else {
                  boundsCheck: {
                     // With up-to-date bounds, an actor whose box lies fully below, fully right of
                     // or fully left of the half view is removed if it is moving further out. In
                     // each of these cases the position checks below are skipped, and visible is
                     // left unchanged if the actor stays.
                     if (!actor.bounds.dirty) {
                        if (actor.bounds.maxY < -this.halfViewH) {
                           if (actor.getVelocityY() < 0.0F) {
                              actor.visible = false;
                              actor.active = false;
                           }
                           break boundsCheck;
                        }

                        if (actor.bounds.minX > this.halfViewW) {
                           if (actor.getVelocityX() > 0.0F) {
                              actor.visible = false;
                              actor.active = false;
                           }
                           break boundsCheck;
                        }

                        if (actor.bounds.maxX < -this.halfViewW) {
                           if (actor.getVelocityX() < 0.0F) {
                              actor.visible = false;
                              actor.active = false;
                           }
                           break boundsCheck;
                        }
                     }

                     // Otherwise the actor's centre is tested against the margin bounds. Past a
                     // side or below the bottom, it is hidden, and removed if moving outward;
                     // above the top it is hidden but kept whatever its velocity.
                     float position = actor.getX();
                     if (position > this.boundsX) {
                        actor.visible = false;
                        if (actor.getVelocityX() > 0.0F) {
                           actor.active = false;
                        }
                     } else if (position < -this.boundsX) {
                        actor.visible = false;
                        if (actor.getVelocityX() < 0.0F) {
                           actor.active = false;
                        }
                     } else {
                        position = actor.getY();
                        if (position < -this.boundsY) {
                           actor.visible = false;
                           if (actor.getVelocityY() < 0.0F) {
                              actor.active = false;
                           }
                        } else if (position > this.boundsY) {
                           actor.visible = false;
                        } else {
                           actor.visible = true;
                        }
                     }
                  }
               }
            }

            // listener is called with no null check, so setListener must be called before any
            // update in which an actor goes inactive.
            if (!actor.active) {
               this.listener.onRemoved(actor);
            } else {
               ++alive;
            }
         }
      }

      this.removeDead();
      this.activeCount = alive;
   }

   /**
    * Depth testing with GL_LESS, and alpha testing that discards fragments with alpha of 0.1 or
    * below, are enabled only around the actor draws and disabled afterwards.
    */
   public final void render(InputEvent event) {
      int count = this.takeObjects(this.renderObjects);
      GL10 gl = event.gl;
      gl.glEnable(GL10.GL_DEPTH_TEST);
      gl.glDepthFunc(GL10.GL_LESS);
      gl.glEnable(GL10.GL_ALPHA_TEST);
      gl.glAlphaFunc(GL10.GL_GREATER, 0.1F);

      for(int index = 0; index < count; ++index) {
         Actor actor;
         if ((actor = this.renderObjects[index]).active) {
            // Before each active actor is drawn, glTranslatef multiplies a z shift of 100 into the
            // current GL matrix.
            event.gl.glTranslatef(0.0F, 0.0F, 100.0F);
            actor.draw(event, this.renderState);
         }
      }

      gl.glDisable(GL10.GL_ALPHA_TEST);
      gl.glDisable(GL10.GL_DEPTH_TEST);
   }

   public final int getActiveCount() {
      return this.activeCount;
   }

   /**
    * Sets every actor's mode to 0 and calls GameActivity.onTileReset once for each actor in the
    * list, whether it is a tile or not.
    */
   public final void resetStates() {
      synchronized(this.objectList) {
         Iterator iterator = this.objectList.iterator();

         while(iterator.hasNext()) {
            Actor actor = (Actor)iterator.next();
            GameActivity.onTileReset();
            actor.mode = 0;
         }

      }
   }

   /**
    * Deactivates, removes and releases every actor without calling the listener.
    */
   public final void clearAll() {
      synchronized(this.objectList) {
         Iterator iterator = this.objectList.iterator();

         while(iterator.hasNext()) {
            Actor actor;
            (actor = (Actor)iterator.next()).active = false;
            iterator.remove();
            actor.release();
         }

      }
   }
}
