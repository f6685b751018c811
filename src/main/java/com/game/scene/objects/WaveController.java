/*
 * Runs waves of six goals each. fillSlots loads a wave's row from waveTable into the cursor's
 * cells; for waves past the table it asks the screen to prepare the sequence. start and advance
 * send each goal's column to the screen. After the last goal, advance moves to the next wave,
 * refills the cells and restarts the gauge and stopwatch. tryFinish starts the screen's clear once
 * the gauge's time has passed. draw renders the gauge, base, indicator and wave number under the
 * controller's position.
 */
package com.game.scene.objects;

import com.welveren.InputEvent;
import com.welveren.LevelDisplay;
import com.welveren.NumberSprite;
import com.welveren.Sprite;
import com.welveren.SpriteSheet;
import com.welveren.Stopwatch;
import com.welveren.thanhlong.GameContext;
import com.welveren.thanhlong.GameScreen;
import com.welveren.thanhlong.Goal;
import com.welveren.thanhlong.TargetTable;
import com.welveren.thanhlong.TextureAtlas;

import javax.microedition.khronos.opengles.GL10;

public final class WaveController extends com.welveren.Actor
{
  private Stopwatch timer;
  private Gauge gauge;
  private Sprite base;
  private NumberSprite waveNumber;
  LevelDisplay indicator;
  private int wave;
  /**
   * levels has one more entry than thresholds, so stage may reach thresholds.length and still
   * index levels.
   */
  protected static final int[] thresholds = {1, 2, 3, 4, 5, 6, 7, 8, 9};
  protected static final int[] levels = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
  protected int stage = 0;
  private int[][] waveTable = {
  		{11, 11, 2, 2, 11, 11}, 
  		{12, 111, 3, 3, 22, 112}, 
  		{22, 12, 111, 112, 22, 111},
  		{3, 11, 12, 112, 111, 22},
  		{112, 112, 22, 111, 112, 4},
  		{4, 22, 111, 23, 111, 22},
  		{12, 13, 111, 23, 1111, 22},
  		{112, 112, 23, 1111, 22, 111},
  		{111, 1111, 122, 23, 22, 122},
  		{22, 23, 122, 1111, 1111, 23}
  		};
  
  /**
   * Each wave's gauge duration, read through sequence.gaugeDuration.
   */
  private float[] waveDurations = {45000, 45000, 45000, 45000, 45000, 45000, 45000, 45000, 45000, 45000};
  private FrameCursor sequence = new FrameCursor(this);
  private int[] slotIds;

  public int getIndex()
  {
    return sequence.cursor;
  }

  // Advances the stage to the first threshold above the current wave.
  public int getLevel()
  {
    int wave = this.wave;

    int level;
    int stage = this.stage;
    // Stage only moves forward until reset. For wave 4 at stage 0 the loop stops at i 4 (threshold
    // 5), so stage becomes 4 and the level is 4. Waves of 9 or more end at the last level, 9.
    if (stage < thresholds.length) {
      if (wave < thresholds[stage]) {
        level = levels[stage];
      } else {
        int max = thresholds.length;
        int i = stage + 1;
        for (; i < max; i++) {
          if (wave < thresholds[i])
            break;
        }
        this.stage = i;
        level = levels[i];
      }
    } else {
      level = levels[levels.length - 1];
    }
    return level;
  }

  public WaveController(GameContext ctx)
  {
    TextureAtlas atlas = ctx.sheets;
    slotIds = new int[5];

    gauge = new Gauge(atlas);
    // This duration is replaced by waveDurations[0] when start runs.
    gauge.start(60000);
    gauge.setPosition(gauge.getDrawnWidth() / 2.0f, 0);

    timer = new Stopwatch(ctx);

    float x = 4 + gauge.getDrawnWidth();
    SpriteSheet baseSheet = atlas.getSheet(149);
    float y = -(baseSheet.height / 2.0f) - 6.0f;

    // 149 - Base
    this.base = new Sprite(baseSheet);
    this.base.setAnimOffset(0, -0.5f);
    this.base.setPosition(x, y);

    // 156 - Wave number digits
    SpriteSheet digitSheet = atlas.getSheet(156);
    this.waveNumber = new NumberSprite(digitSheet, -2.0f, 8);
    this.waveNumber.blankDigit = 10;
    this.waveNumber.setAnim(0, -0.5f);
    this.waveNumber.setPosition(base.x + base.getDrawnWidth(), y);

    // 144 - Spawn display

    SpriteSheet sheet = atlas.getSheet(144);
    // The indicator is placed below the wave number, half the digit sheet's height plus 4 lower.
    y -= digitSheet.height / 2.0f + 4.0f;

    this.indicator = new LevelDisplay(sheet);
    indicator.setAnim(0, -1.0f);
    indicator.setPosition(x - 3.0f, y);
  }

