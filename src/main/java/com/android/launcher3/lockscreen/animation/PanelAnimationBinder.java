/*
 * Attaches a press-and-release scale effect to a PanelTouchEvent by installing its Callback, which
 * receives every raw touch event before the click logic runs. On DOWN the target grows from normal
 * size to toScale around its center, and once that animation ends a repeating animation holds it
 * there. On UP or CANCEL the target shrinks back to normal. The release branch reads
 * PanelTouchEvent.getStartTime to tell whether the grow animation is still running, so it depends
 * on the callback firing before PanelTouchEvent resets that time.
 */
package com.android.launcher3.lockscreen.animation;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class PanelAnimationBinder {


    /**
     * Settings are read once, when bindAnimation runs. Durations are in milliseconds, toScale is
     * the size factor at full press, and toParent makes the view's parent the scaled view.
     */
    public static class AnimationParams {
        public int downAnimationDuration = 300;
        public int upAnimationDuration = 300;
        /**
         * 1.05f means 5% larger in both directions; a value below 1 would shrink the target on
         * press instead.
         */
        public float toScale = 1.05f;
        public boolean toParent = true;

    }

    /**
     * Copies the four params into locals first, so changing the AnimationParams object after
     * binding has no effect on this touch event. Any Callback already set on touchEvent is
     * replaced.
     */
    public static void bindAnimation(final PanelTouchEvent touchEvent, final AnimationParams params) {
        final int downAnimationDuration = params.downAnimationDuration;
        final int upAnimationDuration = params.upAnimationDuration;
        final float toScale = params.toScale;
        final boolean toParent = params.toParent;

        touchEvent.setCallback(new PanelTouchEvent.Callback() {
            @Override
            public void onTouch(final View view, MotionEvent event) {

                final View target;
                // With toParent set the whole container scales; a view with no parent falls back
                // to scaling itself.
                if (toParent) {
                    if (view.getParent() != null)
                        target = (View) view.getParent();
                    else
                        target = view;
                } else {
                    target = view;
                }
                switch (event.getAction()) {
                    //按下
                    case MotionEvent.ACTION_DOWN: {
                        // A pivot at 0.5 of the target's own width and height keeps the center
                        // still while scaling. For example, toScale 1.05 on a 200 px wide view
                        // makes it 210 px, 5 px wider on each side.
                        Animation scaleAnimation = new ScaleAnimation(1, toScale, 1, toScale,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        // Fill after keeps the target at toScale when the grow animation ends
                        // instead of snapping back to 1.
                        scaleAnimation.setFillAfter(true);
                        scaleAnimation.setFillEnabled(true);
                        scaleAnimation.setDuration(downAnimationDuration);
                        scaleAnimation.setAnimationListener(new ScaleAnimation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Runs from toScale to toScale, so nothing visibly moves;
                                // repeating forever keeps the enlarged state until the release
                                // branch clears it.
                                Animation anim = new ScaleAnimation(toScale, toScale, toScale, toScale,
                                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                anim.setRepeatCount(Animation.INFINITE);
                                anim.setDuration(1000);
                                target.startAnimation(anim);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        // Starting a new animation on the target replaces whatever was running,
                        // including a hold or shrink left from an earlier press.
                        target.startAnimation(scaleAnimation);
                        break;
                    }
                    //抬起  取消
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        // Released before the press animation finished: scale back once it ends
                        if (System.currentTimeMillis() - touchEvent.getStartTime() < downAnimationDuration) {
                            // setAnimationListener replaces the hold-starting listener set on
                            // DOWN, so when the grow animation ends the target shrinks instead of
                            // holding. Example: with a 300 ms down duration, a release at 120 ms
                            // waits 180 ms more, then shrinks over upAnimationDuration.
                            target.getAnimation().setAnimationListener(new ScaleAnimation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Clears the finished grow animation before the shrink starts.
                                    target.clearAnimation();
                                    Animation scaleAnimation = new ScaleAnimation(toScale, 1, toScale, 1,
                                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                    scaleAnimation.setFillAfter(true);
                                    scaleAnimation.setDuration(upAnimationDuration);
                                    target.startAnimation(scaleAnimation);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        } else {
                            // By now the grow has finished and the infinite hold is running;
                            // clearing it first lets the shrink start from toScale.
                            target.clearAnimation();
                            Animation scaleAnimation = new ScaleAnimation(toScale, 1, toScale, 1,
                                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            // Fill after leaves the target at scale 1 once the shrink ends.
                            scaleAnimation.setFillAfter(true);
                            scaleAnimation.setDuration(upAnimationDuration);
                            target.startAnimation(scaleAnimation);
                        }
                        break;
                    }
                }
            }
        });
    }


}
