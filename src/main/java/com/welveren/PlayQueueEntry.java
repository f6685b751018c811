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
        StringBuilder inst = new StringBuilder();
        inst.append("entry:");
        inst.append(index);
        inst.append(", next[");
        // Shows -1 when this is the end of the chain.
        inst.append(next == null ? "-1" : next.index);
        inst.append("]");
        inst.append(super.toString());
        return inst.toString();
    }
}
