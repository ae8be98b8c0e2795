/*
 * Turns raw touch events on a view into click callbacks, and forwards each event to an optional
 * Callback first. The listener from getOnTouchListener records where and when a DOWN happened. On
 * UP it uses the travel and the elapsed time to decide whether to call the click listener. The
 * stored start values are zeroed after UP or CANCEL. getStartTime exposes the DOWN time, so a
 * Callback that reads it during UP sees the gesture's start.
 */
package com.android.launcher3.lockscreen.animation;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class PanelTouchEvent {

    private float startX;
    private float startY;
    private Callback callback;
    /**
     * Wall-clock milliseconds of the last DOWN; it is 0 outside a gesture.
     */
    private long startTime;
    private View.OnClickListener onClickListener;

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Runs before the switch, so during UP the Callback still sees the startTime set at
            // DOWN, before the reset below.
            if (callback != null) {
                callback.onTouch(view, event);
            }
            float y = event.getY();
            float x = event.getX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    startX = x;
                    startY = y;
                    startTime = System.currentTimeMillis();
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {

                    // Distance is measured from the DOWN point, so a slow long drag is no click.
                    float distance = (float) Math.sqrt((x - startX) * (x - startX) + (y - startY) * (y - startY));
                    // A click needs an UP, under 8 dp of travel and under 1500 ms. CANCEL, as when a
                    // parent takes the gesture, only resets.
                    if (event.getAction() == MotionEvent.ACTION_UP && distance < dp2px(view.getContext(), 8) && System.currentTimeMillis() - startTime < 1500) {
                        if (onClickListener != null)
                            onClickListener.onClick(view);
                    }
                    startX = 0;
                    startY = 0;
                    startTime = 0;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // The DOWN point stays the start of the gesture.
                    break;
                }
            }
            // Consuming every event keeps MOVE and UP arriving after DOWN. It also bypasses the
            // view's own touch handling, so clicks arrive only through setOnClickListener here.
            return true;
        }
    };

    private int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 2.0, 8 dp gives 16 + 0.5 = 16.5, truncated to
        // 16.
        return (int) (dp * scale + 0.5f);
    }


    public PanelTouchEvent() {
    }

    public View.OnTouchListener getOnTouchListener() {
        return onTouchListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onTouch(View view, MotionEvent event);
    }

    public long getStartTime() {
        return startTime;
    }
}
