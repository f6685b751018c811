/*
 * Runs the main play round as a state machine. State 0 is live play with timed spawns and lives.
 * State 1 is a fountain burst after a tile is hit, 2 is a rising wave, 3 is a falling wave after
 * the board is cleared, and 4 draws the stage while the scene fades out. addPoint and onRemoved
 * react to actors and switch states, update advances the current state each frame, and draw
 * renders that state's layers. Missed droplets move between activeParticles and freeParticles
 * under one lock that draw, update, onRemoved and releaseParticles all take.
 */
package com.welveren.thanhlong;

import com.welveren.Droplet;
import com.welveren.Fountain;
import com.welveren.InputEvent;
import com.welveren.NumberSprite;
import com.welveren.Particle;
import com.welveren.Wave;
import com.game.scene.objects.Actor;
import java.util.Iterator;

public final class PlayScene extends Scene {
   private NumberSprite livesHud = null;
   private Particle activeParticles = null;
   private Particle freeParticles = null;
   /**
    * Starts at 3; each missed non-tile actor costs one, and reaching 0 ends live play.
    */
   private int lives = 3;
   private Fountain fountain = null;
   private int burstCount = 10;
   /**
    * Largest random radius step between two fountain points.
    */
   private float maxStep = 6.0F;
   private float speed = 200.0F;
   private float drag = 0.06F;
   private float gravity = 0.004F;
   private float spread = 60.0F;
   private float[] points = null;
   private Wave wave = null;
   private float burstTime = 12.0F;
   /**
    * Wave level change per delta unit, used for both the rise and the fall.
    */
   private float fadeRate = 0.1F;
   /**
    * Delta time gathered toward the next 40-unit spawn.
    */
   protected float spawnTimer = 0.0F;
   protected boolean easyMode = true;

   public PlayScene(GameContext context) {
      super(context, 81);
      this.livesHud = new NumberSprite(context.sheets.getSheet(130), -1.5F, 1);
      this.livesHud.setAnim(-1.0F, -1.0F);
      // The lives counter sits 5 and 10 units in from the point at half width and half height.
      this.livesHud.setPosition(Config.width / 2 - 5, Config.height / 2 - 10);
      // The point buffer is sized for burstCount and reused by every burst.
      this.points = Fountain.allocate(this.burstCount);
      this.fountain = new Fountain(this.points);
      this.fountain.spread = this.spread;
      this.fountain.gravity = this.gravity;
      this.fountain.drag = this.drag;
      this.fountain.speed = this.speed;
      this.wave = new Wave(Config.width, Config.height);
      this.activeParticles = new Particle(10);
      this.freeParticles = new Particle(10);
      this.lives = 3;
   }

   private void releaseParticles() {
      synchronized(this.activeParticles) {
         // Every active droplet goes back to the free pool with life 0, which leaves the active
         // list empty.
         Iterator iterator = this.activeParticles.iterator();

         while(iterator.hasNext()) {
            Droplet droplet = (Droplet)iterator.next();
            droplet.active = false;
            this.freeParticles.add(droplet);
            iterator.remove();
            droplet.life = 0.0F;
         }
      }
   }

   /**
    * A hit on a tile starts the burst. Any other actor goes to the base class.
    */
   public final void addPoint(Actor actor, SwipeInfo trigger) {
      int count = 0;
      if(actor.isTile()) {
         // The burst is centred on the hit tile; radius starts at 0, so the first point sits on
         // the tile.
         this.fountain.setPosition(actor.getX(), actor.getY());
         this.timer.running = true;
         this.timer.paused = true;
         float radius = 0.0F;

         for(int index = 0; index < this.burstCount; ++index) {
            float angle = this.random.nextFloat() * 360.0F;
            // Each step is up to maxStep (6), but 30% of the time it is redrawn up to 1.8, which
            // packs points closer. For example, steps 4 then 1 give radii 0, 4 and 5.
            float step = this.random.nextFloat() * this.maxStep;
            if(this.random.nextFloat() < 0.3F) {
               step = this.random.nextFloat() * this.maxStep * 0.3F;
            }

            // Fountain.addPoint returns the new count, which is carried into the next call.
            count = Fountain.addPoint(this.points, count, radius, angle);
            radius += step;
         }

         this.fountain.buffer = this.points;
         this.fountain.count = count;
         this.fountain.age = 0.0F;
         // Phase 1 starts here: update ages the fountain and draw shows it.
         this.board.resetStates();
         this.state = 1;
         this.context.post(42);
         this.context.sounds.playEffect(17);
         return;
      }

      super.addPoint(actor, trigger);
   }

