package com.welveren;

/**
 * a {@link Sprite} whose scale is taken from a list of frame values.
 */
public final class FrameSprite extends Sprite {
    public int length = 0;
    public int index = 0;
    public float interval = 0;
    public float progress = 1.0f;
    public float frames[] = null;

    public FrameSprite(SpriteSheet sheet, float[] frames, float interval) {
        super(sheet);
        this.frames = frames;
        this.length = frames.length;
        this.interval = interval;
        reset();
    }

    /**
     * Restores the first frame's scale. frames must be non-empty.
     */
    public final void reset() {
        scale = frames[0];
        progress = 1;
    }
}
