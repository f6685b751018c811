package com.welveren;

/**
 *
 * containing info about what the playing sound is, and its invoker if it's
 * a callback.
 */
public final class SoundSlot {
    /** index of the sound effect */
    public int soundId = 0;

    /** the specified callback, if not null. */
    public Callback owner = null;

    /**
     * Slots are only created inside the package or by subclasses, such as each PlayQueueEntry.
     */
    protected SoundSlot() {
    }
}
