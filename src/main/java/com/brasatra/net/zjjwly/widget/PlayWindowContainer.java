/*
 * A player window that feeds every touch to two detectors. The GestureDetector reports a single
 * tap to the inner OnClickListener. The ScaleGestureDetector records the span when a pinch begins
 * and, when it ends, calls OnDigitalZoomListener if the fingers are then further apart. Listeners
 * are optional, and a missing one is skipped.
 */
package com.brasatra.net.zjjwly.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * The player window. It reports a single tap, and a pinch that opens digital zoom.
 */
public class PlayWindowContainer extends FrameLayout {
    /**
     * The inner OnClickListener hides View.OnClickListener inside this class. setOnClickListener
     * below is therefore an overload taking the inner type, and View's own click listener is left
     * unused.
     */
    private OnClickListener onClickListener;
    private OnDigitalZoomListener onDigitalListener;
    /**
     * Span at the start of the current pinch; onScaleEnd compares against it.
     */
    private float beginSpan;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;

    public PlayWindowContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onClickListener != null) {
                    onClickListener.onSingleClick();
                }
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // For example, a pinch that begins at 200 px and ends at 320 px opens the zoom,
                // while one ending at 150 px does nothing.
                beginSpan = detector.getCurrentSpan();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Fingers that end further apart than they began open the zoom.
                if (detector.getCurrentSpan() > beginSpan && onDigitalListener != null) {
                    onDigitalListener.onDigitalZoomOpen();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, and its result is ignored; the gesture
        // detector's return value decides whether the touch is consumed.
        scaleGestureDetector.onTouchEvent(event);
        return gestureDetector.onTouchEvent(event);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnDigitalListener(OnDigitalZoomListener onDigitalListener) {
        this.onDigitalListener = onDigitalListener;
    }

    public interface OnClickListener {
        void onSingleClick();
    }

    public interface OnDigitalZoomListener {
        void onDigitalZoomOpen();
    }
}
