/*
 * Draws a sprite sheet image at a chosen width and height. Texture coordinates are scaled with the
 * size in proportion to the size given at construction, so a larger size covers more of the
 * texture instead of stretching the image. init rebuilds vertices, then texture coordinates, then
 * reapplies the stored anim fractions.
 */
package com.welveren;

import javax.microedition.khronos.opengles.GL10;

/**
 * a sprite whose size can be changed.
 */
public final class ScaledSprite extends Sprite {
    /** additional animation offset, as a fraction of the size */
    protected float animX = 0;
    protected float animY = 0;

    protected float texOffsetX, texOffsetY;
    protected float width, height;
    protected float texScaleX = 1.0f;
    protected float texScaleY = 1.0f;

    public ScaledSprite(SpriteSheet sheet) {
        this(sheet, sheet.width, sheet.height);
    }

    private ScaledSprite(SpriteSheet sheet, float w, float h) {
        this.sheet = sheet;
        cellWidth = sheet.cellWidth;
        cellHeight = sheet.cellHeight;
        // animX and animY are kept so that init can reapply them after every resize.
        setAnchorY(-0.5f);
        float sx = w / width;
        float sy = h / height;
        width = w;
        height = h;
        // Converts sprite units into texture coordinates: with cellWidth 0.5 and w 128, each unit
        // spans 0.5/128 of the texture.
        texScaleX = cellWidth / w;
        texScaleY = cellHeight / h;
        init(texOffsetX * sx, texOffsetY * sy, sx * drawnWidth, sy *
            drawnHeight);
        // Rebuilds everything from zero offsets and the full size, overwriting what the earlier
        // init call wrote.
        setSize(w, h);
    }

    private void init(float texOffsetX, float texOffsetY, float drawnWidth,
        float drawnHeight) {
        this.texOffsetX = texOffsetX;
        this.texOffsetY = texOffsetY;

        // first, adjust vertices
        super.setSize(drawnWidth, drawnHeight);
        // Each buffer is rewound after its put, so every call overwrites the same quad instead of
        // appending.
        vertexBuffer.put(vertexData);
        vertexBuffer.position(0);

        // second, adjust tex coords
        setTexRangeX(texScaleX * texOffsetX, texScaleX * (texOffsetX + drawnWidth));
        setTexRangeY(texScaleY * texOffsetY, texScaleY * (texOffsetY + drawnHeight));

        texCoordFloatBuffer.put(texCoordData);
        texCoordFloatBuffer.position(0);

        // final, re-assign animXY
        setAnimOffset(animX, animY);
    }

    public final void setAnchorY(float value) {
        animX = -0.5f;
        animY = value;
        setAnimOffset(-0.5f, value);
    }

    @Override
    public final void draw(InputEvent ev) {
        GL10 gl = ev.gl;
        ev.bind(sheet);
        gl.glPushMatrix();
        gl.glTranslatef(x, y, z);
        if (scale != 1) {
            gl.glScalef(scale, scale, scale);
        }
        gl.glTranslatef(animOffsetX, animOffsetY, 0);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, drawCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        gl.glPopMatrix();
    }

    @Override
    public final void setSize(float width, float height) {
        // Texture offsets are always reset to zero here.
        init(0, 0, width, height);
    }
}
