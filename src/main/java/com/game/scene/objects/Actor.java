package com.game.scene.objects;

import com.welveren.InputEvent;
import com.welveren.Matrix4;
import com.welveren.MatrixStack;
import com.welveren.Movable;
import com.welveren.Vector3;
import com.welveren.thanhlong.Body;
import com.welveren.thanhlong.MeshData;
import com.welveren.thanhlong.ModelParams;

import org.jbox2d.collision.Collision;
import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Transform;

import javax.microedition.khronos.opengles.GL10;

/**
 * Drawn either as one frame turned by angle about rotationAxis, or, in custom-matrix mode, as two
 * frames at mirrored offsets.
 */
public class Actor extends Movable
{
  public Vector3 upVector;
  // Axis for the rotation by angle.
  public Vector3 rotationAxis;
  // Axis of the angleA rotation in custom-matrix mode.
  public Vector3 frontAxis;
  // Axis of the angleB rotation in custom-matrix mode.
  public Vector3 backAxis;

  public int priority;
  public ModelParams model;

  public float splitVelocityX;
  public float splitVelocityY;
  public float angle = 0;
  public float offsetX;
  public float offsetY;
  public float angleA = 1;
  public float angleB = 2;
  public float spin = 0;
  public float spinA = 0;
  public float spinB = 0;
  public float initialScale = 1;
  public float totalDistance = 0;
  public float gravity = 0.5f;
  public float delay = 0;
  public float time = 0;
  public Bounds bounds;
  public float scale = 1;
  public int index = 0;

  public float[] glMatrix = null;
  public double[] matrixValues = null;
  public boolean moving = false;
  public boolean animating = false;
  public boolean customMatrix = false; // If false then we'll use rotation vector and angle instead.
  public int count = 0;
  public int mode = 0;
  public boolean mirrored = false;
  public boolean active = true;
  public boolean visible = true;
  public boolean drawBack = true;
  public boolean drawFront = true;
  private final CircleShape circle = new CircleShape();

    @Override
  public final void reset()
    {
    mirrored = false;
    active = true;
    visible = true;
    drawBack = true;
    drawFront = true;
    customMatrix = false;
    // This is -1 here, while a new actor starts at 0.
    index = -1;
    time = 0;
    delay = 0;
    bounds.dirty = true;
    scale = 1.f;
    mode = 0;
        moving = false;
        animating = false;
    setX(0);
    setY(0);
    // The setters feed the moving step in update and the fields feed the offset animation, so both
    // are cleared.
    setVelocityX (0);
    setVelocityY (0);
    splitVelocityX = 0;
    splitVelocityY = 0;
    offsetX = 0;
        offsetY = 0;
    model = null;
    }

    protected static void drawFrame(int textureId, MeshData mesh, InputEvent input)
    {
    GL10 gl = input.gl;
    input.bindTexture(textureId);
    mesh.draw(gl);
  }

  /**
   * drawFront uses meshes[1] and drawBack uses meshes[0], so meshes needs at least two
   * entries.
   */
  private static void drawFront(ModelParams model, InputEvent input)
    {
    drawFrame(model.textureId, model.meshes[1], input);
    }

  private static void drawBack(ModelParams model, InputEvent input)
    {
    drawFrame(model.textureId, model.meshes[0], input);
    }

  public Actor()
    {
    upVector = new Vector3(0, 1, 0);
    rotationAxis = new Vector3(0, 1, 0);
    frontAxis = new Vector3(0, 0, 1);
    backAxis = new Vector3(0, 0, 1);
    matrixValues = new double[16];
    glMatrix = new float[16];
    bounds = new Bounds(this);
    mode = 0;
        scale = 1;
    }

    public void moveTo(float velocityX, float velocityY, float gravity)
    {
        setVelocityX(velocityX);
        setVelocityY(velocityY);
        this.gravity = gravity;
        moving = true;
    }

    public void updateBody(MatrixStack matrixStack, Vector3 frontVector, Vector3 backVector)
  {
    // A plain actor is a circle of radius baseSize about its position.
    circle.setRadius(model.baseSize);
    bounds.minX = x - model.baseSize;
    bounds.maxX = x + model.baseSize;
    bounds.minY = y - model.baseSize;
    bounds.maxY = y + model.baseSize;
    bounds.dirty = false;
  }

    public boolean collide(Collision tester, Transform xf1, Body fb, Transform xf2)
    {
        xf1.setIdentity();
        xf1.p.set(x, y);
        xf2.setIdentity();
        return tester.testOverlap(circle, 0, fb.shape, 0, xf1, xf2);
    }

