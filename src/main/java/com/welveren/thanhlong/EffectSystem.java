/*
 * Runs three pooled kinds of short-lived visual: splash particles and frame-animated ribbons,
 * which spawnEffect always creates together at an actor, and markers from spawnMarker. Each kind
 * has an active list and a free list, both guarded by the active list's lock, so finished objects
 * are reused rather than rebuilt. update and render each copy an active list into their own array
 * while holding the lock, then work on the copy without it. update advances every kind, then moves
 * finished particles, finished ribbons and expired markers to their free lists. releaseAll does
 * the same for every object at once.
 */
package com.welveren.thanhlong;

import com.game.scene.objects.Actor;
import com.game.scene.objects.FrameSprite;
import com.welveren.InputEvent;
import com.welveren.Marker;
import com.welveren.Particle;
import com.welveren.Scene;
import com.welveren.SplashEffect;
import com.welveren.Sprite;

import java.util.Iterator;

public final class EffectSystem extends Scene {
   /**
    * Active and free lists of SplashEffect. freeParticles is only touched while activeParticles'
    * lock is held, and the same pairing holds for ribbons and markers.
    */
   private Particle activeParticles = null;
   private Particle freeParticles = null;
   /**
    * update and render have separate snapshot arrays, so a render that overlaps an update never
    * writes into the array update is walking.
    */
   private SplashEffect[] updatedParticles = null;
   private SplashEffect[] renderedParticles = null;
   private Particle activeRibbons = null;
   private Particle freeRibbons = null;
   private FrameSprite[] updatedRibbons = null;
   private FrameSprite[] renderedRibbons = null;
   /**
    * Markers get lists and arrays of 8, where particles and ribbons get 20.
    */
   private Particle activeMarkers = null;
   private Particle freeMarkers = null;
   private Marker[] updatedMarkers = null;
   private Marker[] renderedMarkers = null;
   private float[] ribbonSizes = null;
   private int[] ribbonIndices = null;
   private Sprite[] ribbonSprites;

   public EffectSystem(GameContext context) {
      super(context);
      this.activeParticles = new Particle(20);
      this.freeParticles = new Particle(20);
      this.updatedParticles = new SplashEffect[20];
      this.renderedParticles = new SplashEffect[20];
      this.activeRibbons = new Particle(20);
      this.freeRibbons = new Particle(20);
      this.updatedRibbons = new FrameSprite[20];
      this.renderedRibbons = new FrameSprite[20];
      this.activeMarkers = new Particle(8);
      this.freeMarkers = new Particle(8);
      this.updatedMarkers = new Marker[8];
      this.renderedMarkers = new Marker[8];
      // Each of the five ribbonIndices is 0 or 1, inside the two-entry ribbonSprites array.
      // ribbonSizes holds ten values, two for each index entry.
      this.ribbonIndices = new int[]{0, 0, 1, 1, 1};
      this.ribbonSizes = new float[]{1.0F, 1.0F, 1.5F, 1.5F, 3.5F, 3.5F, 3.0F, 3.0F, 1.5F, 1.5F};
      this.ribbonSprites = new Sprite[]{new Sprite(context.sheets.getSheet(100)), new Sprite(context.sheets.getSheet(99))};
   }

   // Copies the active ribbons into the array and clears the unused tail.
   private int copyActiveRibbons(FrameSprite[] target) {
      synchronized(this.activeRibbons) {
         int count = this.activeRibbons.size();
         // An empty list returns 0 and leaves the array as it was. Callers read only the first
         // count entries, so stale entries are never used.
         if (count > 0) {
            this.activeRibbons.copyTo(target);
            int length = target.length;

            // Nulling the tail drops references to objects that have left the active list since
            // the last copy.
            for(int index = count; index < length; ++index) {
               target[index] = null;
            }

            return count;
         } else {
            return 0;
         }
      }
   }

