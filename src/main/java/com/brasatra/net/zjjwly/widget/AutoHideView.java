/*
 * An overlay that, once shown, is hidden again after HIDE_DELAY, using the view's own message
 * queue for the timer.
 */
package com.brasatra.net.zjjwly.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The overlay over the player window. Once shown, it hides again by itself after a few seconds.
 */
public class AutoHideView extends FrameLayout {
    /**
     * 5000 ms, i.e. five seconds after the latest show.
     */
    private static final long HIDE_DELAY = 5000;
    private final Runnable hideRunnable = this::hide;

    public AutoHideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
        // Cancelling first restarts the timer. For example, a show at 0 s and another at 3 s hide
        // the overlay at 8 s.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, HIDE_DELAY);
    }

    public void hide() {
        // Cancels any pending hide, so that one queued before this call cannot hide a later show
        // early.
        removeCallbacks(hideRunnable);
        setVisibility(GONE);
    }
}
