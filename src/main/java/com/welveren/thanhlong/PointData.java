/*
 * Holds an origin point for its owning FireworkSpawner, plus x window and y band bounds that all
 * start at zero.
 */
package com.welveren.thanhlong;

public final class PointData {
  final FireworkSpawner owner;
  protected float windowMinX;
  protected float windowMaxX;
  protected float bandMaxY;
  protected float bandMinY;
  protected float originX;
  protected float originY;

  public PointData(FireworkSpawner spawner, float x, float y) {
    owner = spawner;
    bandMinY = bandMaxY = windowMaxX = windowMinX = 0.0F;
    originY = originX = 0.0F;
    originX = x;
    originY = y;
  }
}
