package com.game.scene.objects;

import android.util.FloatMath;

import com.welveren.Geometry;
import com.welveren.MatrixStack;
import com.welveren.Vector3;
import com.welveren.thanhlong.Body;

// Like BoxCollider, but with three shapes: a box with circles at the ends.
public final class SplitBoxCollider extends Actor {
  public org.b.a.b.d spanShape = new org.b.a.b.d(40.0f, 40.0f);
  public org.b.a.b.a nearShape = new org.b.a.b.a((byte) 0);
  public org.b.a.b.a farShape = new org.b.a.b.a((byte) 0);
  boolean singleShape = false;
  private float sizeFactor = 1.25f;

  @Override
  public void updateBody(MatrixStack matrixStack, Vector3 frontVector, Vector3 backVector)
  {
    // This is cleared on every call so an earlier single-shape result does not linger.
    singleShape = false;
    matrixStack.reset();
    matrixStack.rotate(angle, rotationAxis);

    frontVector.set(model.maxSize, 0, 0);

    matrixStack.transformPoint(frontVector, backVector);
    float dist = FloatMath.sqrt((float) (backVector.x * backVector.x + backVector.y * backVector.y));
    // Under 7 units only nearShape is used, centered and sized baseSize * 1.25 (4 gives 5). This
    // branch leaves bounds and its dirty flag untouched.
    if (dist < 7.0f) {
      nearShape.a(0.0f, 0.0f);
      nearShape.a(model.baseSize * sizeFactor);
      singleShape = true;
    } else {
      nearShape.a(model.baseSize);
      // The end shapes sit at +dist and -dist on the local axis, and the span covers 2 * dist
      // between them.
      nearShape.a(dist, 0.0f);

      farShape.a(model.baseSize);
      farShape.a(-dist, 0.0f);

      float angle = Geometry.angleOf(dist, (float) backVector.x, (float) backVector.y);

      spanShape.a(dist * 2, model.baseSize * 2);
      spanShape.d();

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
  public boolean collide(org.b.a.b.b tester, org.b.a.b.f xf1, Body fb, org.b.a.b.f xf2) {
    boolean test = false;

    if (singleShape) {
      // The single-shape test ignores bounds.angle, since its shape sits at the center.
      xf1.a();
      xf1.a(x, y);

      xf2.a();
      test = tester.a(nearShape, xf1, fb.shape, xf2);
    } else {
      xf1.a();
      xf1.a(bounds.angle);
      xf1.a(x, y);

      xf2.a();
      // The tests stop at the first hit.
      test = tester.a(nearShape, xf1, fb.shape, xf2) ||
          tester.a(farShape, xf1, fb.shape, xf2) ||
          tester.a(spanShape, xf1, fb.shape, xf2);
    }
    return test;
  }
}
