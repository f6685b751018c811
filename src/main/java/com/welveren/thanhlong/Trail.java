/*
 * Base swipe handler that counts a trail's points and times how long its newest point has waited,
 * leaving onAddSegment and onSegmentEnd as empty hooks for subclasses. addPoint records a point
 * and its position, and onUpdate ages the newest point. trimTrail ends the trail when it is full
 * or when the newest point is older than 3.0 units of delta, and reports the end only for two or
 * more points. accepts returns false and onRemoved does nothing.
 */
package com.welveren.thanhlong;

import com.game.scene.objects.Actor;

public class Trail implements SliceHandler, RemovalListener {
   public static final Trail INSTANCE = new Trail();
   protected float lastX = 0.0F;
   protected float lastY = 0.0F;
   protected float[] segmentTimers = null;
   protected int segmentCount = 0;
   protected int maxSegments = 64;

   public Trail() {
      this.segmentTimers = new float[this.maxSegments];
   }

   protected void trimTrail(int count) {
      if (count > 1) {
         this.onSegmentEnd(count, this.lastX, this.lastY);
      }

      this.segmentCount = 0;
      this.segmentTimers[0] = 0.0F;
   }

   protected void onAddSegment(Actor actor, SwipeInfo swipe) {
   }

   protected void onSegmentEnd(int count, float x, float y) {
   }

   @Override
   public boolean accepts(Actor actor) {
      return false;
   }

   @Override
   public void onRemoved(Actor actor) {
   }

   @Override
   public void addPoint(Actor actor, SwipeInfo swipe) {
      this.onAddSegment(actor, swipe);
      this.lastX = actor.getX();
      this.lastY = actor.getY();
      // Trimming before the store keeps segmentCount below 64, so the write below stays inside
      // segmentTimers; the 65th point starts a new trail at index 0.
      if (this.segmentCount >= this.maxSegments) {
         this.trimTrail(this.segmentCount);
      }

      this.segmentTimers[this.segmentCount] = 0.0F;
      ++this.segmentCount;
   }

   @Override
   public void onUpdate(GameContext context) {
      try {
         if (this.segmentCount <= 0) {
            return;
         }

         this.segmentTimers[this.segmentCount - 1] += context.getDelta();
         if (this.segmentTimers[this.segmentCount - 1] > 3.0F) {
            this.trimTrail(this.segmentCount);
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   public final void reset() {
      this.segmentCount = 0;
      this.segmentTimers[0] = 0.0F;
   }
}
