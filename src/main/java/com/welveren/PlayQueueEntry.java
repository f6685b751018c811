/*
 * A node of the sound queue: each entry owns one SoundSlot and links to the next entry.
 */
package com.welveren;

/**
 * containing the slot and next circular entry.
 *
 */
public final class PlayQueueEntry {
    public PlayQueueEntry next = null;
    public final int index;
    public SoundSlot slot = null;

    public PlayQueueEntry(int index) {
        this.slot = new SoundSlot();
        this.index = index;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("entry:");
        sb.append(index);
        sb.append(", next[");
        // A missing link is printed as -1.
        sb.append(next == null ? "-1" : next.index);
        sb.append("]");
        sb.append(super.toString());
        return sb.toString();
    }
}
