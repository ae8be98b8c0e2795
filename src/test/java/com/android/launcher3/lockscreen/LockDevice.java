/*
 * Simulates a phone for the lock screen tests. start grants the accesses, binds
 * MusicControlService so the keyguard reaches this instance, then creates and starts
 * KeyguardService and drains the looper. Every other method works on the first overlay window in
 * the shadow window manager, so a lock must have added that window first. Time moves only when
 * idle drains the main looper, so touches, frames and broadcasts all idle afterwards to let posted
 * work and animations run. Tests use the public fields directly, and stop must run after each test
 * to destroy both services.
 */
package com.android.launcher3.lockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.launcher3.lockscreen.dao.SettingDataHelper;
import com.android.launcher3.lockscreen.entity.SettingPreferences;
import com.android.launcher3.lockscreen.service.KeyguardService;
import com.android.launcher3.lockscreen.service.MusicControlService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * A device with the lock screen's accesses granted as a user grants them (notification access for
 * both listeners, overlay, camera, write settings, do-not-disturb access) and the system settings
 * a phone has; starts KeyguardService as its callers do and drives the overlay by screen
 * broadcasts and touches.
 */
public class LockDevice {
    public final Application app = RuntimeEnvironment.getApplication();
    public ServiceController<KeyguardService> keyguard;
    public ServiceController<MusicControlService> music;
    /**
     * One bitmap that frames reuses for every draw; it is sized to the overlay the first time it
     * is needed.
     */
    private Bitmap frame;

    public static LockDevice start() {
        LockDevice device = new LockDevice();
        // Accesses are granted before either service is created, so checks made on create already
        // pass.
        device.grant();
        device.music = Robolectric.buildService(MusicControlService.class).create();
        // The binder returned by this instance's onBind is registered for the component, so a
        // bindService call from the keyguard reaches this instance.
        shadowOf(device.app).setComponentNameAndServiceForBindService(
                new ComponentName(device.app, MusicControlService.class),
                device.music.get().onBind(new Intent(MusicControlService.ACTION_BIND_MUSIC_CONTROL)));
        // startCommand(0, 1) passes flags 0 and start id 1, as for a first start.
        device.keyguard = Robolectric.buildService(KeyguardService.class).create().startCommand(0, 1);
        device.idle(0);
        return device;
    }

    private void grant() {
        String pkg = app.getPackageName();
        // The list holds package/class component names separated by a colon, one for each
        // listener.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                pkg + "/" + pkg + ".lockscreen.service.NotificationService:" + pkg + "/" + MusicControlService.class.getName());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_SETTINGS);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        // Auto rotation on and brightness at 128 of 255, values a phone already has.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    public void stop() {
        keyguard.destroy();
        music.destroy();
    }

    public SettingPreferences settings() {
        return SettingDataHelper.getSettingPreferences(app);
    }

    public void save(SettingPreferences preferences) {
        SettingDataHelper.setSettingPreferences(app, preferences);
    }