   public final void draw(InputEvent event) {
      super.draw(event);
      this.livesHud.draw(event);
      synchronized(this.activeParticles) {
         int size = this.activeParticles.size();

         for(int index = 0; index < size; ++index) {
            Droplet droplet = (Droplet)this.activeParticles.get(index);
            droplet.draw(event);
            // A finished droplet is marked inactive here so the next phase-0 update moves it back
            // to the free pool.
            if(droplet.active && droplet.finished) {
               droplet.active = false;
            }
         }
      }

      // Extra layers by phase: the fountain in 1 and 2, the wave from 2 on, and the stage behind
      // the wave in 4 and 5.
      switch(this.state) {
      case 1:
         this.fountain.draw(event);
         return;
      case 2:
         this.fountain.draw(event);
         this.wave.draw(event);
         return;
      case 3:
         this.wave.draw(event);
         return;
      case 4:
         this.stage.draw(event);
         this.wave.draw(event);
         return;
      case 5:
         this.stage.draw(event);
         this.wave.draw(event);
         return;
      default:
      }
   }

   public final void pause() {
      super.pause();
      this.board.resetStates();
   }

   /**
    * A tile counts as a hit. Any other actor without customMatrix costs a life, and in
    * phase 0 it drops a droplet at its x.
    */
   public final void onRemoved(Actor actor) {
      if(actor.isTile()) {
         GameActivity.onHit();
         actor.mode = 0;
      } else if(!actor.customMatrix) {
         --this.lives;
         // Droplets mark misses only during live play; a miss in a later phase still costs a life.
         if(this.state == 0) {
            this.board.resetStates();
            this.context.sounds.playEffect(15);
            float x = actor.getX();
            synchronized(this.activeParticles) {
               Droplet droplet;
               // A pooled droplet is reused when one exists. A new one gets scale 0.5 and y =
               // -height/2 + 16, and a reused droplet keeps the y it already had.
               if(this.freeParticles.size() > 0) {
                  droplet = (Droplet)this.freeParticles.poll();
               } else {
                  droplet = null;
               }

               if(droplet == null) {
                  droplet = new Droplet(this.context.sheets);
                  droplet.scale = 0.5F;
                  droplet.y = -Config.height / 2 + 16;
               }

               droplet.x = x;
               droplet.finished = false;
               droplet.active = true;
               // Life 10 counts down in update; at 0 the droplet is flagged finished.
               droplet.life = 10.0F;
               this.activeParticles.add(droplet);
            }
         }

         // Lives clamp at 0 and the game jumps to phase 4 from any phase. The end sound plays only
         // if this happened during live play.
         if(this.lives <= 0) {
            this.wave.level = 0.0F;
            this.lives = 0;
            this.livesHud.setValue(0);
            if(this.state == 0) {
               this.context.sounds.playEffect(16);
            }

            this.state = 4;
         } else {
            this.livesHud.setValue(this.lives);
         }
      }

   }

