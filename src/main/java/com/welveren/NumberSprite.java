/*
 * Shows an integer as digit cells that fill the array up to its end. setValue rewrites texture
 * coordinates only when the value differs from the last one shown.
 */
package com.welveren;

public class NumberSprite extends MeshSprite {
    public int[] digits = null;
    public int lastValue = Integer.MIN_VALUE;

    public int blankDigit = -1;

    public int value = 0;

    public NumberSprite(SpriteSheet sheet, float spacing, int capacity) {
        super(sheet, spacing, capacity);
        digits = new int[capacity];
    }

    public final void setValue(int value) {
        this.value = value;
        if (this.value != lastValue) {
            lastValue = this.value;
            int max = capacity;
            int start = DigitUtil.fillDigits(this.value, digits, max);
            if (blankDigit != -1) {
                // The blank digit takes one more cell in front of the first digit.
                digits[--start] = blankDigit;
            }
            fillBuffer(digits, start, max - start);
        }
    }
}
