/*
 * Plays short view animations for lockscreen panels: pop-in scales, a sideways shake for a wrong
 * passcode, and fade and slide effects for the swipe-to-unlock text and icon. Each method makes
 * the view visible, or hides it at the end, and starts one Animation or AnimationSet on it. These
 * are view animations, which change only how the view is drawn and not its layout bounds.
 * Distances are given in dp and converted to pixels with the display density.
 */
package com.android.launcher3.lockscreen.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class IOS12PanelAnimation {


    public static void bindControlCenterShowAnimation(View view){
        view.setVisibility(View.VISIBLE);
        view.clearAnimation();

        float fromXScale = 0.3f;
        float toXScale = 1.0f;
        float fromYScale = 0.3f;
        float toYScale = 1.0f;
        long duration = 200l;

        // The view grows from 30% to full size about its centre over 200 ms. With fill turned off,
        // it is drawn at its normal size once the animation ends.
        Animation animation = new ScaleAnimation(fromXScale , toXScale,
                fromYScale, toYScale,
                Animation.RELATIVE_TO_SELF, 0.5f,  Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(false);
        animation.setFillEnabled(false);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    public static void bindPassCodeShowAnimation(View view){
        view.setVisibility(View.VISIBLE);

        float fromXScale = 0.1f;
        float toXScale = 1.0f;
        float fromYScale = 0.1f;
        float toYScale = 1.0f;
        long duration = 200l;

        // This is the same centre pop as the control centre, but it starts from 10% size.
        Animation animation = new ScaleAnimation(fromXScale , toXScale,
                fromYScale, toYScale,
                Animation.RELATIVE_TO_SELF, 0.5f,  Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(false);
        animation.setFillEnabled(false);
        animation.setDuration(duration);

        view.clearAnimation();
        view.startAnimation(animation);
    }

    public static void bindPassCodeErrorShowAnimation(View view){
        view.setVisibility(View.VISIBLE);
        view.clearAnimation();

        final float scale = view.getContext().getApplicationContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding. At density 2.0, 20 * 2 + 0.5 = 40.5, which
        // truncates to 40 px.
        int moveX = (int)(20 * scale + 0.5f);
        long duration = 150l;
        int repeatCount = 1;

        TranslateAnimation animation = new TranslateAnimation(0,-moveX, 0, 0);
        animation.setInterpolator(new AnticipateInterpolator());
        animation.setDuration(duration);
        // One repeat in REVERSE mode moves the view left and then back to its start, so the shake
        // lasts 2 x 150 = 300 ms. AnticipateInterpolator first pulls it slightly the other way.
        animation.setRepeatCount(repeatCount);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    //滑动解锁消失动画
    public static void bindSwipeToUnlockTextViewHideAnimation(final View view, long duration){
        view.clearAnimation();

        AlphaAnimation hideAlphaAnimation = new AlphaAnimation(1, 0);
        hideAlphaAnimation.setInterpolator(new DecelerateInterpolator());
        hideAlphaAnimation.setDuration(duration);
        // Fill-after holds alpha at 0 from the end of the fade until the listener below marks the
        // view INVISIBLE.
        hideAlphaAnimation.setFillAfter(true);
        hideAlphaAnimation.setRepeatCount(0);
        hideAlphaAnimation.setFillEnabled(true);
        hideAlphaAnimation.setAnimationListener(new SimpleAnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.INVISIBLE);
            }
        });
        view.startAnimation(hideAlphaAnimation);
    }

    //滑动解锁文字 显示动画
    public static void bindSwipeToUnlockTextViewShowAnimation(final View view, long duration){
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);

        // Passing false lets each child keep its own DecelerateInterpolator instead of sharing the
        // set's.
        AnimationSet animationSet = new AnimationSet(false);

        final float scale = view.getContext().getApplicationContext().getResources().getDisplayMetrics().density;
        int moveY = (int)(20 * scale + 0.5f);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,  -moveY);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setDuration(duration);
        // Fill-after keeps the text drawn 20 dp above its layout position once the slide ends.
        translateAnimation.setFillAfter(true);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setFillEnabled(true);

        AlphaAnimation showAlphaAnimation = new AlphaAnimation(0, 1);
        showAlphaAnimation.setInterpolator(new DecelerateInterpolator());
        showAlphaAnimation.setDuration(duration);
        showAlphaAnimation.setFillAfter(true);
        showAlphaAnimation.setRepeatCount(0);
        showAlphaAnimation.setFillEnabled(true);

        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(showAlphaAnimation);
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);
        animationSet.setRepeatCount(0);

        view.setVisibility(View.VISIBLE);
        view.startAnimation(animationSet);
    }

    //滑动解锁图标向上滑的动画
    public static void bindSwipeToUnlockImageViewUpAnimation(final View view, long duration){
        view.clearAnimation();

        final float scale = view.getContext().getApplicationContext().getResources().getDisplayMetrics().density;
        int moveY = (int)(18 * scale + 0.5f);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,  -moveY);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setDuration(duration);
        // With one repeat in REVERSE mode, the icon rises 18 dp and comes back down, taking twice
        // the given duration.
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setFillAfter(true);
        translateAnimation.setRepeatCount(1);
        translateAnimation.setFillEnabled(true);

        view.setVisibility(View.VISIBLE);
        view.startAnimation(translateAnimation);
    }

    /**
     * A no-op adapter for Animation.AnimationListener, so callers override only the callbacks they
     * need, as the hide animation does with onAnimationEnd.
     */
    public static class SimpleAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

}