  public int getWave()
  {
    return wave;
  }

  public void start(GameScreen screen)
  {
    indicator.setLevel(0);
    gauge.start(waveDurations[0]);
    gauge.hasElapsed(0);
    timer.restart();

    wave = 0;
    // fillSlots loads and rewinds the cells, so current below returns wave 0's first goal.
    fillSlots(screen, wave);

    Goal goal = this.sequence.current();
    screen.setColumn(this.slotIds, TargetTable.splitCounts(slotIds, goal.code), goal.code);
  }

  public void advance(GameScreen screen)
  {
    // hasNext is false on cell 5, so the call after the sixth goal ends the wave.
    if (this.sequence.hasNext()) {
      Goal goal = this.sequence.next();
      // next does not update the indicator, so it is set here.
      this.indicator.setLevel(this.sequence.cursor);
      screen.queueColumn(slotIds, TargetTable.splitCounts(slotIds, goal.code), goal.code);
    } else {
      wave++;
      // fillSlots rewinds the cursor, so current below returns the new wave's first goal.
      fillSlots(screen, wave);

      indicator.setLevel(0);

      // The display is one-based: wave 0 shows 1.
      waveNumber.setValue(wave + 1);

      // For table waves this is that wave's waveDurations entry. Past the table it is whatever
      // screen.prepareSequence left in the cursor.
      gauge.start(this.sequence.gaugeDuration);
      gauge.hasElapsed(0);
      timer.restart();

      Goal goal = this.sequence.current();
      screen.queueFrozenColumn(slotIds, TargetTable.splitCounts(slotIds, goal.code), sequence.startCell, sequence.duration, goal.code);
    }
  }

  public void tryFinish(GameScreen screen)
  {
    // hasElapsed also sets the bar's size, so calling this each frame animates the gauge.
    if (gauge.hasElapsed(timer.elapsed())) {
      screen.beginClear();
    }
  }

  public final void draw(InputEvent input)
  {
    GL10 gl = input.gl;

    gl.glPushMatrix();
    gl.glTranslatef(x, y, 0);
    this.gauge.draw(input);
    this.base.draw(input);
    this.indicator.draw(input);
    this.waveNumber.draw(input);
    gl.glPopMatrix();
  }

  public void reset()
  {
    wave = 0;
    this.sequence.rewind();

    indicator.setLevel(0);
    waveNumber.setValue(wave + 1);

    timer.restart();
    this.stage = 0;
  }

  /**
   * Restarts timing for the current wave and shows the bar at its base size, without changing the
   * wave or goal.
   */
  public void halt()
  {
    timer.restart();
    gauge.hasElapsed(0);
  }

  private void fillSlots(GameScreen screen, int wave)
  {
    // Rows cover waves 0 to 9. Later waves leave the cells to screen.prepareSequence.
    if (wave < this.waveTable.length) {
      int[] codes = this.waveTable[wave];
      Goal[] cells = this.sequence.cells;
      // Cells 0 to 4 come from the row's codes. Cell 5 is always TargetTable.table[4].
      for (int i = 0; i < 5; i++) {
        cells[i] = TargetTable.findByCode(codes[i]);
      }
        cells[5] = TargetTable.table[4];
      sequence.gaugeDuration = this.waveDurations[this.wave];
      sequence.startCell = 0;
    } else {
      screen.prepareSequence(sequence);
    }
    // Rewinding in both branches makes the next current read cell 0.
    sequence.rewind();
  }
}