    /**
     * Each broadcast is followed by idle so its receivers finish before the next is sent;
     * afterwards the screen is on again.
     */
    public void screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
    }

    public void idle(long millis) {
        // idleFor moves the main looper's clock forward by millis and runs whatever falls due;
        // idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The overlay windows the app has added, the lock screen's first.
     */
    public List<View> windows() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The shadow keeps views in the order they were added, so the lock screen's window is at
        // index 0.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    public View overlay() {
        // Throws IndexOutOfBoundsException when no window has been added.
        return windows().get(0);
    }

    public View find(int id) {
        return overlay().findViewById(id);
    }

    public String text(int id) {
        return ((android.widget.TextView) find(id)).getText().toString();
    }

    /**
     * The overlay shows while locked; unlocking hides it.
     */
    public boolean locked() {
        return overlay().getVisibility() == View.VISIBLE;
    }

    /**
     * A finger slides the handle at the bottom up half the screen.
     */
    public void swipeUp() {
        // The offset is negative, meaning upward: an overlay 2000 px tall gives dy = -1000, moved
        // in ten 10 ms steps.
        drag(find(com.android.launcher3.R.id.ios12_lock_swipe_to_unlock_handle), -overlay().getHeight() / 2f);
    }

    /**
     * Lets the screen run for a while: frames are drawn, so dragged views settle.
     */
    public void frames(int millis) {
        View root = overlay();
        if (frame == null) {
            // Sized from the overlay's first measured size; a later change of size is not
            // followed.
            frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Bitmap bitmap = frame;
        // One frame for each 16 ms: frames(600) runs t = 0, 16, ... 592, which is 38 frames, and
        // frames(16) runs one.
        for (int t = 0; t < millis; t += 16) {
            idle(16);
            // Each draw follows a 16 ms idle, so animations started by a gesture advance with the
            // looper's clock.
            root.draw(new Canvas(bitmap));
        }
    }

    /**
     * A finger put on the middle of the view, moved by dy in steps, and lifted.
     */
    public void drag(View view, float dy) {
        drag(view, dy, 10);
    }

    /**
     * The finger moves in 10 steps of stepMillis each: short steps make a fling.
     */
    public void drag(View view, float dy, int stepMillis) {
        View root = overlay();
        // The finger starts at the view's centre in window coordinates, which the root takes
        // because it is the window's top view.
        float x = centre(view)[0];
        float y = centre(view)[1];
        // All events share the down time; each event time is read from the looper clock, which
        // idle moves forward.
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            idle(stepMillis);
            // Step i is at i tenths of dy: with dy = -1000 the moves go to y - 100, y - 200, and
            // so on to y - 1000.
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
        // 600 ms of frames let the release animation end before the caller checks the result.
        frames(600);
    }

    /**
     * Hands a broadcast to the receivers the manifest declares for its action. Robolectric
     * registers them by action alone, so a broadcast carrying data (package:...) is delivered
     * here, as the system does through the receiver's data scheme.
     */
    public void deliver(Intent intent) {
        // Receivers are matched on the action alone and called directly on this thread, one after
        // another.
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(intent.getAction())) {
                wrapper.getBroadcastReceiver().onReceive(app, intent);
            }
        }
        // Runs what the receivers posted.
        idle(0);
    }

    public void tap(View view) {
        float[] at = centre(view);
        long down = SystemClock.uptimeMillis();
        overlay().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // The finger lifts 50 ms after it goes down, short enough to be a tap and not a long
        // press.
        overlay().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        // A view posts its click from the touch-up, so the idle lets the click run.
        idle(100);
    }

    private static float[] centre(View view) {
        int[] at = new int[2];
        // getLocationInWindow gives the top-left corner within the overlay window; adding half the
        // width and height gives the centre.
        view.getLocationInWindow(at);
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /**
     * A call comes in. Robolectric's telephony shadow cannot dispatch a call state while a listener
     * stops listening (the lock screen's signal listener does on unlock), so the service's call
     * listener is told directly, as the system tells each listener on its own.
     */
    public void ring() throws Exception {
        // Reads the service's private phoneListener field by reflection, so renaming that field
        // breaks ring().
        java.lang.reflect.Field listenerField = KeyguardService.class.getDeclaredField("phoneListener");
        listenerField.setAccessible(true);
        ((android.telephony.PhoneStateListener) listenerField.get(keyguard.get()))
                .onCallStateChanged(android.telephony.TelephonyManager.CALL_STATE_RINGING, "5550100");
        idle(0);
    }

    /**
     * The SoundPool the lock screen plays its unlock sound through, null until it first plays.
     */
    public android.media.SoundPool unlockSound() throws Exception {
        java.lang.reflect.Field managerField = KeyguardService.class.getDeclaredField("lockFragmentManager");
        managerField.setAccessible(true);
        Object manager = managerField.get(keyguard.get());
        // getDeclaredField looks only at the manager's own run-time class, so soundPool must be
        // declared there and not on a superclass.
        java.lang.reflect.Field poolField = manager.getClass().getDeclaredField("soundPool");
        poolField.setAccessible(true);
        return (android.media.SoundPool) poolField.get(manager);
    }

    public File screenshot(String name) throws Exception {
        View root = overlay();
        // Unlike frames, each shot gets a new bitmap sized to the overlay as it is now.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the stream fails to open unless target
        // exists there.
        File png = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
