/*
 * A custom View base for tiles that turns raw touch events into three overridable hooks and an
 * optional press animation. Subclasses override onDown, onMove and onUp, calling super to keep the
 * scaling. They read radius and the duration fields when drawing or animating.
 */
package com.android.launcher3.lockscreen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base of the control-centre tiles. Touches are handed to onDown, onMove and onUp, and a tap still
 * reaches the OnClickListener. With animationAble the tile shrinks while pressed and grows back on
 * release.
 */
public class PanelView extends View {
    private static final float PRESSED_SCALE = 0.9f;

    /**
     * The radius is only stored here; subclasses use it when drawing.
     */
    protected int radius = 0;
    protected boolean animationAble = false;
    protected int downAnimationDuration = 100;
    protected int upAnimationDuration = 200;
    /**
     * True from the press to the release, so others can hold back updates while the user drags.
     */
    public boolean touching = false;

    public PanelView(Context context) {
        super(context);
    }

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // Uses postInvalidate, so setRadius may be called from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // getAction is not masked, so a second finger's pointer down and up events match no case
        // and reach no hook.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                onDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(x, y);
                break;
            // CANCEL is handled like UP, so touching is cleared and the tile scales back when a
            // parent takes the gesture.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                onUp(x, y);
                break;
        }
        // View's own handling turns a tap into a click. The whole gesture is kept either way, so
        // MOVE and UP keep arriving.
        super.onTouchEvent(event);
        return true;
    }

    protected void onDown(float x, float y) {
        if (animationAble) {
            // A new ViewPropertyAnimator scale animation cancels one already running. A quick
            // release therefore grows back from wherever the shrink had reached.
            animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(downAnimationDuration).start();
        }
    }

    protected void onMove(float x, float y) {
    }

    protected void onUp(float x, float y) {
        if (animationAble) {
            animate().scaleX(1.0f).scaleY(1.0f).setDuration(upAnimationDuration).start();
        }
    }
}
