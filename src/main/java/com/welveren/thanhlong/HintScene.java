/*
 * Adds three fading hints to a RunnerLevel. sprites[0] stays up until the first successful tap,
 * sprites[2] follows misses, and sprites[1] follows stoppedCount reaching 6. Only currentSprite is
 * drawn. Each hint goes through cooldownReady, which both tests and records a five-second window
 * for its slot. The static introPlayed and bonusPlayed flags are shared by all instances and never
 * cleared here, so those two hints show at most once while the class is loaded.
 */
package com.welveren.thanhlong;

import com.game.scene.objects.Actor;
import com.game.scene.objects.FadingSprite;
import com.welveren.InputEvent;
import com.welveren.SpriteSheet;

public final class HintScene extends RunnerLevel {
  private boolean idle = true;
  private int missCount = 0;
  private boolean firstMiss = true;
  private FadingSprite[] sprites;
  private long[] cooldownTimes;
  private boolean slicePending = true;
  private FadingSprite currentSprite;
  public static boolean introPlayed = false;
  public static boolean bonusPlayed = false;

  public HintScene(GameContext context) {
    super(context);
    SpriteSheet headerSheet = this.context.sheets.getSheet(114);
    float x = Config.width / 2 - headerSheet.width - 5.0F;
    float y = Config.height / 2 - headerSheet.height / 2.0F - 5.0F;
    sprites = new FadingSprite[3];
    sprites[0] = new FadingSprite(this.context.sheets, 125);
    sprites[0].setOffset(-95.0F, -63.0F);
    sprites[0].setPosition(x, y);
    x = 0.5F * Config.width - 5.0F;
    y = Config.height / 2 - headerSheet.height - 5.0F;
    sprites[1] = new FadingSprite(this.context.sheets, 126);
    sprites[1].setAnimOffset(-1.0F, -1.0F);
    sprites[1].setPosition(x, y);
    sprites[2] = new FadingSprite(this.context.sheets, 127);
    sprites[2].setAnimOffset(-1.0F, -0.9F);
    sprites[2].setPosition(x, y);
    // Starting at -5000 lets the first cooldownReady call on each slot succeed at any clock time
    // of 0 or more.
    cooldownTimes = new long[3];
    for (int i = 0; i < 3; i++) {
      cooldownTimes[i] = -5000L;
    }
    idle = true;
    currentSprite = sprites[0];
  }

  /**
   * Restarts a hint's fade cycle at full alpha with hold timer 35 and fade speed -0.08; calling it
   * every frame keeps the hint from fading.
   */
  public static void initSprite(FadingSprite sprite) {
    sprite.alpha = 1.0F;
    sprite.finished = false;
    sprite.fadeMode = 0;
    sprite.active = true;
    sprite.fadeSpeed = -0.08F;
    sprite.holdTimer = 35.0F;
  }

  // Each hint slot may fire at most once every five seconds.
  private boolean cooldownReady(int index) {
    // Returns true and records now only after 5000 has passed: with a slot fired at 0, a call at
    // 3000 gives -2000 < 0 and fails, while a call at 5000 succeeds.
    long now = clock.elapsed();
    if (now - 5000L < cooldownTimes[index]) {
      return false;
    } else {
      cooldownTimes[index] = now;
      return true;
    }
  }

  @Override
  public final void draw(InputEvent event) {
    super.draw(event);
    FadingSprite sprite = currentSprite;
    if (sprite != null && !sprite.finished) {
      sprite.draw(event);
    }
  }

  @Override
  public final void addPoint(Actor actor, SwipeInfo swipe) {
    if (consumeTap(actor)) {
      stoppedCount = 0;
      elapsedTimer = 0.0F;
      // Resetting phase to -1 makes the first blink frame differ from it, so the tick sound plays
      // as soon as the next stopped countdown starts.
      phase = -1;
      slicePending = true;
      sprites[1].finished = true;
      sprites[1].fadeMode = 2;
      if (idle) {
        idle = false;
      }
      addScore(actor.model.points);
      missCount = 0;
    } else {
      missCount++;
      if (boostActive) {
        applyBoost();
      } else {
        boostActive = true;
        resetBoost();
      }
      // Shows the miss hint on the very first miss, then on any miss once three have happened
      // since the last successful tap; missCount is not reset here, so later misses keep retrying,
      // limited by slot 2's cooldown.
      if ((missCount >= 3 || firstMiss) && cooldownReady(2)) {
        initSprite(sprites[2]);
        currentSprite = sprites[2];
      }
      firstMiss = false;
    }
    hudPanel.setScoreValue(score);
    particles.spawn(actor, swipe);
    effects.spawnEffect(actor, swipe);
    actor.gravity = -2.2F;
  }

  @Override
  public final void update(GameContext context) {
    updateScore();
    if (score > bestScore) {
      hudPanel.setBest(score);
    }
    switch (state) {
      case 0:
        hudPanel.setScoreValue(score);
        timer.tick(context);
        particles.update(context);
        spawner.advance(context);
        board.update(context);
        effects.update(context);
        hudPanel.advance(context);
        updateSpawning(context);
        updatePatterns();
        if (stoppedCount >= 6) {
          if (slicePending) {
            slicePending = false;
            if (cooldownReady(1) && !bonusPlayed) {
              bonusPlayed = true;
              initSprite(sprites[1]);
              currentSprite = sprites[1];
            }
          }
          elapsedTimer += context.getDelta();
          // About 45 delta units after stoppedCount reaches 6, the game switches to the ending
          // state.
          if (elapsedTimer > 45.0F) {
            state = 4;
            timer.running = true;
          }
          // Plays a tick sound each time the blink cycle restarts.
          int animFrame = (int) (elapsedTimer / 10.0F) & 1;
          if (phase != animFrame) {
            if (animFrame == 0) {
              this.context.sounds.playEffect(15);
            }
          }
          phase = animFrame;
        }
        break;
      case 4:
        hudPanel.setScoreValue(score);
        timer.tick(context);
        particles.update(context);
        board.update(context);
        effects.update(context);
        hudPanel.advance(context);
        fadeOut(context, 153);
        break;
    }
    // Hints advance in every state, so a fade begun before the switch to state 4 still completes.
    for (int i = 0; i < sprites.length; i++) {
      sprites[i].advance(context);
    }
    // While idle, sprites[0] is reset every frame, so it stays fully visible until the first
    // successful tap clears idle.
    if (idle) {
      initSprite(sprites[0]);
    }
  }

  @Override
  public final void exit() {
    super.exit();
    for (int i = 0; i < 3; i++) {
      cooldownTimes[i] = -5000L;
    }
    idle = true;
    missCount = 0;
    firstMiss = true;
    slicePending = true;
    // Once introPlayed is set, currentSprite becomes null and nothing is drawn until a miss or the
    // bonus hint assigns a sprite.
    if (!introPlayed) {
      if (cooldownReady(0) && !introPlayed) {
        introPlayed = true;
        initSprite(sprites[0]);
        currentSprite = sprites[0];
      }
    } else {
      currentSprite = null;
    }
  }
}
