/*
 * Tests the lock screen overlay that KeyguardService adds. Screen broadcasts lock it, touch
 * gestures unlock it or open the control centre, lock and unlock broadcasts and phone calls drive
 * it, and package broadcasts keep the app table current. Each test gets a fresh LockDevice in
 * setUp, which grants every access and starts the music and keyguard services; tearDown destroys
 * both, so no receiver or observer carries over between tests. Settings are changed with
 * device.settings() and device.save(), and they take effect on the next lock or clock tick.
 */
package com.android.launcher3.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.android.launcher3.TestApps;
import com.android.launcher3.lockscreen.activity.DimActivity;
import com.android.launcher3.lockscreen.dao.DataHelper;
import com.android.launcher3.lockscreen.entity.App;
import com.android.launcher3.lockscreen.entity.SettingPreferences;
import com.android.launcher3.lockscreen.service.KeyguardService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Native graphics let the overlay draw into real bitmaps, for both the frames run after drags and
 * the screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class KeyguardServiceTest {
    private LockDevice device;

    @Before
    public void setUp() {
        device = LockDevice.start();
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void screenOffLocksAndShowsClockDateWallpaperAndStatusBar() throws Exception {
        device.screenOff();
        // One window only: the lock adds a single overlay, not one per screen broadcast.
        assertEquals(1, device.windows().size());
        assertTrue(device.locked());
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), device.text(R.id.ios12_lock_home_time_textView));
        // Only the end of the date text is compared, because the text before the month and day is
        // not fixed here.
        assertTrue(device.text(R.id.ios12_lock_home_date_textView).endsWith(new SimpleDateFormat("MMMM d").format(new Date())));
        assertEquals(View.VISIBLE, device.find(R.id.ios12_lock_status_bar).getVisibility());
        // The wallpaper comes from the first picture under assets/wps, loaded off the main thread.
        ImageView wallpaper = (ImageView) device.find(R.id.ios12_lock_wallpaperImageView);
        // Up to 50 polls, each sleeping 50 ms and then running 16 ms of frames, which gives the
        // wallpaper load about 2.5 seconds to arrive and be posted to the view.
        for (int i = 0; i < 50 && wallpaper.getDrawable() == null; i++) {
            Thread.sleep(50);
            device.frames(16);
        }
        assertNotNull(wallpaper.getDrawable());
        // The hint rises 20 dp after the screen comes on: its layout, which clips it, leaves that room.
        View hint = device.find(R.id.ios12_lock_indicator_swipe_to_unlock_textView);
        // The top edge is in pixels, so the 20 dp are scaled by density: at xxhdpi the density is
        // 3, giving at least 60 px.
        assertTrue(hint.getTop() >= 20 * hint.getResources().getDisplayMetrics().density);
        // Locking also starts DimActivity, which the test reads from the application's queue of
        // started activities.
        Intent dim = shadowOf(device.app).getNextStartedActivity();
        assertEquals(DimActivity.class.getName(), dim.getComponent().getClassName());
        // Saved to target as lock-home.png for a person to look at; nothing is compared against
        // it.
        device.screenshot("lock-home");

        // The 12-hour setting shows on the next minute tick.
        SettingPreferences preferences = device.settings();
        preferences.setTwentyFourFormat(false);
        device.save(preferences);
        // The minute tick is what makes the clock read the setting again, so the change shows
        // without locking again.
        device.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        device.idle(0);
        // The 12-hour pattern pads the hour, so the leading zero is stripped: 09:05 is expected as
        // 9:05.
        assertEquals(new SimpleDateFormat("hh:mm").format(new Date()).replaceFirst("^0", ""), device.text(R.id.ios12_lock_home_time_textView));
    }

    @Test
    public void swipingUpUnlocksWithSoundAndVibrationPerSettings() throws Exception {
        Vibrator vibrator = (Vibrator) device.app.getSystemService(Context.VIBRATOR_SERVICE);
        List<String> notificationUnlocks = new ArrayList<>();
        // Unlock notices go through the local broadcast manager, so the receiver must be
        // registered there and not on the application.
        LocalBroadcastManager.getInstance(device.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notificationUnlocks.add(intent.getAction());
            }
        }, new IntentFilter(device.app.getPackageName() + ".notification.unlock"));
        device.screenOff();
        // DimActivity is built from the intent the lock recorded, so the test can see the unlock
        // finish it.
        Activity dim = Robolectric.buildActivity(DimActivity.class, shadowOf(device.app).getNextStartedActivity()).setup().get();
        device.swipeUp();
        assertFalse(device.locked());
        assertTrue(dim.isFinishing());
        // Exactly one unlock notice for one swipe.
        assertEquals(Arrays.asList(device.app.getPackageName() + ".notification.unlock"), notificationUnlocks);
        // Sound and vibration are off by default.
        assertFalse(shadowOf(vibrator).isVibrating());
        // The sound pool stays null until a sound first plays, so null shows that the unlock
        // played nothing.
        assertEquals(null, device.unlockSound());

        SettingPreferences preferences = device.settings();
        preferences.setVibration(true);
        preferences.setUnlockSound(true);
        device.save(preferences);
        device.screenOff();
        assertTrue(device.locked());
        device.swipeUp();
        assertFalse(device.locked());
        // A 20 ms vibration is the unlock buzz that the setting turns on.
        assertEquals(20, shadowOf(vibrator).getMilliseconds());
        // The shadow pool is told the unlock sound has loaded, as a real pool reports once
        // decoding ends; the play is checked only after that.
        shadowOf(device.unlockSound()).notifyResourceLoaded(R.raw.unlock_sound, true);
        assertTrue(shadowOf(device.unlockSound()).wasResourcePlayed(R.raw.unlock_sound));
    }

    @Test
    public void aShortSwipeUpFallsBackAndStaysLocked() {
        device.screenOff();
        View handle = device.find(R.id.ios12_lock_swipe_to_unlock_handle);
        // Only the handle's own height, in ten 100 ms steps (about a second in all): too short to
        // unlock and too slow to count as a fling.
        device.drag(handle, -handle.getHeight(), 100);
        assertTrue(device.locked());
    }

    @Test
    public void swipingDownOpensTheControlCentre() throws Exception {
        device.screenOff();
        ViewGroup pane = (ViewGroup) device.find(R.id.ios12_lock_swipeDownView);
        // The pane's last child is the one dragged as its handle.
        View handle = pane.getChildAt(pane.getChildCount() - 1);
        assertEquals(View.INVISIBLE, device.find(R.id.ios12_control_center).getVisibility());
        // A downward drag of the handle's height in quick 10 ms steps opens the control centre
        // while the overlay stays locked.
        device.drag(handle, handle.getHeight());
        assertEquals(View.VISIBLE, device.find(R.id.ios12_control_center).getVisibility());
        assertTrue(device.locked());
        device.screenshot("lock-control-centre");
    }

    @Test
    public void lockAndUnlockBroadcastsDriveTheOverlay() {
        KeyguardService.sendLockBroadcast(device.app);
        device.idle(0);
        assertTrue(device.locked());
        // Baseline while locked: minute-tick receivers plus observers on system settings.
        int clocks = clockWatchers();
        KeyguardService.sendUnlockBroadcast(device.app);
        device.idle(0);
        assertFalse(device.locked());
        // Each lock watches the clock and the settings again; each unlock lets them go.
        KeyguardService.sendLockBroadcast(device.app);
        device.idle(0);
        // The count is the same after unlocking and locking again, so the unlock released what the
        // lock registered and nothing piles up.
        assertEquals(clocks, clockWatchers());
    }

    private int clockWatchers() {
        return (int) shadowOf(device.app).getRegisteredReceivers().stream()
                .filter(w -> w.getIntentFilter().hasAction(Intent.ACTION_TIME_TICK)).count()
                + shadowOf(device.app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).size();
    }

    @Test
    public void aRingingCallUnlocksItsEndRelocksAndNoLockDuringACall() throws Exception {
        TelephonyManager telephony = (TelephonyManager) device.app.getSystemService(Context.TELEPHONY_SERVICE);
        device.screenOff();
        // A ringing call unlocks at once; screenOff has left the screen on.
        device.ring();
        assertFalse(device.locked());
        // Off-hook means a call is in progress, so a lock broadcast now must not show the overlay.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        KeyguardService.sendLockBroadcast(device.app);
        device.idle(0);
        assertFalse(device.locked());
        // Going back to idle relocks on its own, with no new lock broadcast.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        device.idle(0);
        assertTrue(device.locked());
    }

    @Test
    public void noLockUntilEveryAccessIsGrantedNorWhenTurnedOff() {
        // Without overlay permission no window is added at all; windows() is checked instead of
        // locked(), which would throw on the empty list.
        ShadowSettings.setCanDrawOverlays(false);
        device.screenOff();
        assertTrue(device.windows().isEmpty());
        ShadowSettings.setCanDrawOverlays(true);
        SettingPreferences preferences = device.settings();
        // Turning the lock off in settings also leaves no window, and turning it back on locks at
        // the next screen off.
        preferences.setLockEnabled(false);
        device.save(preferences);
        device.screenOff();
        assertTrue(device.windows().isEmpty());
        preferences.setLockEnabled(true);
        device.save(preferences);
        device.screenOff();
        assertTrue(device.locked());
    }

    @Test
    public void theForegroundNotificationOpensTheLauncher() {
        // The keyguard was started as a foreground service in setUp, so its last foreground
        // notification is the one checked here.
        Notification notification = shadowOf(device.keyguard.get()).getLastForegroundNotification();
        // The system takes a foreground notification only with a small icon.
        assertNotNull(notification.getSmallIcon());
        // The saved intent behind the content intent names the Launcher, so tapping the
        // notification opens it.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Launcher.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void observerReceiverKeepsTheAppTableAndRestartsTheService() throws Exception {
        // Cleared so the service start asserted below comes from the package broadcasts and not
        // from setUp.
        shadowOf(device.app).clearStartedServices();
        // An app whose icon has no size of its own comes first; the handler goes on after it.
        PackageInfo plain = new PackageInfo();
        plain.packageName = "com.example.plain";
        plain.applicationInfo = new ApplicationInfo();
        plain.applicationInfo.packageName = plain.packageName;
        // A colour resource is not a picture, which is what leaves this icon without a size of its
        // own.
        plain.applicationInfo.icon = android.R.color.black;
        shadowOf(device.app.getPackageManager()).installPackage(plain);
        // deliver is used because these intents carry package data; see LockDevice.deliver.
        device.deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.plain")));
        TestApps.install("com.example.notes", "Notes", false);
        // Notes is added after the plain app, so finding it in the table proves the handler
        // carried on.
        device.deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        List<App> apps = DataHelper.getInstance().getApps(device.app);
        assertTrue(apps.stream().anyMatch(a -> a.getPackageName().equals("com.example.notes") && a.getName().equals("Notes")));
        // A package event also starts KeyguardService again.
        assertTrue(shadowOf(device.app).getAllStartedServices().stream()
                .anyMatch(i -> i.getComponent().getClassName().equals(KeyguardService.class.getName())));

        device.deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        // Removing the package deletes its row from the table.
        assertFalse(DataHelper.getInstance().getApps(device.app).stream().anyMatch(a -> a.getPackageName().equals("com.example.notes")));
    }
}
