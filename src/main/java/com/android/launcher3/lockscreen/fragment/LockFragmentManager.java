/*
 * Shows a themed lock screen as a full-screen overlay window and moves it between the locked and
 * unlocked states. The constructor measures the display and the system bars, builds window layout
 * params that suit the API level, then creates the fragment for the theme index saved in settings.
 * lock() checks permissions and settings, attaches or reuses the fragment's view, shows it, then
 * posts broadcasts and starts DimActivity. unlock() hides the view and posts the sound, vibration
 * and broadcast. The locked, added and lockAble flags persist between calls, so repeated lock
 * calls never add the view twice and skip the permission checks once they have passed.
 */
package com.android.launcher3.lockscreen.fragment;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.android.launcher3.R;
import com.android.launcher3.lockscreen.activity.DimActivity;
import com.android.launcher3.lockscreen.dao.AppLaunchDataHelper;
import com.android.launcher3.lockscreen.dao.SettingDataHelper;
import com.android.launcher3.lockscreen.entity.NotificationPermission;
import com.android.launcher3.lockscreen.entity.SettingPreferences;
import com.android.launcher3.lockscreen.entity.SettingThemeItem;
import com.android.launcher3.lockscreen.entity.Theme;
import com.android.launcher3.lockscreen.event.MusicControlEvent;
import com.android.launcher3.lockscreen.service.MusicControlService;
import com.android.launcher3.lockscreen.service.NotificationService;
import com.android.launcher3.lockscreen.util.ActivityController;
import com.android.launcher3.lockscreen.util.NotificationPermissionHelper;
import com.android.launcher3.lockscreen.util.TimerHelper;
import com.android.launcher3.lockscreen.widget.SystemUIHelper;

import java.util.List;

public class LockFragmentManager {
    private static final String TAG = LockFragmentManager.class.getSimpleName();
    private Context context;
    private LockFragment lockFragment;
    private SoundPool soundPool;
    private int unlockSoundId;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    /**
     * True from a completed lock() until the next unlock(). lock() does nothing while it is set,
     * and unlock() does nothing while it is clear.
     */
    private boolean locked = false;
    private int screenWidth;
    private int screenHeight;
    private int navigationHeight;
    private int statusHeight;
    /**
     * Cached result of isLockAble(). While it is false every lock() repeats the permission checks.
     * Once it is true they never run again for this instance.
     */
    private boolean lockAble = false;
    /**
     * Whether the current fragment's view is attached to the window manager. It is reset to false
     * whenever a new fragment replaces the old one, so the new view gets added.
     */
    private boolean added;
    /**
     * Static, so every instance shares it. It is bound to the looper of the thread that first
     * loads this class, and posted work runs there after the current call returns.
     */
    private static Handler handler = new Handler();
    private TimerHelper.TimerListener timerListener = new TimerHelper.TimerListener() {
        @Override
        public void onCallback() {
        }
    };
    private TimerHelper timerHelper = new TimerHelper();