   public final void update(GameContext context) {
      // The best-score display follows the current score as soon as it passes the stored best.
      this.updateScore();
      if(this.score > this.bestScore) {
         this.hudPanel.setBest(this.score);
      }

      switch(this.state) {
      case 0:
         this.hudPanel.setScoreValue(this.score);
         this.timer.tick(context);
         this.particles.update(context);
         this.spawner.advance(context);
         this.board.update(context);
         this.effects.update(context);
         this.hudPanel.advance(context);
         // Subtracting 40 keeps the overflow; e.g. 41.5 leaves 1.5 toward the next spawn.
         this.spawnTimer += context.getDelta();
         if(this.spawnTimer > 40.0F) {
            this.spawnTimer -= 40.0F;
            // 4 to 6 fruits, used only by the blast choice.
            int fruitCount = this.random.nextInt(3) + 4;
            switch(this.random.nextInt(4)) {
            case 0:
               this.spawner.spawnBlast(fruitCount);
               break;
            case 1:
               this.spawner.spawnBurst(this.random.nextInt(4) + 1);
               break;
            case 2:
               this.spawner.spawnPalette(this.random.nextInt(2) + 1);
               break;
            case 3:
               long elapsed = this.clock.elapsed();
               // Easy mode: until 30000 elapsed, a special comes only when fewer than 4 are
               // active; up to 60000 it always comes. After that easy mode ends, and the branch
               // below runs in the same pass.
               if(this.easyMode) {
                  if(elapsed > 60000L) {
                     this.easyMode = false;
                  } else if(elapsed > 30000L) {
                     this.spawner.spawnMixed(1);
                  } else if(this.board.getActiveCount() < 4) {
                     this.spawner.spawnMixed(1);
                  }
               }

               if(!this.easyMode) {
                  // The chance of a double special grows with elapsed time and caps at 0.7; e.g.
                  // it is 0.5 at 75000 and 0.7 from 105000 on.
                  if(this.random.nextFloat() < Math.min(0.7F, elapsed / 150000.0F)) {
                     this.spawner.spawnMixed(2);
                     if(this.board.getActiveCount() < 4) {
                        this.spawner.spawnMixed(1);
                     }
                     break;
                  }

                  // easyMode turns false only when elapsed exceeds 60000, so on that pass limit is
                  // at least 1. Below 120000 this gives one special; from 120000 on it gives 1 or
                  // 2.
                  int limit = Math.min(2, (int)(elapsed / 60000L));
                  this.spawner.spawnMixed(this.random.nextInt(limit) + 1);
               }
               break;
            default:
               break;
            }
         }

         synchronized(this.activeParticles) {
            Iterator iterator = this.activeParticles.iterator();

            while(iterator.hasNext()) {
               Droplet droplet = (Droplet)iterator.next();
               // Droplets that draw has deactivated return to the free pool.
               if(!droplet.active) {
                  this.freeParticles.add(droplet);
                  iterator.remove();
               }

               droplet.life -= context.getDelta();
               // Reaching 0 only flags the droplet finished; draw then deactivates it.
               if(droplet.life <= 0.0F) {
                  droplet.finished = true;
               }
            }
         }

         if(this.lives <= 0) {
            // Stage sprites restart their grow-in before phase 4 starts drawing the stage.
            this.stage.resetSprites();
            this.state = 4;
            this.timer.running = true;
         }
         break;
      case 1:
         // The burst lasts burstTime, 12 delta units.
         this.fountain.age += context.getDelta();
         if(this.fountain.age >= this.burstTime) {
            this.state = 2;
            this.wave.level = 0.0F;
         }
         break;
      case 2: {
         this.fountain.age += context.getDelta();
         // At fadeRate 0.1, the wave goes from 0 to 1 in 10 delta units.
         float level = this.wave.level + this.fadeRate * context.getDelta();
         if(level >= 1.0F) {
            this.wave.setLevel(1.0F);
            // Once the wave is full, play objects, the timer and the droplets are all cleared
            // before the wave recedes.
            this.board.clearAll();
            this.particles.clearAll();
            this.effects.releaseAll();
            this.timer.reset();
            this.releaseParticles();
            this.context.post(40);
            this.state = 3;
            break;
         }

         this.wave.setLevel(level);
         break;
      }
      case 3: {
         float level = this.wave.level - this.fadeRate * context.getDelta();
         this.wave.setLevel(level);
         // Falling from level 1 to below 0.3 takes about 7 delta units.
         if(level < 0.3) {
            this.stage.resetSprites();
            this.state = 4;
            this.timer.running = true;
         }
         break;
      }
      case 4: {
         // Phase 4 keeps the board, particles, effects and hud moving, but the spawner is no
         // longer advanced while the wave keeps falling.
         this.hudPanel.setScoreValue(this.score);
         this.timer.tick(context);
         this.particles.update(context);
         this.board.update(context);
         this.effects.update(context);
         this.hudPanel.advance(context);
         float level = this.wave.level - this.fadeRate * context.getDelta();
         this.wave.setLevel(level);
         this.fadeOut(context, 35);
         break;
      }
      default:
         break;
      }
   }

   public final void exit() {
      super.exit();
      // Lives, the counter and easy mode return to their starting values for the next round.
      this.lives = 3;
      this.livesHud.setValue(this.lives);
      this.easyMode = true;
   }

   public final void release() {
      // Board states are reset before the base release runs; particles, effects and droplets are
      // cleared after it.
      this.board.resetStates();
      super.release();
      this.particles.clearAll();
      this.effects.releaseAll();
      this.releaseParticles();
   }
}
