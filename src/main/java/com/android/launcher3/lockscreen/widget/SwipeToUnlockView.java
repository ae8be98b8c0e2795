/*
 * Lets the user drag one child view up from the bottom edge, with a second "indicator" child
 * following or fading, and reports progress, completion and cancel to a SwipeListener. Touches
 * reach the ViewDragHelper through onInterceptTouchEvent, and through onTouchEvent only when
 * ACTION_DOWN lands inside the handle. The inner callback clamps the drag, tracks the capturing
 * and completed flags, and on release picks a rest or "up" target and starts a settle animation.
 * computeScroll then drives that animation frame by frame and reports the result once it stops.
 * The protective flag switches modes: in protective mode the handle only rises one handle height
 * and fades in while the indicator fades out, and completion is reported during the drag;
 * otherwise the handle can leave through the top and the indicator rides on it.
 */
package com.android.launcher3.lockscreen.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.launcher3.R;

/**
 * <p>Custom swipe layout
 * */
public class SwipeToUnlockView extends RelativeLayout {

    /**
     * Created in init, so it exists before any touch or showPassCode call; the callback below
     * reaches it to cancel drags and check for running animations.
     */
    private ViewDragHelper viewDragHelper;

    /**
     * Both children are looked up by these ids on every use, so the layout must contain a view
     * with each id; reset, hide, showPassCode and the callback dereference the result without a
     * null check.
     */
    private static int capturedViewId = R.id.ios12_lock_swipe_to_unlock_handle;
    private static int indicatorViewId = R.id.ios12_lock_indicator;

    private ViewDragCallback viewDragCallback;

    private SwipeListener swipeListener;

    /**
     * Mode switch read by the drag callback and computeScroll; changing it mid-drag changes the
     * thresholds used at release.
     */
    private boolean protective = false;

    /**
     * Becomes true after a release, or after a protective completion with a listener set, and
     * false in reset; computeScroll reports nothing while it is false.
     */
    private boolean initialized = false;

    public View getIndicatorView() {
        return findViewById(indicatorViewId);
    }

    public interface SwipeListener {
        public void onComplete(boolean protective);
        public void onCancel(boolean protective);
        public void onSwipeViewPositionChanged(int capturedViewBottom, int capturedViewHeight, boolean protective);
    }

    public SwipeToUnlockView(Context context) {
        super(context);
        init();
    }

