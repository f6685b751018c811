package com.welveren.thanhlong;

public final class PointData {
  final FireworkSpawner owner;
  protected float minX;
  protected float minY;
  protected float maxX;
  protected float maxY;
  protected float originX;
  protected float originY;

  public PointData(FireworkSpawner spawner, float x, float y) {
    owner = spawner;
    // The bounds start at zero; only the origin takes the given point.
    maxY = maxX = minY = minX = 0.0F;
    originY = originX = 0.0F;
    originX = x;
    originY = y;
  }
}
