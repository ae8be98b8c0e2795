/*
 * Runs a lock screen built from one inflated layout, split among child fragments for home, status
 * bar, passcode, control center and an alert window, with two gesture views driving them. Dragging
 * the swipe-up view either slides the home content and wallpaper with the finger or, in protective
 * mode, fades home into a shade and then shows the passcode. Dragging the swipe-down view fades
 * toward the control center and pushes the status bar down. Lock, unlock and screen on/off
 * callbacks forward to each child and restore the views through resetToHome, resetControlCenter or
 * resetToUnlock, while a timer and a shared static Handler schedule the swipe hint animation.
 */
package com.android.launcher3.lockscreen.fragment;

import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.R;
import com.android.launcher3.lockscreen.dao.AppLaunchDataHelper;
import com.android.launcher3.lockscreen.dao.SettingDataHelper;
import com.android.launcher3.lockscreen.entity.SettingPreferences;
import com.android.launcher3.lockscreen.entity.SettingThemePreferences;
import com.android.launcher3.lockscreen.entity.WallpaperItem;
import com.android.launcher3.lockscreen.event.MusicControlEvent;
import com.android.launcher3.lockscreen.service.NotificationService;
import com.android.launcher3.lockscreen.util.FontHelper;
import com.android.launcher3.lockscreen.util.IOS12PanelAnimation;
import com.android.launcher3.lockscreen.util.LaunchAppHelper;
import com.android.launcher3.lockscreen.util.TimerHelper;
import com.android.launcher3.lockscreen.util.WallpaperHelper;
import com.android.launcher3.lockscreen.widget.SwipeDownView;
import com.android.launcher3.lockscreen.widget.SwipeToUnlockView;
import com.bumptech.glide.Glide;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LockFragment12 extends LockFragment {
    /**
     * Static, so every instance posts to the same Handler; the no-argument constructor binds it to
     * the looper of the thread that loads this class.
     */
    private static Handler handler = new Handler();
    private ImageView wallpaperImageView;

    private HomeFragment homeFragment;
    private StatusBarFragment statusBarFragment;
    private PassCodeFragment passCodeFragment;
    private ControlCenterFragment controlCenterFragment;
    AlterWindowFragment alterWindowFragment;

    private SwipeToUnlockView swipeToUnlockView;
    private SwipeDownView swipeDownView;
    private View shadeView;
    /**
     * Set on the first drag movement and cleared only on screen off, so one touch stops the hint
     * animation for the rest of that screen-on period.
     */
    private boolean swipeToUnlockViewTouched = false;
    private boolean screenOn = false;

    private TextView swipeToUnlockTextView;
    private ImageView swipeToUnlockImageView;
    private SwipeToUnlockView.SwipeListener swipeUpListener = new SwipeToUnlockView.SwipeListener() {
        @Override
        public void onComplete(boolean protective) {
            // With a passcode set, finishing the swipe opens the passcode pad and turns off
            // swipe-down so the control center cannot be pulled over it; without one the lock is
            // released at once.
            if (protective) {
                passCodeFragment.show();
                swipeDownView.setSwipeAble(false);
            } else {
                lockFragmentManager.unlock();
            }
        }

        @Override
        public void onCancel(boolean protective) {
            resetToHome();
        }

        @Override
        public void onSwipeViewPositionChanged(int viewBottom, int viewHeight, boolean protective) {
            // Any drag hides the hint text and stops both hint animations, so they do not run
            // while the finger moves the panel.
            swipeToUnlockViewTouched = true;
            if(swipeToUnlockTextView.getVisibility() != View.INVISIBLE){
                swipeToUnlockTextView.setVisibility(View.INVISIBLE);
            }
            swipeToUnlockTextView.clearAnimation();
            swipeToUnlockImageView.clearAnimation();

            final float maxDy = viewHeight;
            if (protective) {
                // The fade follows how far the swipe view's bottom has risen above its resting
                // height, clamped at 1; e.g. height 2000, viewBottom 1600, viewHeight 800 gives dy
                // 400 and alpha 0.5, so home is half faded and the shade half opaque.
                final float dy = swipeToUnlockView.getHeight() - viewBottom;
                final float alpha = Math.min(Math.abs(dy) / maxDy, 1.0f);
                homeFragment.getView().setAlpha(1.f - alpha);
                shadeView.setAlpha(alpha);
            } else {
                // Without protection the status bar is hidden and home and wallpaper are moved
                // directly with layout(), so their bottom edges track viewBottom and the screen
                // appears to lift with the finger.
                statusBarFragment.getView().setVisibility(View.INVISIBLE);
                View contentView = homeFragment.getView();
                homeFragment.getView().layout(contentView.getLeft(), viewBottom - contentView.getHeight(), contentView.getRight(), viewBottom);
                wallpaperImageView.layout(contentView.getLeft(),
                        viewBottom - wallpaperImageView.getHeight(),
                        wallpaperImageView.getRight(), viewBottom);

            }
        }
    };

    private SwipeDownView.SwipeListener swipeDownListener = new SwipeDownView.SwipeListener() {
        @Override
        public void onSwipeViewPositionChanged(int viewTop, int viewHeight, boolean actionUp) {
            // The fade is the drag distance as a share of the view height, capped at 1; e.g.
            // viewTop 300 of 600 gives 0.5.
            final float alpha = Math.min(1.f, (float) viewTop / viewHeight);
            shadeView.setAlpha(alpha);
            homeFragment.getView().setAlpha(1.f - alpha);

            // The status bar narrows in step with the fade, up to the control center's maximum
            // margin; a maximum of 40 at alpha 0.5 gives 20.
            final int statusBarMargin = (int) (controlCenterFragment.getMaxHorizontalMargin() * alpha);
            statusBarFragment.setHorizontalMargin(statusBarMargin);

            View statusBar = statusBarFragment.getView();
            // The status bar's top margin follows viewTop so it moves down with the finger; the
            // checks skip this when the view or its margin parameters are absent.
            if (statusBar != null && statusBar.getLayoutParams() != null
                    && statusBar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) statusBar.getLayoutParams();
                layoutParams.topMargin = viewTop;
                statusBar.setLayoutParams(layoutParams);
            }

            if (swipeToUnlockView.getIndicatorView() != null) {
                swipeToUnlockView.setAlpha(1.f - alpha);
            }

            // Evaluated on every position change, so the control center is shown only while the
            // drag has reached the full height and hidden again as soon as it falls short.
            if (viewTop >= viewHeight) {
                controlCenterFragment.show();
            } else {
                controlCenterFragment.hide();
            }
        }
    };

    /**
     * Returns to the idle lock screen; besides the shared resets it makes the wallpaper and status
     * bar visible again, since the non-protective swipe-up and resetToUnlock hide them, and
     * restores the indicator's opacity.
     */
    void resetToHome() {
        shadeView.setAlpha(0);
        homeFragment.show();
        passCodeFragment.hide();
        swipeToUnlockView.reset();
        swipeDownView.reset();
        swipeDownView.setSwipeAble(true);
        controlCenterFragment.hide();
        statusBarFragment.reset();

        wallpaperImageView.setVisibility(View.VISIBLE);
        statusBarFragment.getView().setVisibility(View.VISIBLE);

        if (swipeToUnlockView.getIndicatorView() != null) {
            swipeToUnlockView.setAlpha(1.f);
        }
    }

    /**
     * Same resets as resetToHome, but wallpaper and status bar visibility and the indicator's
     * opacity are left as they are.
     */
    void resetControlCenter() {
        shadeView.setAlpha(0);
        homeFragment.show();
        passCodeFragment.hide();
        swipeToUnlockView.reset();
        swipeDownView.reset();
        swipeDownView.setSwipeAble(true);
        controlCenterFragment.hide();
        statusBarFragment.reset();
    }

    /**
     * Hides everything for the unlocked state, including the wallpaper, and makes the indicator
     * fully transparent; swipe-down is reset but its swipe-ability is not turned back on here.
     */
    void resetToUnlock() {
        shadeView.setAlpha(0);
        passCodeFragment.hide();
        statusBarFragment.reset();
        homeFragment.hide();
        controlCenterFragment.hide();
        swipeDownView.reset();
        swipeToUnlockView.reset();
        wallpaperImageView.setVisibility(View.INVISIBLE);

        if (swipeToUnlockView.getIndicatorView() != null) {
            swipeToUnlockView.setAlpha(0.f);
        }
    }

    /**
     * Runs only while the screen is on and the swipe view has not been touched; the text fades in,
     * then after 2200 ms fades out, with screenOn checked again because the screen may turn off
     * during the delay.
     */
    private void showSwipeToUnlockViewAnimation() {
        if (!screenOn) {
            return;
        }
        if (swipeToUnlockViewTouched) {
            return;
        }
        IOS12PanelAnimation.bindSwipeToUnlockTextViewShowAnimation(swipeToUnlockTextView, 1200);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (screenOn) {
                    IOS12PanelAnimation.bindSwipeToUnlockTextViewHideAnimation(swipeToUnlockTextView, 400);
                }

            }
        }, 2200);

        IOS12PanelAnimation.bindSwipeToUnlockImageViewUpAnimation(swipeToUnlockImageView, 600);
    }

    private OnDecodeListener onDecodeListener = new OnDecodeListener() {
        @Override
        public void onCancel() {
            resetViewPrivateNotification();
            resetToHome();
        }

        @Override
        public void onUnlock() {
            // A private notification recorded by viewPrivateNotification has a package name and
            // positive post time; it is broadcast and cleared, otherwise the app-launch flag is
            // cleared. The lock is released in both cases.
            if (!TextUtils.isEmpty(viewPrivateNotificationPkn) && viewPrivateNotificationPostTime > 0) {
                NotificationService.sendViewNotificationBroadcast(context.getApplicationContext(), viewPrivateNotificationPkn, viewPrivateNotificationPostTime);
                resetViewPrivateNotification();
            } else {
                AppLaunchDataHelper.setAppLaunched(context.getApplicationContext(), false);
            }
            lockFragmentManager.unlock();
        }

        @Override
        public void onEmergency() {
            // The emergency action clears any pending private notification and opens the dialer
            // through the alert window when it exists.
            resetViewPrivateNotification();
            if (alterWindowFragment != null) {
                alterWindowFragment.launch(LaunchAppHelper.dial);
            }
        }
    };

    private TimerHelper timerHelper = new TimerHelper();
    private TimerHelper.TimerListener timerListener = new TimerHelper.TimerListener() {
        @Override
        public void onCallback() {
            // The timer callback is posted to the shared Handler so the hint animation runs on
            // that Handler's looper, not on whatever thread the timer uses.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showSwipeToUnlockViewAnimation();
                }
            });
        }
    };

    @Override
    public void onScreenOn() {
        super.onScreenOn();
        timerHelper.addListener(timerListener);
        timerHelper.start(3000, 8000);

        screenOn = true;
    }

    @Override
    public void onScreenOff() {
        super.onScreenOff();
        // Clearing both flags lets the hint show again at the next screen on; the screen is reset
        // to home and the timer detached and stopped.
        screenOn = false;
        swipeToUnlockViewTouched = false;
        resetToHome();
        timerHelper.removeListener(timerListener);
        timerHelper.stop();
    }

    private long wallpaperTimestamp = -1;

    /**
     * Loads the stored wallpaper into the image view; with no stored item an empty URL is passed
     * to WallpaperHelper instead.
     */
    private void loadWallpaper() {
        WallpaperItem wallpaperItem = SettingDataHelper.getWallpaperItem(context.getApplicationContext());
        if (wallpaperItem != null) {
            String wallpaperUrl = wallpaperItem.getUrl();
            Glide.with(context.getApplicationContext())
                    .load(WallpaperHelper.getGlideUri(context.getApplicationContext(), wallpaperUrl))
                    .into(wallpaperImageView);
        } else {
            String wallpaperUrl = "";
            Glide.with(context.getApplicationContext())
                    .load(WallpaperHelper.getGlideUri(context.getApplicationContext(), wallpaperUrl))
                    .into(wallpaperImageView);
        }
    }

    @Override
    public void onLock() {
        // All lock work is posted to the Handler and runs later, unlike onUnlock, which runs
        // synchronously. Protective mode is enabled only when a passcode is non-empty and passcode
        // is turned on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                homeFragment.onLock();
                statusBarFragment.onLock();
                passCodeFragment.onLock();
                controlCenterFragment.onLock();
                alterWindowFragment.onLock();

                SettingPreferences settingPreferences = SettingDataHelper.getSettingPreferences(context.getApplicationContext());
                String simplePassCode = settingPreferences.getPassCodeValues();
                boolean passCodeEnabled = settingPreferences.isPassCodeEnabled();
                if (simplePassCode != null && simplePassCode.length() > 0 && passCodeEnabled) {
                    swipeToUnlockView.setProtective(true);
                } else {
                    swipeToUnlockView.setProtective(false);
                }

                // The hint text comes from the first slide-text entry whose theme id matches the
                // current theme index, falling back to the default string when none matches or the
                // text is empty; an exception is printed and leaves the previous text, and the
                // wallpaper load and reset below still run.
                try {
                    String slide2UnlockText = "";
                    List<SettingThemePreferences> preferencesList = SettingDataHelper.getSettingSlideTexts(context);
                    int currentThemeIndex = SettingDataHelper.getSettingPreferences(context.getApplicationContext()).getUsingThemeIndex();
                    for (int i = 0; i < preferencesList.size(); i++) {
                        if (preferencesList.get(i).getThemeId() == currentThemeIndex) {
                            slide2UnlockText = preferencesList.get(i).getSlideText();
                            break;
                        }
                    }
                    if (slide2UnlockText == null || slide2UnlockText.length() == 0) {
                        swipeToUnlockTextView.setText(R.string.ios11x_lock_swipe_unlock);
                    } else {
                        swipeToUnlockTextView.setText(slide2UnlockText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadWallpaper();
                resetToHome();

                // Asks for current media data and playback state so the music controls in home and
                // control center can refresh.
                EventBus.getDefault().post(new MusicControlEvent(MusicControlEvent.TYPE_GET_MEDIA_DATA));
                EventBus.getDefault().post(new MusicControlEvent(MusicControlEvent.TYPE_GET_PLAYBACK_STATE));
            }
        });
    }

    @Override
    public void onUnlock() {
        homeFragment.onUnlock();
        statusBarFragment.onUnlock();
        passCodeFragment.onUnlock();
        controlCenterFragment.onUnlock();
        alterWindowFragment.onUnlock();

        resetToUnlock();
        resetViewPrivateNotification();
    }

    @Override
    public void onNotificationChanged() {
        // Null checks let these forwards arrive safely before the child fragments exist.
        if (homeFragment != null) {
            homeFragment.onNotificationChanged();
        }
    }

    @Override
    public void onMusicControlEvent(MusicControlEvent event) {
        if (controlCenterFragment != null) {
            controlCenterFragment.onMusicControlEvent(event);
        }
        if (homeFragment != null) {
            homeFragment.onMusicControlEvent(event);
        }
    }

    @Override
    public void onVolumeChanged() {
        if (homeFragment != null) {
            homeFragment.onVolumeChanged();
        }
        if (controlCenterFragment != null) {
            controlCenterFragment.onVolumeChanged();
        }
    }

    @Override
    public void viewPrivateNotification(String packageName, long postTime) {
        super.viewPrivateNotification(packageName, postTime);
        if (swipeToUnlockView.isProtective()) {
            swipeToUnlockView.showPassCode();
        } else {
            onDecodeListener.onUnlock();
        }
    }

    @Override
    public void onNotificationPrivateModeChanged() {
        super.onNotificationPrivateModeChanged();
        homeFragment.onNotificationDataSetChanged();
    }

    public LockFragment12(LockFragmentManager lockFragmentManager) {
        super(lockFragmentManager);

        // Every lookup reads from view, so createView must have inflated the layout before this
        // point. The swipe view starts unprotected until onLock reads the settings, the shade
        // starts transparent and the hint text stays invisible until its animation runs.
        homeFragment = new HomeFragment(view.findViewById(R.id.ios12_lock_home), this);
        statusBarFragment = new StatusBarFragment(view.findViewById(R.id.ios12_lock_status_bar));
        passCodeFragment = new PassCodeFragment(view.findViewById(R.id.ios12_lock_pass_code));
        passCodeFragment.setOnDecodeListener(onDecodeListener);
        controlCenterFragment = new ControlCenterFragment(view.findViewById(R.id.ios12_control_center), this);
        controlCenterFragment.hide();

        wallpaperImageView = view.findViewById(R.id.ios12_lock_wallpaperImageView);

        swipeToUnlockView = view.findViewById(R.id.ios12_lock_swipe_to_unlock_view);
        swipeToUnlockView.setProtective(false);
        swipeToUnlockView.setSwipeListener(swipeUpListener);
        swipeDownView = view.findViewById(R.id.ios12_lock_swipeDownView);
        swipeDownView.setSwipeListener(swipeDownListener);
        shadeView = view.findViewById(R.id.ios12_lock_shade);
        shadeView.setAlpha(0);
        swipeToUnlockTextView = view.findViewById(R.id.ios12_lock_indicator_swipe_to_unlock_textView);
        swipeToUnlockImageView = view.findViewById(R.id.ios12_lock_indicator_swipe_to_unlock_imageView);
        swipeToUnlockTextView.setVisibility(View.INVISIBLE);

        Typeface typeface =  FontHelper.getInstance().getRegularTypeface(context.getApplicationContext());
        swipeToUnlockTextView.setTypeface(typeface);
        alterWindowFragment = new AlterWindowFragment(this,view.findViewById(R.id.ios12_lock_alter_window));
    }

    @Override
    public void createView() {
        // Inflates with no parent, so the root's layout parameters come from whatever container
        // later adds it.
        view = layoutInflater.inflate(R.layout.ios12_lock, null);
    }
}