    public SwipeToUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeToUnlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        viewDragCallback = new ViewDragCallback();
        // A sensitivity of 0.5 makes the helper's touch slop twice the default, so the finger must
        // move farther before a drag starts.
        viewDragHelper = ViewDragHelper.create(this, 0.5f, viewDragCallback);
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * Cancels any drag and slides the handle to the protective "up" spot, its bottom one handle
     * height above this layout's bottom; e.g. layout 1000 px, handle 100 px gives top 800.
     * capturing is set so computeScroll stays quiet during this slide.
     */
    public void showPassCode() {
        if (protective) {
            viewDragHelper.cancel();
            viewDragCallback.capturing = true;
            viewDragCallback.completed = false;
            View capturedView = findViewById(capturedViewId);
            int upFinalTop = getHeight() - 2 * capturedView.getHeight();
            viewDragHelper.smoothSlideViewTo(capturedView, 0, upFinalTop);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Snaps both children so their bottoms sit on this layout's bottom, keeping their left and
     * right edges; alpha and the drag flags are left as they are.
     */
    public void hide() {
        viewDragHelper.cancel();
        View capturedView = findViewById(capturedViewId);
        View indicatorView = findViewById(indicatorViewId);
        capturedView.layout(capturedView.getLeft(), getHeight() - capturedView.getHeight(),
                capturedView.getRight(), getHeight());
        indicatorView.layout(indicatorView.getLeft(), getHeight() - indicatorView.getHeight(),
                indicatorView.getRight(), getHeight());
    }

    /**
     * Like hide, but also restores full alpha, moves both left edges to 0 and clears initialized,
     * so no completion or cancel is reported until the next release.
     */
    public void reset() {
        View indicatorView = findViewById(indicatorViewId);
        View capturedView = findViewById(capturedViewId);
        indicatorView.setAlpha(1.0f);
        capturedView.setAlpha(1.0f);
        capturedView.layout(0,getHeight()-capturedView.getHeight(),
                capturedView.getRight(),getHeight());
        indicatorView.layout(0,getHeight()-indicatorView.getHeight(),
                indicatorView.getRight(),getHeight());
        viewDragHelper.cancel();
        initialized = false;
    }

    public void remind() {

    }


    /**
     * Decided once per gesture on ACTION_DOWN and kept for the MOVE and UP events that follow.
     */
    boolean captureAble = false;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                View capturedView = findViewById(capturedViewId);
                // The event's x and y are relative to this view and the handle's edges are
                // relative to its parent (this view), so they compare directly; all four edges
                // count as inside.
                if (capturedView != null && capturedView.getBottom() >= y && capturedView.getTop() <= y
                        && capturedView.getLeft() <= x && x <= capturedView.getRight()) {
                    captureAble = true;
                    break;
                }
                captureAble = false;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        // continueSettling(true) also advances a running settle by one step; while it reports an
        // animation in progress, events are not given to the helper, so no new drag can start
        // mid-slide.
        if (captureAble) {
            /**
             * touch event for view drag
             */
            if (!viewDragHelper.continueSettling(true)) {
                try {
                    viewDragHelper.processTouchEvent(event);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failing processTouchEvent is printed and the event is still consumed.
                    return true;
                }
            }
        } else {
            // Returning false on ACTION_DOWN outside the handle means this view does not receive
            // the rest of that gesture.
            return false;
        }

        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the settle animation runs, another frame is requested so computeScroll is called
        // again on the next draw.
        if (viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (!viewDragCallback.capturing && initialized) {
            if (viewDragCallback.completed && swipeListener != null) {
                // Protective completion was already reported from onViewPositionChanged, so here
                // only the non-protective mode reports onComplete.
                if (!protective)
                    swipeListener.onComplete(protective);
            }
            if (!viewDragCallback.completed && swipeListener != null) {
                swipeListener.onCancel(protective);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets the helper take a drag that starts over a child which would otherwise consume the
        // touch.
        return viewDragHelper.shouldInterceptTouchEvent(ev);
    }


    private class ViewDragCallback extends ViewDragHelper.Callback {

        /**
         * True from capture until release (or protective completion); it blocks a second capture
         * and keeps computeScroll from reporting mid-drag.
         */
        boolean capturing = false;

        /**
         * Whether the last gesture ended at the "up" target, or crossed the protective threshold.
         */
        boolean completed = false;

        int releaseFinalTop;

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the handle can be captured, and only when no drag is active and no settle
            // animation is running.
            if (child.getId() == R.id.ios12_lock_swipe_to_unlock_handle) {
                if (!capturing && !viewDragHelper.continueSettling(true)) {
                    capturing = true;
                    completed = false;
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);

        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The default callback returns 0, so the handle's left edge stays at 0 and it moves
            // only vertically.
            return super.clampViewPositionHorizontal(child, left, dx);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Only the lower limit is enforced: the top can't pass its rest position (layout 1000,
            // handle 100 gives at most 900), while upward movement is unbounded.
            int clampTop = Math.min(child.getTop() + dy, getHeight() - child.getHeight());
            return clampTop;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            View indicatorView = findViewById(indicatorViewId);
            if (swipeListener != null) {
                // Sent on every position change in both modes, before any mode-specific handling.
                swipeListener.onSwipeViewPositionChanged(changedView.getBottom(), changedView.getHeight(), protective);
            }

            if (protective) {
                /*
                 *  in protective model
                 */

                // progressReach ranges from 0.0f to 1.0f
                int dYthreshhold = (changedView.getBottom() - getHeight()) / 2;
                // Half the handle's rise, divided by half its height, capped at 1; e.g. layout
                // 1000, handle 100, bottom 920 gives dYthreshhold -40 and progress 40/50 = 0.8,
                // and the indicator shifts up 40 px.
                float progressReach = (float) Math.min(Math.abs(dYthreshhold) / (float) (changedView.getHeight() / 2), 1f);

                changedView.setAlpha(progressReach);
                indicatorView.setAlpha(1f - progressReach);

                // shift indicator view upward
                indicatorView.layout(indicatorView.getLeft(), getHeight()-indicatorView.getHeight()+dYthreshhold,
                        indicatorView.getRight(), getHeight() + dYthreshhold);

                // check if goes beyond threshold
                if (getHeight() - changedView.getBottom() >= changedView.getHeight()) {
                    // Fires once the handle has risen at least its own height (bottom at or above
                    // 900 in the example above); cancel drops the active pointer so the drag stops
                    // here.
                    completed = true;
                    viewDragHelper.cancel();

                    /**
                     * indicate finished
                     */
                    if (swipeListener != null) {
                        swipeListener.onComplete(true);
                        capturing = false;
                        initialized = true;
                    }
                }

            } else {
                // In the non-protective mode the indicator's bottom edge stays on the handle's
                // bottom edge.
                indicatorView.layout(indicatorView.getLeft(), changedView.getBottom()-indicatorView.getHeight(),
                              indicatorView.getRight(), changedView.getBottom());
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // In protective mode a swipe already marked completed during the drag skips the settle
            // logic below.
            super.onViewReleased(releasedChild, xvel, yvel);

            /*
             *  wait for finish animation
             */
            if (protective && completed)
                return;

            /**
             * Settle animation
             */
            int downFinalTop = getHeight() - releasedChild.getHeight();
            // Rest target puts the handle's bottom on the layout bottom; the up target is fully
            // above the top edge, or one handle height up in protective mode. Layout 1000, handle
            // 100: down 900, up -100 or 800.
            int upFinalTop = -releasedChild.getHeight();
            if (protective) {
                upFinalTop = getHeight() - 2 * releasedChild.getHeight();
            }

            if (yvel <= 0) {
                    // An upward fling faster than 500 px/s always goes up; slower or zero velocity
                    // falls through to the distance checks.
                    if (Math.abs(yvel) > 500)
                        releaseFinalTop = upFinalTop;
                    else if (protective) {
                        // Protective: a handle that has risen less than its own height returns to
                        // rest.
                        if (Math.abs(releasedChild.getTop() - downFinalTop) < releasedChild.getHeight()) {
                            releaseFinalTop = downFinalTop;
                        } else {
                            releaseFinalTop = upFinalTop;
                        }

                    } else if (Math.abs(releasedChild.getTop() - downFinalTop) < getHeight() / 8f) {
                            // Non-protective: less than an eighth of the layout height returns to
                            // rest; with 1000 px, top 800 (100 px risen) goes down, top 700 goes
                            // up.
                            releaseFinalTop = downFinalTop;
                    } else {
                            releaseFinalTop = upFinalTop;
                    }
            } else {
                // A downward release goes to rest, except in protective mode when the handle's
                // bottom is already at or above upFinalTop.
                if (protective && releasedChild.getBottom() <= upFinalTop)
                    releaseFinalTop = upFinalTop;
                else
                    releaseFinalTop = downFinalTop;
            }
            // computeScroll reads this after the slide ends to choose between onComplete and
            // onCancel.
            completed = releaseFinalTop == upFinalTop;
            viewDragHelper.smoothSlideViewTo(releasedChild, 0, releaseFinalTop);
            ViewCompat.postInvalidateOnAnimation(SwipeToUnlockView.this);
            /**
             * indicate finished
             */
            capturing = false;

            // With capturing false and initialized true, computeScroll reports the result as soon
            // as the slide stops.
            initialized = true;
        }
    }

    public boolean isProtective() {
        return protective;
    }

    public void setProtective(boolean protective) {
        this.protective = protective;
    }
}
