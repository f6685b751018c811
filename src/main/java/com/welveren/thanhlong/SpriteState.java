package com.welveren.thanhlong;

public final class SpriteState {
  public float velocityX = 0.0F;
  public float velocityY = 0.0F;
  public float scaleX = 0.0F;
  public float scaleY = 0.0F;
  public float alpha = 0.0F;
  public int frameIndex = 0;
  public int frameCount = 0;
  public float[] colorRgb = null;
  public boolean visible = false;
  public boolean enabled = true;
  public float rotation = 0.0F;
  public float speed = 0.0F;

  public SpriteState() {
    // Always holds three colour components, so callers can write channels without a null check.
    colorRgb = new float[3];
  }
}
