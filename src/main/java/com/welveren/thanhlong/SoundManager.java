package com.welveren.thanhlong;

import android.app.Activity;
import android.content.Context;

import com.welveren.ManagerBase;

public class SoundManager extends com.welveren.SoundManager {
  private static volatile ManagerBase enabledInstance = null;

  private SoundManager(Context context) {
    // Sounds are loaded in this array order; keep the order stable if callers pick sounds by
    // position.
    load(
        context,
        new int[] {
          R.raw.slice_strawberry, R.raw.slice_pear, R.raw.slice_kiwifriut, R.raw.slice_apple,
          R.raw.slice_banana, R.raw.slice_watermelon, R.raw.slice_tomato, R.raw.wield_normal_middle,
          R.raw.wield_normal_high, R.raw.wield_reverse_middle, R.raw.wield_reverse_high, R.raw.shoot,
          R.raw.buring, R.raw.combo, R.raw.super_combo, R.raw.fruit_fallout, R.raw.gameover,
          R.raw.slice_bomb, R.raw.stageup
        });
  }

  public static ManagerBase getInstance(Activity activity, boolean soundOn) {
    ManagerBase ma;
    // With soundOn set, this class lazily builds its own instance under the class lock. Otherwise
    // the inherited getInstance is used.
    if (soundOn) {
      synchronized (SoundManager.class) {
        if (enabledInstance == null) if (enabledInstance == null) enabledInstance = new SoundManager(activity);
        ma = enabledInstance;
      }
    } else ma = getInstance();
    return ma;
  }

  public static void stopThread() {
    synchronized (SoundManager.class) {
      // release is called on the old instance before it is dropped. The next getInstance with
      // soundOn set then creates a fresh one.
      if (enabledInstance != null) enabledInstance.release();
      enabledInstance = null;
    }
  }
}
