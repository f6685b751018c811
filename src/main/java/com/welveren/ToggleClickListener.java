/*
 * Keeps a two-state flag for a view and swaps its background between two resources. Each click
 * flips the flag, updates the background and reports the new state to the callback.
 */
package com.welveren;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    private int pressedResId, releasedResId;
    private boolean pressed;
    private View view;
    private ToggleCallback callback;

    public ToggleClickListener(View view, int pressedResId, int releasedResId,
        ToggleCallback cb) {
        this.view = view;
        this.pressedResId = pressedResId;
        this.releasedResId = releasedResId;
        this.callback = cb;
        // Registering here wires the view as soon as the listener is built; the background is
        // unchanged until setPressed or the first click.
        this.view.setOnClickListener(this);
    }

    private void updateBackground() {
        if (pressed) {
            view.setBackgroundResource(pressedResId);
        } else {
            view.setBackgroundResource(releasedResId);
        }
    }

    /**
     * Unlike a click, this does not notify the callback.
     */
    public final void setPressed(boolean pressed) {
        this.pressed = pressed;
        updateBackground();
    }

    @Override
    public final void onClick(View view) {
        pressed = !pressed;
        updateBackground();
        callback.onToggle(this.view, pressed);
    }
}
