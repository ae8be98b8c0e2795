/*
 * Exercises the running lock screen through LockDevice, started fresh in setUp and stopped in
 * tearDown, which supplies the application, view lookups, taps, drags, frame and idle stepping,
 * screenshots and the stored settings. Passcode tests store a code and turn the screen off before
 * using the pad; notification tests post StatusBarNotifications to one lazily built
 * NotificationService and read the cards back as "app: title" strings; control-centre tests drag
 * its handle open and check the system state each tile changes. Launches from the lock screen go
 * through LaunchActivity, so tests build it from the recorded intent to see its final target and
 * check that the screen relocks. Music tests drive a Player against the device's
 * MusicControlService and poll, since its events arrive on a background thread.
 */
package com.android.launcher3.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.launcher3.R;
import com.android.launcher3.TestApps;
import com.android.launcher3.lockscreen.activity.LaunchActivity;
import com.android.launcher3.lockscreen.entity.SettingPreferences;
import com.android.launcher3.lockscreen.event.NotificationPrivateEvent;
import com.android.launcher3.lockscreen.entity.PassCode;
import com.android.launcher3.lockscreen.service.MusicControlService;
import com.android.launcher3.lockscreen.service.NotificationService;
import com.android.launcher3.lockscreen.util.flashlight.FlashLightManager;
import com.android.launcher3.lockscreen.widget.PanelButton;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What works on the locked screen, from KeyguardService's start: the passcode pad, notifications,
 * the control centre, music and opening apps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class LockedScreenTest {
    /**
     * A new device for each test, so settings and lock state never carry over between tests.
     */
    private LockDevice device;
    /**
     * Stays null until a test posts a notification; tearDown destroys it only in that case, and
     * before the device stops.
     */
    private ServiceController<NotificationService> notifications;

    @Before
    public void setUp() {
        device = LockDevice.start();
    }

    @After
    public void tearDown() {
        if (notifications != null) {
            notifications.destroy();
        }
        device.stop();
    }

    /**
     * The code and its flag are stored before the screen turns off, so the lock screen that comes
     * up uses them; 100 frames let it settle.
     */
    private void lockWithPassCode(String passCode) {
        SettingPreferences preferences = device.settings();
        preferences.setPassCodeValues(passCode);
        preferences.setPassCodeEnabled(true);
        device.save(preferences);
        device.screenOff();
        device.frames(100);
    }

    /**
     * For each digit, scans the visible key cells and taps the first whose PassCode number
     * matches; digit - '0' turns the character into its value, so '3' becomes 3. Child i sits at
     * adapter position firstVisible + i, which keeps the lookup right if the grid is scrolled. A
     * digit with no visible key is skipped without failing.
     */
    private void typeOnPad(String digits) {
        GridView keys = (GridView) device.find(R.id.ios12x_lock_passCode_gridView);
        for (char digit : digits.toCharArray()) {
            for (int i = 0; i < keys.getChildCount(); i++) {
                PassCode key = (PassCode) keys.getItemAtPosition(keys.getFirstVisiblePosition() + i);
                if (key.getNumber() == digit - '0') {
                    device.tap(keys.getChildAt(i));
                    break;
                }
            }
        }
    }

    /**
     * The notification service as the system binds it once notification access is granted.
     */
    private NotificationService listener() {
        // Built once and reused, so every post and the final getActiveNotifications check use the
        // same service instance.
        if (notifications == null) {
            notifications = Robolectric.buildService(NotificationService.class).create();
        }
        return notifications.get();
    }

    /**
     * Another app posts a notification with a styled title, as messaging apps do.
     */
    private StatusBarNotification post(String pkg, int id, String title, String text, long postTime) {
        // The content intent is an implicit pkg + ".OPEN" action with the notification id as
        // request code, which is what startedActivities later sees when a card is opened.
        Notification notification = new Notification.Builder(device.app, "chat")
                .setContentTitle(new SpannableString(title))
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(device.app, id, new Intent(pkg + ".OPEN"), PendingIntent.FLAG_IMMUTABLE))
                .build();
        // Added to the shadow's active list as well as delivered, so getActiveNotifications holds
        // it the way the system's would; 50 frames let the card appear.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, 0, 0, notification,
                android.os.Process.myUserHandle(), null, postTime);
        shadowOf(listener()).addActiveNotification(sbn);
        listener().onNotificationPosted(sbn);
        device.frames(50);
        return sbn;
    }

    /**
     * Labels in display order; two cards with the same label would show as one, as they are map
     * keys.
     */
    private List<String> shown() {
        return new ArrayList<>(cards().keySet());
    }

    private View card(String shownAs) {
        return cards().get(shownAs);
    }

    /**
     * The lock screen's notification cards as shown: "app: title" each, "|" for the header above
     * the older ones.
     */
    private Map<String, View> cards() {
        // Frames run first so pending list updates are drawn. A header card becomes "|"; an
        // expanded card becomes "app: title"; a stack becomes "app: title +" plus its count text,
        // e.g. "Mail: Receipt +1 more notifications". Children matching none of these are left
        // out.
        device.frames(50);
        ViewGroup list = (ViewGroup) device.find(R.id.ios12_home_lock_expand_list);
        Map<String, View> cards = new LinkedHashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (card.findViewById(R.id.expand_blank_title) != null) {
                cards.put("|", card);
            } else if (card.findViewById(R.id.expand_notification_title) != null) {
                cards.put(((TextView) card.findViewById(R.id.expand_app_name)).getText() + ": "
                        + ((TextView) card.findViewById(R.id.expand_notification_title)).getText(), card);
            } else if (card.findViewById(R.id.stack_notification_title) != null) {
                cards.put(((TextView) card.findViewById(R.id.stack_app_name)).getText() + ": "
                        + ((TextView) card.findViewById(R.id.stack_notification_title)).getText() + " +"
                        + ((TextView) card.findViewById(R.id.stack_more_count)).getText(), card);
            }
        }
        return cards;
    }

    @Test
    public void withAPassCodeSwipingUpShowsThePadAndTheRightCodeUnlocks() throws Exception {
        lockWithPassCode("1234");
        // With a code set, swiping up shows the pad but leaves the device locked.
        device.swipeUp();
        assertTrue(device.locked());
        assertEquals(View.VISIBLE, device.find(R.id.ios12_lock_pass_code).getVisibility());
        assertEquals("Enter Passcode", device.text(R.id.ios12x_lock_passCode_hint_textView));
        device.frames(400);
        device.screenshot("lock-passcode");
        typeOnPad("1234");
        // The unlock completes within 300 ms of the last digit.
        device.idle(300);
        assertFalse(device.locked());
    }

    @Test
    public void aWrongCodeSaysTryAgainAndTheNextTryStartsEmpty() {
        lockWithPassCode("1234");
        device.swipeUp();
        typeOnPad("1243");
        // A wrong fourth digit keeps the screen locked, shows "Try Again" and clears the entry, so
        // the next four digits alone unlock.
        device.idle(400);
        assertTrue(device.locked());
        assertEquals("Try Again", device.text(R.id.ios12x_lock_passCode_hint_textView));
        typeOnPad("1234");
        device.idle(300);
        assertFalse(device.locked());
    }

    @Test
    public void deleteTakesBackADigitAndCancelGoesHome() {
        lockWithPassCode("1234");
        device.swipeUp();
        typeOnPad("12");
        // The handle reads Delete while digits are entered and Cancel once none are left.
        assertEquals("Delete", device.text(R.id.ios12x_lock_passCode_handle_textView));
        device.tap(device.find(R.id.ios12x_lock_passCode_handle_textView));
        device.tap(device.find(R.id.ios12x_lock_passCode_handle_textView));
        assertEquals("Cancel", device.text(R.id.ios12x_lock_passCode_handle_textView));
        // Two digits deleted: "34" alone does not complete the code.
        typeOnPad("34");
        assertTrue(device.locked());
        // Two deletes remove "34", then Cancel leaves the pad for the home view without unlocking.
        device.tap(device.find(R.id.ios12x_lock_passCode_handle_textView));
        device.tap(device.find(R.id.ios12x_lock_passCode_handle_textView));
        device.tap(device.find(R.id.ios12x_lock_passCode_handle_textView));
        assertEquals(View.INVISIBLE, device.find(R.id.ios12_lock_pass_code).getVisibility());
        assertEquals(View.VISIBLE, device.find(R.id.ios12_lock_home).getVisibility());
        assertTrue(device.locked());
    }

    @Test
    public void emergencyAsksFirstThenOpensTheEmergencyDialer() {
        lockWithPassCode("1234");
        device.swipeUp();
        // Emergency first shows an alert window; its remind-next-time button unlocks and starts
        // LaunchActivity, which in turn starts the emergency dialer action.
        device.tap(device.find(R.id.ios12x_lock_passCode_emergency_textView));
        assertEquals(View.VISIBLE, device.find(R.id.ios12_lock_alter_window).getVisibility());
        device.tap(device.find(R.id.ios_lock_alter_window_positive_remind_next_time_button));
        assertFalse(device.locked());
        Intent launch = shadowOf(device.app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        assertEquals("com.android.phone.EmergencyDialer.DIAL", shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * A chat message comes while locked and is seen before unlocking; after the next lock two
     * mails come.
     */
    private void chatSeenThenTwoMails() throws Exception {
        TestApps.install("com.example.chat", "Chat", false);
        TestApps.install("com.example.mail", "Mail", false);
        device.screenOff();
        // Posted at time 1000 while locked; the swipe below, with no code set, unlocks, so this
        // chat counts as seen.
        post("com.example.chat", 1, "Anna", "Lunch?", 1000);
        assertEquals(Arrays.asList("Chat: Anna"), shown());
        device.swipeUp();
        device.screenOff();
        // Both mails come after the unlock, at 2000 and 3000.
        post("com.example.mail", 2, "Invoice", "Due today", 2000);
        post("com.example.mail", 3, "Receipt", "Thanks", 3000);
    }

    @Test
    public void notificationsSinceTheLastUnlockAreNewTheOthersOlder() throws Exception {
        chatSeenThenTwoMails();
        // Mails since the last unlock are stacked above the header, led by the newest, Receipt;
        // the chat seen earlier sits below the header.
        assertEquals(Arrays.asList("Mail: Receipt +1 more notifications", "|", "Chat: Anna"), shown());
        device.screenshot("lock-notifications");
        // A tap on the stack opens it.
        device.tap(card("Mail: Receipt +1 more notifications"));
        // Opening the stack lists its mails newest first, each as its own card.
        assertEquals(Arrays.asList("Mail: Receipt", "Mail: Invoice", "|", "Chat: Anna"), shown());
    }

    @Test
    public void anUninstalledAppsNotificationsHideNoOthers() throws Exception {
        TestApps.install("com.example.chat", "Chat", false);
        TestApps.install("com.example.gone", "Gone", false);
        device.screenOff();
        post("com.example.gone", 2, "Old", "News", 2000);
        // The package is removed after its notification was posted; its card is dropped while the
        // chat's still shows.
        shadowOf(device.app.getPackageManager()).removePackage("com.example.gone");
        post("com.example.chat", 1, "Anna", "Lunch?", 1000);
        assertEquals(Arrays.asList("Chat: Anna"), shown());
    }

    /**
     * Drains every recorded start: explicit intents become short class name plus the launch_action
     * extra, implicit ones their action. Sorting removes any dependence on launch order.
     */
    private List<String> startedActivities() {
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(device.app).getNextStartedActivity()) != null; ) {
            started.add(intent.getComponent() != null ? intent.getComponent().getShortClassName() + " " + intent.getStringExtra("launch_action") : intent.getAction());
        }
        Collections.sort(started);
        return started;
    }

    @Test
    public void clearingTheOlderOnesAndAGroupCancelsThem() throws Exception {
        chatSeenThenTwoMails();
        // The header's clear button removes every older card, leaving only the stack.
        device.tap(card("|").findViewById(R.id.expand_blank_clear));
        assertEquals(Arrays.asList("Mail: Receipt +1 more notifications"), shown());
        device.tap(card("Mail: Receipt +1 more notifications"));
        device.tap(card("Mail: Receipt").findViewById(R.id.expand_clear));
        assertEquals(Arrays.asList(), shown());
        // Clearing also cancels in the listener, so the service holds no active notifications
        // afterwards.
        assertEquals(0, listener().getActiveNotifications().length);
    }

    @Test
    public void tappingANotificationUnlocksAndOpensIt() throws Exception {
        TestApps.install("com.example.chat", "Chat", false);
        device.screenOff();
        post("com.example.chat", 1, "Anna", "Lunch?", 1000);
        // Earlier recorded starts are dropped so only the tap's launches are counted.
        shadowOf(device.app).clearNextStartedActivities();
        device.tap(card("Chat: Anna"));
        assertFalse(device.locked());
        // The tap unlocks, starts LaunchActivity with the notification action and sends the
        // notification's own content intent.
        assertEquals(Arrays.asList(".lockscreen.activity.LaunchActivity _____android.notification", "com.example.chat.OPEN"), startedActivities());
    }

    @Test
    public void inPrivateModeCardsHideTheirTextAndATapAsksForThePassCode() throws Exception {
        TestApps.install("com.example.chat", "Chat", false);
        lockWithPassCode("1234");
        post("com.example.chat", 1, "Anna", "Lunch?", 1000);
        assertEquals(Arrays.asList("Chat: Anna"), shown());
        SettingPreferences preferences = device.settings();
        preferences.setPrivateNotification(true);
        device.save(preferences);
        // As the lock settings screen tells the running lock screen.
        EventBus.getDefault().post(new NotificationPrivateEvent(1));
        // The event is handled asynchronously, so this polls up to 20 times, 50 ms apart, about 1
        // s in all, before asserting.
        for (int i = 0; i < 20 && !shown().equals(Arrays.asList("Chat: Notification")); i++) {
            Thread.sleep(50);
        }
        assertEquals(Arrays.asList("Chat: Notification"), shown());
        shadowOf(device.app).clearNextStartedActivities();
        // In private mode the tap asks for the code first; the notification is opened only after
        // the pad unlocks.
        device.tap(card("Chat: Notification"));
        device.frames(600);
        assertEquals(View.VISIBLE, device.find(R.id.ios12_lock_pass_code).getVisibility());
        typeOnPad("1234");
        device.idle(300);
        assertFalse(device.locked());
        assertEquals(Arrays.asList(".lockscreen.activity.LaunchActivity _____android.notification", "com.example.chat.OPEN"), startedActivities());
    }

    /**
     * The screen is turned off first; the pane's last child is the handle, dragged down by its own
     * height, and 300 frames let the control centre open.
     */
    private void openControlCentre() {
        device.screenOff();
        ViewGroup pane = (ViewGroup) device.find(R.id.ios12_lock_swipeDownView);
        View handle = pane.getChildAt(pane.getChildCount() - 1);
        device.drag(handle, handle.getHeight());
        device.frames(300);
    }

    /**
     * Tiles by grid position, as the tests use them: 0 flashlight, 1 timer, 2 calculator, 3
     * camera.
     */
    private View tile(int position) {
        return ((ViewGroup) device.find(R.id.ios12_control_center_apps_gridView)).getChildAt(position)
                .findViewById(R.id.ios12_control_center_apps_item_panelButton);
    }

    @Test
    public void controlCentreTogglesAndSliders() throws Exception {
        WifiManager wifi = (WifiManager) device.app.getSystemService(Context.WIFI_SERVICE);
        AudioManager audio = (AudioManager) device.app.getSystemService(Context.AUDIO_SERVICE);
        // The starting states are read so the test checks a toggle, not a fixed value.
        boolean wifiOn = wifi.isWifiEnabled();
        boolean bluetoothOn = BluetoothAdapter.getDefaultAdapter().isEnabled();
        // Music volume starts at maximum so the volume drag below can only lower it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        openControlCentre();
        device.tap(device.find(R.id.ios12_control_center_wireless_wifiButton));
        device.tap(device.find(R.id.ios12_control_center_wireless_bluetoothButton));
        assertEquals(!wifiOn, wifi.isWifiEnabled());
        assertEquals(!bluetoothOn, BluetoothAdapter.getDefaultAdapter().isEnabled());

        PanelButton rotation = (PanelButton) device.find(R.id.ios12_control_center_autoRotateView);
        assertTrue(rotation.isChecked());
        device.tap(rotation);
        // Turning rotation off writes 0 to the system setting and unchecks the button.
        assertEquals(0, Settings.System.getInt(device.app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertFalse(rotation.isChecked());
        PanelButton dnd = (PanelButton) device.find(R.id.ios12_control_center_dndView);
        device.tap(dnd);
        // Do not disturb is applied as a silent ringer mode.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertTrue(dnd.isChecked());

        View brightness = device.find(R.id.ios12_control_center_brightnessSeekBar);
        // Dragging up a quarter of the slider's height raises brightness above 128.
        device.drag(brightness, -brightness.getHeight() / 4f);
        assertTrue(Settings.System.getInt(device.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) > 128);
        View volume = device.find(R.id.ios12_control_center_volumeSeekBar);
        // Dragging down half its height lowers the music volume.
        device.drag(volume, volume.getHeight() / 2f);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) < audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // None of these controls unlock, and the control centre stays open throughout.
        assertTrue(device.locked());
        assertEquals(View.VISIBLE, device.find(R.id.ios12_control_center).getVisibility());
    }

    @Test
    public void theFlashlightTileAndTheHomeButtonToggleTheTorch() throws Exception {
        // A phone with a flash on its back camera, as FlashLightManager finds it at the app's start.
        CameraManager cameras = (CameraManager) device.app.getSystemService(Context.CAMERA_SERVICE);
        // The flash must be registered and FlashLightManager initialised before the control centre
        // opens, so the tile has a torch to switch.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", back);
        FlashLightManager.getInstance().init(device.app);
        openControlCentre();
        device.tap(tile(0));
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // Letting go outside the tiles closes the control centre.
        device.tap(device.find(R.id.ios12_control_center));
        assertEquals(View.INVISIBLE, device.find(R.id.ios12_control_center).getVisibility());
        // The home view's flashlight button switches the same torch back off.
        device.tap(device.find(R.id.ios12_lock_home_flashlight_button));
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void timerCalculatorAndCameraOpenTheirAppsAndTheScreenRelocksOnReturn() throws Exception {
        TestApps.installPhoneApps();
        openControlCentre();
        device.tap(tile(1));
        // The first app launch from a tile asks first; the no-longer-remind button unlocks and
        // also stops the question for later launches.
        assertEquals(View.VISIBLE, device.find(R.id.ios12_lock_alter_window).getVisibility());
        device.tap(device.find(R.id.ios_lock_alter_window_positive_no_longer_remind_button));
        assertFalse(device.locked());
        ActivityController<LaunchActivity> timer = Robolectric.buildActivity(LaunchActivity.class, shadowOf(device.app).getNextStartedActivity()).setup();
        assertEquals(AlarmClock.ACTION_SET_ALARM, shadowOf(timer.get()).getNextStartedActivity().getAction());
        // Coming back from the alarm app.
        timer.pause().stop().restart();
        device.idle(0);
        assertTrue(device.locked());
        assertTrue(timer.get().isFinishing());

        // Asked no more: the calculator opens at once; the home key relocks.
        openControlCentre();
        device.tap(tile(2));
        assertFalse(device.locked());
        LaunchActivity calculator = Robolectric.buildActivity(LaunchActivity.class, shadowOf(device.app).getNextStartedActivity()).setup().get();
        assertEquals("com.android.calculator2", shadowOf(calculator).getNextStartedActivity().getComponent().getPackageName());
        // A close-system-dialogs broadcast with reason "homekey" relocks the screen.
        device.app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        device.idle(0);
        assertTrue(device.locked());

        // The camera, from its tile; the back key relocks.
        openControlCentre();
        device.tap(tile(3));
        LaunchActivity camera = Robolectric.buildActivity(LaunchActivity.class, shadowOf(device.app).getNextStartedActivity()).setup().get();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(camera).getNextStartedActivity().getAction());
        // The back key on LaunchActivity also relocks.
        camera.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        device.idle(0);
        assertTrue(device.locked());
    }

    @Test
    public void aCalculatorWithoutALauncherActivityRelocks() throws Exception {
        // The package is installed with no launcher activity; after the unlock LaunchActivity has
        // nothing to open, and the screen relocks.
        PackageInfo calculator = new PackageInfo();
        calculator.packageName = "com.example.calculator";
        calculator.applicationInfo = new ApplicationInfo();
        calculator.applicationInfo.packageName = calculator.packageName;
        shadowOf(device.app.getPackageManager()).installPackage(calculator);
        openControlCentre();
        device.tap(tile(2));
        device.tap(device.find(R.id.ios_lock_alter_window_positive_remind_next_time_button));
        assertFalse(device.locked());
        Robolectric.buildActivity(LaunchActivity.class, shadowOf(device.app).getNextStartedActivity()).setup();
        device.idle(0);
        assertTrue(device.locked());
    }

    /**
     * Music events reach the lock screen on a background thread: waits until the text shows.
     */
    private void waitForText(int id, String expected) throws Exception {
        // Up to 40 rounds of a 25 ms sleep plus 10 ms of idling before the text is asserted.
        for (int i = 0; i < 40 && !device.text(id).equals(expected); i++) {
            Thread.sleep(25);
            device.idle(10);
        }
        assertEquals(expected, device.text(id));
    }

    private void waitFor(Player player, String received) throws Exception {
        // Same polling as waitForText, on the player's received list.
        for (int i = 0; i < 40 && !player.received.contains(received); i++) {
            Thread.sleep(25);
            device.idle(10);
        }
        assertTrue(player.received + " has " + received, player.received.contains(received));
    }

    @Test
    public void theMusicCardAndTileShowThePlayingTrackAndControlIt() throws Exception {
        Player player = new Player(device.app, "Song", "Band", 200000, 59600);
        device.screenOff();
        player.start(device.music.get());
        // The system's own bind gets the listener, not the binder KeyguardService binds through.
        assertFalse(device.music.get().onBind(new Intent(NotificationListenerService.SERVICE_INTERFACE)) instanceof MusicControlService.ServiceBinder);
        waitForText(R.id.ios12_music_controller_title_textView, "Song");
        // Once a track plays, the music part of the lock-screen header is visible.
        assertEquals(View.VISIBLE, device.find(R.id.ios12_header_music_part).getVisibility());
        assertEquals("Band", device.text(R.id.ios12_music_controller_artist_textView));
        // After one second of idling, the elapsed and remaining times are read from the playback
        // bar.
        device.idle(1000);
        waitForText(R.id.ios12_music_controller_playback_current_time_textView, "01:00");
        assertEquals("- 02:20", device.text(R.id.ios12_music_controller_playback_total_time_textView));
        // The control centre's music tile shows the same track.
        assertEquals("Song", device.text(R.id.ios12_control_center_musicView_titleTextView));
        assertEquals("Band", device.text(R.id.ios12_control_center_musicView_artistTextView));
        device.screenshot("lock-music");

        device.tap(device.find(R.id.ios12_music_controller_play_pause_imageView));
        waitFor(player, "key " + KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        device.tap(device.find(R.id.ios12_music_controller_next_imageView));
        waitFor(player, "key " + KeyEvent.KEYCODE_MEDIA_NEXT);
        device.tap(device.find(R.id.ios12_music_controller_prev_imageView));
        waitFor(player, "key " + KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        device.tap(device.find(R.id.ios12_music_controller_playback_seekBar));
        // A tap on the playback bar sends a seekTo to the player.
        assertTrue(player.received.toString(), player.received.stream().anyMatch(r -> r.startsWith("seekTo ")));
        AudioManager audio = (AudioManager) device.app.getSystemService(Context.AUDIO_SERVICE);
        // Volume at 0 first, so a tap on the volume bar can only raise it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        device.tap(device.find(R.id.ios12_music_controller_volume_seekBar));
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);

        // The control centre's music tile sends to the same player.
        openControlCentre();
        // Cleared so only the control centre tile's command is counted.
        player.received.clear();
        View next = device.find(R.id.ios12_control_center_musicView_nextImageView);
        device.tap(next);
        waitFor(player, "key " + KeyEvent.KEYCODE_MEDIA_NEXT);
        // Neither a slow drag across it nor a gesture a parent takes over is a tap.
        player.received.clear();
        device.drag(next, next.getHeight() / 2f, 100);
        long down = SystemClock.uptimeMillis();
        // A down followed by a cancel, as when a parent takes the gesture over.
        next.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, next.getWidth() / 2f, next.getHeight() / 2f, 0));
        next.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_CANCEL, next.getWidth() / 2f, next.getHeight() / 2f, 0));
        // Any late delivery from the background thread gets time to arrive before asserting the
        // player received nothing.
        Thread.sleep(300);
        device.idle(100);
        assertEquals(Collections.emptyList(), player.received);
    }

    @Test
    public void aTrackWithoutArtistShowsTheDefaultArtist() throws Exception {
        // A null artist is shown as the default "Music".
        Player player = new Player(device.app, "Song", null, 200000, 0);
        device.screenOff();
        player.start(device.music.get());
        waitForText(R.id.ios12_music_controller_title_textView, "Song");
        assertEquals("Music", device.text(R.id.ios12_music_controller_artist_textView));
    }
}