   // Copies the active particles into the array and clears the unused tail.
   private int copyActiveParticles(SplashEffect[] target) {
      synchronized(this.activeParticles) {
         int count = this.activeParticles.size();
         // Same copy-and-clear as copyActiveRibbons, for splash particles.
         if (count > 0) {
            this.activeParticles.copyTo(target);
            int length = target.length;

            for(int index = count; index < length; ++index) {
               target[index] = null;
            }

            return count;
         } else {
            return 0;
         }
      }
   }

   /**
    * Retires every active object at once. Particles and ribbons are flagged finished and hidden,
    * markers get lifetime 0, and each goes to its free list so later spawns reuse it. Each kind is
    * handled under its own lock, one after another.
    */
   public final void releaseAll() {
      Iterator iterator;
      synchronized(this.activeParticles) {
         iterator = this.activeParticles.iterator();

         while(iterator.hasNext()) {
            SplashEffect particle;
            (particle = (SplashEffect)iterator.next()).finished = true;
            particle.visible = false;
            iterator.remove();
            this.freeParticles.add(particle);
         }
      }

      synchronized(this.activeRibbons) {
         iterator = this.activeRibbons.iterator();

         while(iterator.hasNext()) {
            FrameSprite ribbon;
            (ribbon = (FrameSprite)iterator.next()).finished = true;
            ribbon.visible = false;
            iterator.remove();
            this.freeRibbons.add(ribbon);
         }
      }

      synchronized(this.activeMarkers) {
         iterator = this.activeMarkers.iterator();

         while(iterator.hasNext()) {
            Marker marker;
            (marker = (Marker)iterator.next()).lifetime = 0.0F;
            iterator.remove();
            this.freeMarkers.add(marker);
         }

      }
   }

   /**
    * Reuses a free marker when there is one, rebinding it to sheet number type; otherwise it
    * builds a new marker outside the lock. The lock is taken again to add it, so between the two
    * blocks the marker is in neither list. A lifetime of 0 or less gets it recycled on the next
    * update.
    */
   public final void spawnMarker(float x, float y, int type, float lifetime) {
      Marker marker;
      synchronized(this.activeMarkers) {
         marker = null;
         if (this.freeMarkers.size() > 0) {
            marker = (Marker)this.freeMarkers.poll();
            marker.setSheet(context.sheets.getSheet(type));
            marker.lifetime = lifetime;
         }
      }

      if (marker == null) {
         marker = new Marker(context.sheets.getSheet(type));
         marker.lifetime = lifetime;
      }

      marker.setPosition(x, y);
      synchronized(this.activeMarkers) {
         this.activeMarkers.add(marker);
      }
   }

   /**
    * Spawns one splash particle and one ribbon at the actor's current position, both styled by
    * swipe.style. Both restart at frame 0 with zero frameTime, so reused objects begin their
    * animation afresh.
    */
   public final void spawnEffect(Actor actor, SwipeInfo swipe) {
      SplashEffect particle;
      synchronized(this.activeParticles) {
         if (this.freeParticles.size() > 0) {
            particle = (SplashEffect)this.freeParticles.poll();
            // A reused particle is re-initialised with this actor's splashCells, just as a new
            // one is built with them.
            particle.init(Assets.mainTexture, actor.model.splashCells);
         } else {
            particle = new SplashEffect(Assets.mainTexture, actor.model.splashCells);
         }

         particle.scale = 1.5F;
         particle.index = 0;
         particle.frameTime = 0.0F;
         particle.frameRate = 0.55F;
         particle.finished = false;
         particle.visible = true;
         particle.style = swipe.style;
         particle.setPosition(actor.getX(), actor.getY());
         this.activeParticles.add(particle);
      }

      FrameSprite ribbon;
      // Ribbons need no re-init on reuse, because every ribbon is built from the same
      // ribbonSprites, indices and sizes arrays.
      synchronized(this.activeRibbons) {
         if (this.freeRibbons.size() > 0) {
            ribbon = (FrameSprite)this.freeRibbons.poll();
         } else {
            ribbon = null;
         }

         if (ribbon == null) {
            ribbon = new FrameSprite(this.ribbonSprites, this.ribbonIndices, this.ribbonSizes);
         }

         ribbon.index = 0;
         ribbon.frameTime = 0.0F;
         ribbon.frameRate = 0.5F;
         ribbon.finished = false;
         ribbon.visible = true;
         ribbon.style = swipe.style;
         ribbon.setPosition(actor.getX(), actor.getY());
         this.activeRibbons.add(ribbon);
      }
   }

