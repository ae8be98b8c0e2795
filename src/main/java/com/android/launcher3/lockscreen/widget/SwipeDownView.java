/*
 * Lays a draggable handle over its children and reports through SwipeListener how far it has been
 * pulled. On each DOWN, onTouchEvent decides whether the gesture belongs to the handle and feeds
 * it to ViewDragHelper. The callback clamps and records the handle's top, and on release it picks
 * open or closed and starts a settle that computeScroll drives frame by frame. handleTop carries
 * the position across relayouts. The callback's capturing flag tells the listener whether a move
 * comes from the finger or from the settle.
 */
package com.android.launcher3.lockscreen.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Pull-down pane that opens the control centre, the mirror of SwipeToUnlockView. A transparent
 * handle strip of HANDLE_HEIGHT_DP along this layout's top is dragged down, at most one handle
 * height; reaching that height means fully open. Touches that start outside the handle go on to
 * the views underneath.
 */
public class SwipeDownView extends RelativeLayout {
    private static final int HANDLE_HEIGHT_DP = 48;

    private ViewDragHelper viewDragHelper;
    private ViewDragCallback viewDragCallback;
    private SwipeListener swipeListener;
    private View handleView;
    /**
     * The handle's top as the drag left it, 0 when closed. onLayout puts the handle back there.
     */
    private int handleTop = 0;
    private boolean swipeAble = true;

    public interface SwipeListener {
        /**
         * viewTop is the pull distance, from 0 up to viewHeight when fully open. actionUp is true
         * once the finger is lifted and the pane settles by itself.
         */
        void onSwipeViewPositionChanged(int viewTop, int viewHeight, boolean actionUp);
    }

    public SwipeDownView(Context context) {
        super(context);
        init();
    }

    public SwipeDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        handleView = new View(getContext());
        // Converts dp to px with rounding. At density 1.33, 48 dp is 63.84, plus 0.5 gives 64.34,
        // which truncates to 64.
        int handleHeight = (int) (HANDLE_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        addView(handleView, new LayoutParams(LayoutParams.MATCH_PARENT, handleHeight));
        viewDragCallback = new ViewDragCallback();
        // A sensitivity of 0.5 divides into the touch slop, so a drag must travel twice the usual
        // slop before it counts.
        viewDragHelper = ViewDragHelper.create(this, 0.5f, viewDragCallback);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from XML are added after the handle; it must stay on top to be found under the
        // finger.
        handleView.bringToFront();
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * While false, touches on the handle are not taken and a pull cannot start.
     */
    public void setSwipeAble(boolean swipeAble) {
        this.swipeAble = swipeAble;
    }

    /**
     * Puts the handle back at the top without telling the listener.
     */
    public void reset() {
        // Stops any drag or settle in progress. Clearing capturing lets the next tryCaptureView
        // accept the handle again.
        viewDragHelper.cancel();
        viewDragCallback.capturing = false;
        handleTop = 0;
        // Places the handle directly at the top with its current width and height.
        handleView.layout(0, 0, handleView.getRight(), handleView.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The listener moves the status bar during a pull, which lays out the whole window again;
        // without this the handle would jump back to the top under the finger.
        handleView.offsetTopAndBottom(handleTop - handleView.getTop());
    }

    /**
     * Decided on ACTION_DOWN only, and every later event of the gesture follows that decision.
     */
    private boolean captureAble = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The test uses the handle's current position, in this layout's coordinates, with
            // inclusive edges. When the pane is open, the handle is found where it was pulled down
            // to.
            captureAble = swipeAble && handleView.getTop() <= y && y <= handleView.getBottom()
                    && handleView.getLeft() <= x && x <= handleView.getRight();
        }

        // A DOWN outside the handle returns false, so the gesture goes to the views underneath.
        // While a settle is running, events are consumed but not fed to the helper.
        if (captureAble) {
            // continueSettling(true) also advances the settle by one step, and it returns true
            // while the settle is still running.
            if (!viewDragHelper.continueSettling(true)) {
                // Exceptions from the helper are printed, and the event still counts as consumed.
                try {
                    viewDragHelper.processTouchEvent(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame advances the settle and schedules the next one until it ends. Every step
        // fires onViewPositionChanged.
        if (viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper intercepts only once a drag on the handle passes the touch slop, taking the
        // rest of the gesture from whichever child received the DOWN.
        return viewDragHelper.shouldInterceptTouchEvent(ev);
    }

    private class ViewDragCallback extends ViewDragHelper.Callback {

        /**
         * True from capture until release. It blocks a second capture and marks moves as
         * finger-driven.
         */
        boolean capturing = false;

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the handle can be dragged; children added from XML are never captured.
            if (child == handleView && swipeAble && !capturing) {
                capturing = true;
                return true;
            }
            return false;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // From closed (0) down to one handle height (fully open).
            return Math.max(0, Math.min(top, child.getHeight()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            // Stored for onLayout, which restores the handle to this top after any relayout.
            handleTop = top;
            if (swipeListener != null) {
                // The third argument is false while the finger drags and true for each step of the
                // settle after release.
                swipeListener.onSwipeViewPositionChanged(top, changedView.getHeight(), !capturing);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // Velocity is in pixels per second, positive downward. A fling faster than 500 decides
            // the direction; otherwise the pane opens once pulled past half its height.
            int openTop = releasedChild.getHeight();
            int finalTop;
            // For example, with a 144 px handle released at top 80 and yvel 200, 80 is at least
            // 72, so the pane opens. With yvel -600 it closes whatever the position.
            if (yvel > 500) {
                finalTop = openTop;
            } else if (yvel < -500) {
                finalTop = 0;
            } else if (releasedChild.getTop() >= openTop / 2) {
                finalTop = openTop;
            } else {
                finalTop = 0;
            }
            capturing = false;
            // ViewDragHelper accepts settleCapturedViewAt only from inside onViewReleased, which
            // is why the settle starts here.
            viewDragHelper.settleCapturedViewAt(0, finalTop);
            ViewCompat.postInvalidateOnAnimation(SwipeDownView.this);
        }
    }
}
