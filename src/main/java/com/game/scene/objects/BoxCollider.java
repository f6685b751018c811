/*
 * A collision actor shaped as a box turned by the actor's angle. updateBody rotates a point
 * maxSize along x, sizes the box from that point's distance, and keeps the angle and an enclosing
 * extent in bounds. collide places the box at (x, y) with that angle, so updateBody must run
 * before it.
 */
package com.game.scene.objects;

import android.util.FloatMath;

import com.welveren.Geometry;
import com.welveren.MatrixStack;
import com.welveren.Vector3;
import com.welveren.thanhlong.Body;

import org.jbox2d.collision.Collision;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Transform;

public final class BoxCollider extends Actor
{
  public PolygonShape shape = new PolygonShape();

  public BoxCollider()
  {
  }

  @Override
  public void updateBody(MatrixStack stack, Vector3 frontVector, Vector3 backVector)
  {
    stack.reset();
    stack.rotate(angle, rotationAxis);

    float halfH = model.baseSize;

    frontVector.set(model.maxSize, 0, 0);

    stack.transformPoint(frontVector, backVector);
    float dist = FloatMath.sqrt((float) (backVector.x * backVector.x + backVector.y * backVector.y));
    float angle = Geometry.angleOf(dist, (float) backVector.x, (float) backVector.y);
    // The half-length never drops below baseSize: for baseSize 3 and dist 2 the box gets
    // half-extents 3 by 3.
    if (dist < halfH) {
      shape.setAsBox(halfH, halfH);
    } else {
      shape.setAsBox(dist, halfH);
    }

    bounds.angle = angle;
    // The half-width is the rotated point's |x| plus baseSize, made absolute by adding x; the same
    // is done for y with |y|.
    bounds.minX = (float) (-Math.abs(backVector.x) - halfH);
    bounds.maxX = -bounds.minX + x;
    bounds.minX += x;
    bounds.maxY = (float) (Math.abs(backVector.y) + halfH);
    bounds.minY = -bounds.maxY + y;
    bounds.maxY += y;

    bounds.dirty = false;
  }

  @Override
  public boolean collide(Collision tester, Transform xf1, Body fb, Transform xf2)
  {
    xf1.setIdentity();
    xf1.q.set(bounds.angle);
    xf1.p.set(x, y);

    xf2.setIdentity();

    return tester.testOverlap(shape, 0, fb.shape, 0, xf1, xf2);
  }
}