    public void draw(InputEvent input, MatrixStack stack)
    {
    GL10 gl = input.gl;
      // model must be non-null whenever visible is true.
      if (visible && !model.hidden) {
        if (customMatrix) {
          // Draw the two frames using their relative offsets.
          float dx = offsetX;
          float dy = offsetY;

          // We position ourselves at our own position (x, y), then
          // combine our rotation, drawing the two different frames
          // at their offsets to the center.

          stack.reset();
              // The stack is reset, then its top takes matrixValues in row order (index 4 is m10).
              // Both passes below rotate on top of it.
              Matrix4 matrix = stack.top();
              double[] matrixValues = this.matrixValues;
              matrix.m00 = matrixValues[0];
              matrix.m01 = matrixValues[1];
              matrix.m02 = matrixValues[2];
              matrix.m03 = matrixValues[3];
              matrix.m10 = matrixValues[4];
              matrix.m11 = matrixValues[5];
              matrix.m12 = matrixValues[6];
              matrix.m13 = matrixValues[7];
              matrix.m20 = matrixValues[8];
              matrix.m21 = matrixValues[9];
              matrix.m22 = matrixValues[10];
              matrix.m23 = matrixValues[11];
              matrix.m30 = matrixValues[12];
              matrix.m31 = matrixValues[13];
              matrix.m32 = matrixValues[14];
              matrix.m33 = matrixValues[15];

          ModelParams model = this.model;
          gl.glPushMatrix();
          // We position ourselves at our own position (x, y).
              gl.glTranslatef(getX(), getY(), getZ());

              final float scale = this.model.scale * this.scale;
              // Offsets use the actor's scale only, not the model's, e.g. offset 3 at scale 2
              // becomes 6.
              dx *= this.scale;
              dy *= this.scale;

          // This pass sits at +offset, turns by angleB about backAxis, and draws meshes[0]
          // unless mirrored.
          if (drawFront) {
            // The push and pop keep this rotation out of the second pass.
            stack.push();
            stack.rotate(this.angleB, backAxis);
            Matrix4.copyTo(stack.top(), glMatrix);

            gl.glPushMatrix();
            gl.glTranslatef(dx, dy, 0);
            gl.glMultMatrixf(glMatrix, 0);
            gl.glScalef(scale, scale, scale);
            if (mirrored) {
              drawFront(model, input);
            } else {
              drawBack(model, input);
            }
            gl.glPopMatrix();

            stack.pop();
          }

          // This pass sits at -offset, turns by angleA about frontAxis, and draws meshes[1]
          // unless mirrored.
          if (drawBack) {
            stack.push();

            stack.rotate(this.angleA, frontAxis);
            Matrix4.copyTo(stack.top(), glMatrix);

            gl.glPushMatrix();
            gl.glTranslatef(-dx, -dy, 0);
            gl.glMultMatrixf(glMatrix, 0);
            gl.glScalef(scale, scale, scale);
            if (mirrored) {
              drawBack(model, input);
            } else {
              drawFront(model, input);
            }
            gl.glPopMatrix();

            stack.pop();
          }
          gl.glPopMatrix();
        } else {
          gl.glPushMatrix();
          gl.glTranslatef(getX(), getY(), getZ());
          // The rotation comes before the scale, so the scale acts in the rotated frame.
          gl.glRotatef(this.angle, (float)rotationAxis.x, (float)rotationAxis.y, (float)rotationAxis.z);
          final float scale = model.scale * this.scale;
          gl.glScalef(scale, scale, scale);

          drawFrame(model.textureId, model.mesh, input);
          gl.glPopMatrix();
        }
      }
      }

  public void update(float dt)
    {
    // While delay is positive nothing moves. Time left over from the frame that crosses zero is
    // dropped, not carried into motion.
    if (delay > 0) {
      delay -= dt;
    } else {
      if (moving) {
        setX(getX() + getVelocityX() * dt);
        angle += spin * dt;
        // Vertical position uses the average of the old and new vertical velocity.
        float ax = getVelocityY();
        // gravity is added to the vertical velocity every step. For vy 0, gravity 0.5 and dt 2, vy
        // becomes 1 and y rises by 1.
        float vy = ax + gravity * dt;
        setY (getY() + (ax + vy) / 2.0f * dt);
        setVelocityY (vy);
        }
        // Animation runs whether or not moving is set.
        if (animating) {
          angleA += spinA * dt;
          angleB += spinB * dt;
          offsetX += splitVelocityX * dt;
          offsetY += splitVelocityY * dt;
        }
      }
    }

    public boolean isTile()
    {
        return false;
    }
}
