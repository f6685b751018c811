/*
 * Holds the extent, angle and dirty flag that the owning actor's updateBody writes for collision
 * checks.
 */
package com.game.scene.objects;

public final class Bounds {
  public float angle;
  final Actor owner;
  public float minX;
  public float minY;
  public float maxX;
  public float maxY;
  public volatile boolean dirty;

  public Bounds(Actor actor) {
    owner = actor;
    minX = 0;
    minY = 0;
    maxX = 0; 
    maxY = 0;
    dirty = true;
  }
}