   /**
    * Particles advance through their own update method, while ribbon animation is driven directly
    * in this method.
    */
   public final void update(GameContext context) {
      int count = this.copyActiveParticles(this.updatedParticles);

      for(int index = 0; index < count; ++index) {
         this.updatedParticles[index].update(context);
      }

      count = this.copyActiveRibbons(this.updatedRibbons);

      FrameSprite ribbon;
      for(int index = 0; index < count; ++index) {
         if (!(ribbon = this.updatedRibbons[index]).finished) {
            // frameTime grows by frameRate per unit of delta and is rounded to pick the frame.
            // With a frame count of 5, a frameTime of 4.6 rounds to 5, so the ribbon is marked
            // finished, hidden and held on frame 4.
            ribbon.frameTime += ribbon.frameRate * context.getDelta();
            int frame = Math.round(ribbon.frameTime);
            if (frame >= ribbon.getFrameCount()) {
               ribbon.finished = true;
               ribbon.visible = false;
               frame = ribbon.getFrameCount() - 1;
            }

            ribbon.index = frame;
         }
      }

      Particle markers = this.activeMarkers;
      count = Particle.snapshot(markers, this.updatedMarkers, markers);
      float delta = context.getDelta();

      Marker marker;
      for(int index = 0; index < count; ++index) {
         // Only positive lifetimes count down. A marker that reaches 0 or below stays where it is
         // and is recycled in the pass below.
         if ((marker = this.updatedMarkers[index]).lifetime > 0.0F) {
            marker.lifetime -= delta;
         }
      }

      // Recycling runs only after all updates, so an object that finished this frame was still
      // updated. Once it leaves the active list, render's next copy no longer includes it.
      synchronized(this.activeParticles) {
         Iterator particleIterator = this.activeParticles.iterator();

         while(particleIterator.hasNext()) {
            SplashEffect particle = (SplashEffect)particleIterator.next();
            if (particle.finished) {
               particleIterator.remove();
               this.freeParticles.add(particle);
            }
         }
      }

      synchronized(this.activeRibbons) {
         Iterator ribbonIterator = this.activeRibbons.iterator();

         while(ribbonIterator.hasNext()) {
            ribbon = (FrameSprite)ribbonIterator.next();
            if (ribbon.finished) {
               ribbonIterator.remove();
               this.freeRibbons.add(ribbon);
            }
         }
      }

      synchronized(this.activeMarkers) {
         Iterator markerIterator = this.activeMarkers.iterator();

         while(markerIterator.hasNext()) {
            marker = (Marker)markerIterator.next();
            if (marker.lifetime <= 0.0F) {
               markerIterator.remove();
               this.freeMarkers.add(marker);
            }
         }

      }
   }

   /**
    * Draws particles, then ribbons, then markers, each from a fresh copy of its active list placed
    * in render's own arrays.
    */
   public final void render(InputEvent event) {
      int count = this.copyActiveParticles(this.renderedParticles);

      int index;
      for(index = 0; index < count; ++index) {
         this.renderedParticles[index].draw(event);
      }

      count = this.copyActiveRibbons(this.renderedRibbons);

      for(index = 0; index < count; ++index) {
         this.renderedRibbons[index].draw(event);
      }

      Particle markers = this.activeMarkers;
      count = Particle.snapshot(markers, this.renderedMarkers, markers);

      for(index = 0; index < count; ++index) {
         this.renderedMarkers[index].draw(event);
      }

   }
}