    public LockFragmentManager(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        Resources resources = context.getResources();
        // These system dimensions are looked up by name. When one is absent the id is 0, and the
        // matching height stays 0.
        int navigationId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int statusId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (navigationId > 0) {
            navigationHeight = resources.getDimensionPixelSize(navigationId);
        }
        if (statusId > 0) {
            statusHeight = resources.getDimensionPixelSize(statusId);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 an app overlay must use TYPE_APPLICATION_OVERLAY. The size is then set
            // explicitly: for example a 1080x1920 display with a 144 px navigation bar gives a
            // 1080x2064 window, which together with FLAG_LAYOUT_NO_LIMITS also covers the bar's
            // area.
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSPARENT);
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight + navigationHeight;
        } else {
            // Before API 26 the window uses the system error type and asks to dismiss the
            // keyguard. It keeps the MATCH_PARENT size.
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.TRANSPARENT);
        }
        // Top-left gravity makes the explicit width and height start from the screen's corner.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // The fragment is created last, after the dimensions and params it can read through this
        // manager's getters have been set.
        instanceLockFragment();
    }

    /**
     * Creates a LockFragment12 for whichever list position equals the saved theme index, and
     * records that index on it. If the index is not below the list size, nothing is created and
     * lockFragment keeps its previous value, which is null on the first call.
     */
    private void instanceLockFragment() {
        List<SettingThemeItem> list = Theme.getSettingThemeItems();
        SettingPreferences preference = SettingDataHelper.getSettingPreferences(context.getApplicationContext());
        for (int i = 0; i < list.size(); i++) {
            if (i == preference.getUsingThemeIndex()) {
                lockFragment = new LockFragment12(LockFragmentManager.this);
                lockFragment.setThemeIndex(i);
            }
        }
    }

    public void screenOn() {
        lockFragment.onScreenOn();
    }

    /**
     * The fragment is told first, then lock() runs, so the overlay is already in place when the
     * screen next turns on.
     */
    public void screenOff() {
        lockFragment.onScreenOff();
        lock();
    }

    /**
     * Returns true only when the secure setting is non-empty and every required listener's
     * canonical name occurs in it as a substring. A single missing name makes count 1 and the
     * result false. An empty permission list with a non-empty setting gives true.
     */
    private boolean isNotificationListenersEnabled() {
        List<NotificationPermission> permissions = NotificationPermissionHelper.getNotificationPermissions(context.getApplicationContext());
        final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (flat != null && !TextUtils.isEmpty(flat)) {
            int count = 0;
            for (NotificationPermission permission : permissions) {
                if (!flat.contains(permission.getCanonicalName())) {
                    count++;
                }
            }
            return count == 0;
        }
        return false;
    }

    /**
     * Returns false at the first check that fails. The runtime-permission and do-not-disturb
     * checks only apply from the API levels named in the conditions.
     */
    private boolean isLockAble() {
        if (!isNotificationListenersEnabled()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android 6.0开始部分功能需要动态获取权限
            if (!Settings.canDrawOverlays(context.getApplicationContext())//悬浮窗权限
                    || ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED//相机权限
                    || !Settings.System.canWrite(context.getApplicationContext())) {//系统设置写权限
                return false;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//免扰模式
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null
                    && !notificationManager.isNotificationPolicyAccessGranted()) {
                return false;
            }
        }
        return true;
    }

    public void lock() {
        System.out.println("=============lock call");
        // Skips the costly checks once they have passed, since the result is cached.
        if (!lockAble) {
            lockAble = isLockAble();
        }
        if (!lockAble) {
            return;
        }
        boolean lockEnable = SettingDataHelper.getSettingPreferences(context.getApplicationContext()).isLockEnabled();
        System.out.println("=============lock call 2 lockEnabled:" + lockEnable + " locked:" + locked);
        // Both an enabled lock setting and an unlocked state are required. A second lock() while
        // already locked therefore does nothing.
        if (!locked && lockEnable) {
            System.out.println("=============lock call 3");
            int themeIndex = SettingDataHelper.getSettingPreferences(context.getApplicationContext()).getUsingThemeIndex();
            // If the saved theme changed since the fragment was built, the old view is detached
            // and a fresh fragment is created.
            if (lockFragment == null || themeIndex != lockFragment.getThemeIndex()) {
                if (lockFragment != null) {
                    try {
                        // Exceptions are swallowed because removeView throws when the view was
                        // never attached, for example when added was still false.
                        windowManager.removeView(lockFragment.getView());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                instanceLockFragment();
                added = false;
            }
            // System UI is hidden before the view is shown. It runs on every lock because a reused
            // view may have had its flags changed while unlocked.
            SystemUIHelper.hideSystemUI(lockFragment.getView());
            if (!added) {
                // Only the first lock after a fragment is created attaches the view. Later locks
                // reuse the attached view, which unlock() only made invisible.
                windowManager.addView(lockFragment.getView(), layoutParams);
                added = true;
            }
            lockFragment.onLock();
            lockFragment.getView().setVisibility(View.VISIBLE);
            locked = true;

            System.out.println("=============lock call 4");
            // The broadcast, the service start and the launch flag are posted, so they run after
            // this lock() has returned and the overlay is already visible.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    NotificationService.sendNotificationsLockBroadcast(context.getApplicationContext());
                    // The listener entry has the form "package/class". The music service is
                    // started only when that exact component appears in the enabled listeners
                    // setting.
                    final String flat = context.getPackageName() + "/" + MusicControlService.class.getCanonicalName();
                    final String enabledNotificationListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
                    if (!TextUtils.isEmpty(enabledNotificationListeners) && enabledNotificationListeners.contains(flat)) {
                        try {
                            context.getApplicationContext().startService(new Intent(context.getApplicationContext(), MusicControlService.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    AppLaunchDataHelper.setAppLaunched(context.getApplicationContext(), false);
                }
            });
            timerHelper.addListener(timerListener);
            timerHelper.start(0, 100);
            Intent activityIntent = new Intent(context, DimActivity.class);
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
            context.startActivity(activityIntent);
        }
    }

    /**
     * Requires both a locked state and an existing fragment. A second unlock() does nothing until
     * lock() runs again.
     */
    public void unlock() {
        if (locked && lockFragment != null) {
            // The view stays attached but is made invisible, and added stays true, so the next
            // lock() just shows it again.
            lockFragment.getView().setVisibility(View.INVISIBLE);
            lockFragment.onUnlock();
            locked = false;
            // The sound, the 20 ms vibration and the broadcast are posted so they run after the
            // overlay has been hidden.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    playUnlockSound();
                    if (SettingDataHelper.getSettingPreferences(context.getApplicationContext()).isVibration()) {
                        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibrator != null) {
                            vibrator.vibrate(20);
                        }
                    }
                    NotificationService.sendNotificationsUnlockBroadcast(context.getApplicationContext());
                }
            });
            // Stops the timer that lock() started, so ticks do not continue while unlocked.
            timerHelper.removeListeners();
            timerHelper.stop();
            ActivityController.removeAllActivity();
        }
    }

    /**
     * The SoundPool is created lazily with a single stream, and the sound is loaded once with it:
     * the first call plays it once loading completes, later calls play the loaded sample, at half
     * volume on both channels, with no loop and normal rate.
     */
    private void playUnlockSound() {
        boolean enabled = SettingDataHelper.getSettingPreferences(context.getApplicationContext()).isUnlockSound();
        if (enabled) {
            if (soundPool == null) {
                soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                unlockSoundId = soundPool.load(context, R.raw.unlock_sound, 0);
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        soundPool.play(unlockSoundId, 0.5f, 0.5f, 0, 0, 1.0f);
                    }
                });
            } else {
                soundPool.play(unlockSoundId, 0.5f, 0.5f, 0, 0, 1.0f);
            }
        }
    }

    /**
     * This and the next three forwarders check for null because lockFragment stays null when the
     * saved theme index matched no list entry.
     */
    public void syncNotifications() {
        if (lockFragment != null) {
            lockFragment.onNotificationChanged();
        }
    }

    public void onMusicControlEvent(MusicControlEvent event) {
        if (lockFragment != null) {
            lockFragment.onMusicControlEvent(event);
        }
    }

    public void onVolumeChanged() {
        if (lockFragment != null) {
            lockFragment.onVolumeChanged();
        }
    }

    public void onNotificationPrivateModeChanged() {
        if (lockFragment != null) {
            lockFragment.onNotificationPrivateModeChanged();
        }
    }

    /**
     * Applies the current layoutParams, for example after setLayoutParams, to the attached view,
     * but only while locked.
     */
    public void refreshViewLayout() {
        if (locked
                && lockFragment != null
                && lockFragment.getView() != null
                && layoutParams != null) {
            windowManager.updateViewLayout(lockFragment.getView(), layoutParams);
        }
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * Replaces the params used by the next addView in lock() and by refreshViewLayout. A view that
     * is already attached is not updated.
     */
    public void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public Context getContext() {
        return context;
    }

    public int getStatusHeight() {
        return statusHeight;
    }

    /**
     * These setters change only the stored numbers. The layout params built in the constructor
     * keep the old heights.
     */
    public void setStatusHeight(int statusHeight) {
        this.statusHeight = statusHeight;
    }

    public int getNavigationHeight() {
        return navigationHeight;
    }

    public void setNavigationHeight(int navigationHeight) {
        this.navigationHeight = navigationHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }
}
