/*
 * Capsule-like collider. updateBody turns a point maxSize along x by the actor's angle. From that
 * point's distance it uses either one enlarged circle at the center, or a box of half-length dist
 * with a circle at each end. collide tests whichever set updateBody chose, placed at (x, y), and
 * in the split case rotated by bounds.angle. updateBody must therefore run first, since collide
 * reads singleShape, the shapes and the angle.
 */
package com.game.scene.objects;

import android.util.FloatMath;

import com.welveren.Geometry;
import com.welveren.MatrixStack;
import com.welveren.Vector3;
import com.welveren.thanhlong.Body;

import org.jbox2d.collision.Collision;
import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Transform;

// Like BoxCollider, but with three shapes: a box with circles at the ends.
public final class SplitBoxCollider extends Actor {
  public PolygonShape spanShape = new PolygonShape();
  public CircleShape nearShape = new CircleShape();
  public CircleShape farShape = new CircleShape();
  boolean singleShape = false;
  private float sizeFactor = 1.25f;

  @Override
  public void updateBody(MatrixStack matrixStack, Vector3 frontVector, Vector3 backVector)
  {
    singleShape = false;
    matrixStack.reset();
    matrixStack.rotate(angle, rotationAxis);

    frontVector.set(model.maxSize, 0, 0);

    matrixStack.transformPoint(frontVector, backVector);
    float dist = FloatMath.sqrt((float) (backVector.x * backVector.x + backVector.y * backVector.y));
    // Below distance 7 the piece is a single circle of radius baseSize * 1.25, which is 5 for
    // baseSize 4. This branch writes neither bounds nor bounds.dirty.
    if (dist < 7.0f) {
      nearShape.m_p.set(0.0f, 0.0f);
      nearShape.setRadius(model.baseSize * sizeFactor);
      singleShape = true;
    } else {
      nearShape.setRadius(model.baseSize);
      // The end circles sit at plus and minus dist on the box's local x axis, so they cap its two
      // ends.
      nearShape.m_p.set(dist, 0.0f);

      farShape.setRadius(model.baseSize);
      farShape.m_p.set(-dist, 0.0f);

      float angle = Geometry.angleOf(dist, (float) backVector.x, (float) backVector.y);

      spanShape.setAsBox(dist, model.baseSize);

      bounds.angle = angle;
      bounds.minX = (float) (-Math.abs(backVector.x) - model.baseSize);
      bounds.maxX = -bounds.minX + x;
      bounds.minX += x;
      bounds.maxY = (float) (Math.abs(backVector.y) + model.baseSize);
      bounds.minY = -bounds.maxY + y;
      bounds.maxY += y;

      bounds.dirty = false;
    }
  }

  @Override
  public boolean collide(Collision tester, Transform xf1, Body fb, Transform xf2) {
    boolean test = false;

    if (singleShape) {
      xf1.setIdentity();
      xf1.p.set(x, y);

      xf2.setIdentity();
      test = tester.testOverlap(nearShape, 0, fb.shape, 0, xf1, xf2);
    } else {
      xf1.setIdentity();
      xf1.q.set(bounds.angle);
      xf1.p.set(x, y);

      xf2.setIdentity();
      // The || short-circuits, so the first overlapping shape ends the test.
      test = tester.testOverlap(nearShape, 0, fb.shape, 0, xf1, xf2) ||
          tester.testOverlap(farShape, 0, fb.shape, 0, xf1, xf2) ||
          tester.testOverlap(spanShape, 0, fb.shape, 0, xf1, xf2);
    }
    return test;
  }
}
