package com.welveren.thanhlong;

public final class SpriteState {
  public float velocityX = 0.0F;
  public float velocityY = 0.0F;
  public float startX = 0.0F;
  public float startY = 0.0F;
  public float gravity = 0.0F;
  public int type = 0;
  public int peakIndex = 0;
  public float[] spinAxis = null;
  public boolean isTile = false;
  public boolean enabled = true;
  public float delay = 0.0F;
  public float speed = 0.0F;

  public SpriteState() {
    // Always holds three components, so callers can write them without a null check.
    spinAxis = new float[3];
  }
}
