/*
 * Cursor over a wave's six goal cells. rewind sets it to 0, and next pre-increments, so hasNext is
 * false on cell 5. current also shows the cursor on the owner's indicator.
 */
package com.game.scene.objects;

import com.welveren.thanhlong.Goal;

public final class FrameCursor {
  public float gaugeDuration;
  public float duration;
  public int startCell;
  final WaveController owner;
  public Goal[] cells;
  int cursor;

  public FrameCursor(WaveController owner) {
    this.owner = owner;
    cells = new Goal[6];
  }

  public Goal current() {
    owner.indicator.setLevel(cursor);
    return cells[cursor];
  }

  public void rewind() {
    cursor = 0;
  }

  public boolean hasNext() {
    return cursor < cells.length - 1;
  }

  public Goal next() {
    return cells[++cursor];
  }
}
