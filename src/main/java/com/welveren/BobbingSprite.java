/*
 * Draws a body with a small child sprite that bobs up and down above it. animate moves the bob by
 * the context's frame delta, and draw applies it only to the child. The child stays hidden while
 * showChild is false, which reset restores.
 */
package com.welveren;

import com.welveren.thanhlong.TextureAtlas;
import com.welveren.thanhlong.GameContext;

import javax.microedition.khronos.opengles.GL10;

public final class BobbingSprite extends Drawable {
    private boolean showChild = false;

    private Sprite child;

    private float bobOffset = 0;
    private float maxOffset = 1 + 3;
    private float speed = 0.66f;

    private boolean movingUp = true;

    public BobbingSprite(TextureAtlas assets) {
        super(19, assets, 115, 133);

        child = new Sprite(assets, 134);
        child.setOffset(6 - 10, 0);
        child.setPosition(22, 22);
        child.scale = 0.7f;
    }

    @Override
    public final void update(float width, float height, float scale) {
        super.update(width, height, scale);
    }

    /** moves the child up and down between 0 and {@link #maxOffset}. */
    public final void animate(GameContext context) {
        if (movingUp) {
            bobOffset += context.getDelta() * speed;
            if (bobOffset > maxOffset) {
                // An overshoot is reflected back: with maxOffset 4 and bobOffset reaching 4.5, it
                // becomes 3.5 and the direction flips, keeping the offset between 0 and maxOffset
                // for steps under maxOffset.
                bobOffset = 2 * maxOffset - bobOffset;
                movingUp = false;
            }
        } else {
            bobOffset -= context.getDelta() * speed;
            if (bobOffset < 0) {
                bobOffset = -bobOffset;
                movingUp = true;
            }
        }
    }

    @Override
    public final void draw(InputEvent ev) {
        if (visible) {
            GL10 gl = ev.gl;
            gl.glPushMatrix();
            gl.glTranslatef(x, y, 0);
            if (scale != 1f) {
                gl.glScalef(scale, scale, scale);
            }
            // The inner push limits bodyRotation and the anim offset to the body, so the child is
            // moved only by the outer translation, scale and bob.
            gl.glPushMatrix();
            if (bodyRotation != 0) {
                gl.glRotatef(bodyRotation, 0, 0, 1);
            }
            gl.glTranslatef(animOffsetX, animOffsetY, 0);
            screen.draw(ev);
            gl.glPopMatrix();
            if (showChild) {
                gl.glTranslatef(0, bobOffset, 0);
                child.draw(ev);
            }

            gl.glPopMatrix();
        }
    }

    @Override
    public final void reset() {
        super.reset();
        showChild = false;
    }
}
