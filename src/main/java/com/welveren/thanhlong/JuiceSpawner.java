/*
 * Pools FadingSprites for juice splashes spawned where an actor is sliced. spawn takes a sprite
 * from freeSprites or builds one, randomises it and adds it to activeSprites. update and render
 * each copy the active list into their own array under its lock, then work on that copy outside
 * the lock. render marks finished sprites inactive, and the next update moves inactive ones back
 * to freeSprites.
 */
package com.welveren.thanhlong;

import com.game.scene.objects.Actor;
import com.game.scene.objects.FadingSprite;
import com.welveren.InputEvent;
import com.welveren.Particle;
import com.welveren.Scene;
import com.welveren.Sprite;

import java.util.Iterator;
import java.util.Random;

public final class JuiceSpawner extends Scene {
  private Particle activeSprites = null;
  private Particle freeSprites = null;
  private FadingSprite[] updatedSprites = null;
  private FadingSprite[] renderedSprites = null;
  private Random random = null;

  public JuiceSpawner(GameContext context) {
    super(context);
    activeSprites = new Particle(128);
    freeSprites = new Particle(128);
    updatedSprites = new FadingSprite[128];
    renderedSprites = new FadingSprite[128];
    random = new Random();
  }

  // Copies the active sprites into target under the lock and returns how many were copied.
  private int collectActive(FadingSprite[] target) {
    // Nulls the entries after the copied ones so no reference from an earlier, longer snapshot
    // remains; with no active sprites it returns 0 and leaves target untouched.
    synchronized (activeSprites) {
      int count = activeSprites.size();
      if (count > 0) {
        activeSprites.copyTo(target);
        int length = target.length;
        for (int i = count; i < length; i++) {
          target[i] = null;
        }

        return count;
      } else {
        return 0;
      }
    }
  }

  public final void clearAll() {
    synchronized (activeSprites) {
      Iterator iter = activeSprites.iterator();
      while (iter.hasNext()) {
        FadingSprite s = (FadingSprite) iter.next();
        iter.remove();
        s.active = false;
        freeSprites.add(s);
      }
    }
  }

  public final void spawn(Actor actor, SwipeInfo swipe) {
    int textureIndex = random.nextInt(3);
    // jitter lies in [-15, 15) and is added to the swipe angle below.
    float jitter = 30F * random.nextFloat() - 15F;
    synchronized (activeSprites) {
      FadingSprite s;
      if (freeSprites.size() > 0) {
        s = (FadingSprite) freeSprites.poll();
        s.setSheet(this.context.sheets.getSheet(actor.model.juiceSheets[textureIndex]));
      } else {
        s = new FadingSprite(this.context.sheets.getSheet(actor.model.juiceSheets[textureIndex]));
      }
      // The random factor lies in [0.925, 1.075), so a table scale of 2.0 becomes 1.85 to 2.15.
      s.scale = ScaleTable.lookup(actor.priority) * (1.0F + (0.15F * random.nextFloat() - 0.075F));
      // Every field is set again because a pooled sprite keeps the state from its last use.
      s.fadeMode = 0;
      s.finished = false;
      s.active = true;
      s.alpha = 1.0F;
      s.fadeSpeed = -0.02F;
      // The hold time lies in [60, 180).
      s.holdTimer = 60F * (1.0F + 2.0F * random.nextFloat());
      s.rotation = swipe.angle + jitter;
      s.setPosition(actor.getX(), actor.getY());

      activeSprites.add(s);
    }
  }

  public final void update(GameContext context) {
    int count = collectActive(updatedSprites);

    for (int i = 0; i < count; i++) {
      FadingSprite s = updatedSprites[i];
      if (!s.finished) s.advance(context);
    }

    synchronized (activeSprites) {
      Iterator iter = activeSprites.iterator();
      while (iter.hasNext()) {
        FadingSprite s = (FadingSprite) iter.next();
        if (!s.active) {
          iter.remove();

          freeSprites.add(s);
        }
      }
    }
  }

  public final void render(InputEvent event) {
    int count = collectActive(renderedSprites);

    for (int i = 0; i < count; i++) {
      Sprite s = renderedSprites[i];
      if (s.active) {
        s.draw(event);
        // A finished sprite is drawn one last time and then made inactive, so the next update
        // recycles it.
        if (s.finished) s.active = false;
      }
    }
  }
}
