package com.game.scene.objects;

import android.util.FloatMath;

import com.welveren.Geometry;
import com.welveren.MatrixStack;
import com.welveren.Vector3;
import com.welveren.thanhlong.Body;

public final class BoxCollider extends Actor
{
  public org.b.a.b.d shape = new org.b.a.b.d(40.0f, 40.0f);

  public BoxCollider()
  {
  }

  @Override
  public void updateBody(MatrixStack stack, Vector3 frontVector, Vector3 backVector)
  {
    stack.reset();
    stack.rotate(angle, rotationAxis);

    float halfH = model.baseSize;
    // halfW is twice halfH, e.g. baseSize 5 gives 10.
    float halfW = halfH * 2;

    frontVector.set(model.maxSize, 0, 0);

    stack.transformPoint(frontVector, backVector);
    float dist = FloatMath.sqrt((float) (backVector.x * backVector.x + backVector.y * backVector.y));
    float angle = Geometry.angleOf(dist, (float) backVector.x, (float) backVector.y);
    // If the turned end point lies closer than halfH, the box stays square. Otherwise it is long
    // enough to reach both ends, at 2 * dist.
    if (dist < halfH) {
      shape.a(halfW, halfW);
    } else {
      shape.a(dist * 2, halfW);
    }
    shape.d();

    bounds.angle = angle;
    // Axis-aligned extents around (x, y). For backVector (3, -4), halfH 1 and x 10, minX is 6 and
    // maxX is 14.
    bounds.minX = (float) (-Math.abs(backVector.x) - halfH);
    bounds.maxX = -bounds.minX + x;
    bounds.minX += x;
    bounds.maxY = (float) (Math.abs(backVector.y) + halfH);
    bounds.minY = -bounds.maxY + y;
    bounds.maxY += y;

    bounds.dirty = false;
  }

  @Override
  public boolean collide(org.b.a.b.b tester, org.b.a.b.f xf1, Body fb, org.b.a.b.f xf2)
  {
    xf1.a();
    // Uses the angle stored by updateBody, so updateBody must run before collide.
    xf1.a(bounds.angle);
    xf1.a(x, y);

    xf2.a();

    return tester.a(shape, xf1, fb.shape, xf2);
  }
}
