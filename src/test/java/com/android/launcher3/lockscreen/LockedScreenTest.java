package com.android.launcher3.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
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
import com.android.launcher3.lockscreen.service.NotificationService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
    private LockDevice device;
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

    private View find(int id) {
        return device.overlay().findViewById(id);
    }

    private boolean locked() {
        return device.overlay().getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    private void lockWithPassCode(String passCode) {
        SettingPreferences preferences = device.settings();
        preferences.setPassCodeValues(passCode);
        preferences.setPassCodeEnabled(true);
        device.save(preferences);
        device.screenOff();
        device.frames(100);
    }

    private void swipeUp() {
        View handle = find(R.id.ios12_lock_swipe_to_unlock_handle);
        device.drag(handle, -device.overlay().getHeight() / 2f);
    }

    private void typeOnPad(String digits) {
        GridView keys = (GridView) find(R.id.ios12x_lock_passCode_gridView);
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
        if (notifications == null) {
            notifications = Robolectric.buildService(NotificationService.class).create();
        }
        return notifications.get();
    }

    /**
     * Another app posts a notification with a styled title, as messaging apps do.
     */
    private StatusBarNotification post(String pkg, int id, String title, String text, long postTime) {
        Notification notification = new Notification.Builder(device.app, "chat")
                .setContentTitle(new SpannableString(title))
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(device.app, id, new Intent(pkg + ".OPEN"), PendingIntent.FLAG_IMMUTABLE))
                .build();
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, 0, 0, notification,
                android.os.Process.myUserHandle(), null, postTime);
        shadowOf(listener()).addActiveNotification(sbn);
        listener().onNotificationPosted(sbn);
        device.frames(50);
        return sbn;
    }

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
        device.frames(50);
        ViewGroup list = (ViewGroup) find(R.id.ios12_home_lock_expand_list);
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
        swipeUp();
        assertTrue(locked());
        assertEquals(View.VISIBLE, find(R.id.ios12_lock_pass_code).getVisibility());
        assertEquals("Enter Passcode", text(R.id.ios12x_lock_passCode_hint_textView));
        device.frames(400);
        device.screenshot("lock-passcode");
        typeOnPad("1234");
        device.idle(300);
        assertFalse(locked());
    }

    @Test
    public void aWrongCodeSaysTryAgainAndTheNextTryStartsEmpty() {
        lockWithPassCode("1234");
        swipeUp();
        typeOnPad("1243");
        device.idle(400);
        assertTrue(locked());
        assertEquals("Try Again", text(R.id.ios12x_lock_passCode_hint_textView));
        typeOnPad("1234");
        device.idle(300);
        assertFalse(locked());
    }

    @Test
    public void deleteTakesBackADigitAndCancelGoesHome() {
        lockWithPassCode("1234");
        swipeUp();
        typeOnPad("12");
        assertEquals("Delete", text(R.id.ios12x_lock_passCode_handle_textView));
        device.tap(find(R.id.ios12x_lock_passCode_handle_textView));
        device.tap(find(R.id.ios12x_lock_passCode_handle_textView));
        assertEquals("Cancel", text(R.id.ios12x_lock_passCode_handle_textView));
        // Two digits deleted: "34" alone does not complete the code.
        typeOnPad("34");
        assertTrue(locked());
        device.tap(find(R.id.ios12x_lock_passCode_handle_textView));
        device.tap(find(R.id.ios12x_lock_passCode_handle_textView));
        device.tap(find(R.id.ios12x_lock_passCode_handle_textView));
        assertEquals(View.INVISIBLE, find(R.id.ios12_lock_pass_code).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.ios12_lock_home).getVisibility());
        assertTrue(locked());
    }

    @Test
    public void emergencyAsksFirstThenOpensTheEmergencyDialer() {
        lockWithPassCode("1234");
        swipeUp();
        device.tap(find(R.id.ios12x_lock_passCode_emergency_textView));
        assertEquals(View.VISIBLE, find(R.id.ios12_lock_alter_window).getVisibility());
        device.tap(find(R.id.ios_lock_alter_window_positive_remind_next_time_button));
        assertFalse(locked());
        Intent launch = shadowOf(device.app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        assertEquals("com.android.phone.EmergencyDialer.DIAL", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void notificationsSinceTheLastUnlockAreNewTheOthersOlder() throws Exception {
        TestApps.install("com.example.chat", "Chat", false);
        TestApps.install("com.example.mail", "Mail", false);
        device.screenOff();
        post("com.example.chat", 1, "Anna", "Lunch?", 1000);
        assertEquals(Arrays.asList("Chat: Anna"), shown());
        swipeUp();
        device.screenOff();
        post("com.example.mail", 2, "Invoice", "Due today", 2000);
        post("com.example.mail", 3, "Receipt", "Thanks", 3000);
        assertEquals(Arrays.asList("Mail: Receipt +1 more notifications", "|", "Chat: Anna"), shown());
        device.screenshot("lock-notifications");
        // A tap on the stack opens it.
        device.tap(card("Mail: Receipt +1 more notifications"));
        assertEquals(Arrays.asList("Mail: Receipt", "Mail: Invoice", "|", "Chat: Anna"), shown());
    }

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
        TestApps.install("com.example.chat", "Chat", false);
        TestApps.install("com.example.mail", "Mail", false);
        device.screenOff();
        post("com.example.chat", 1, "Anna", "Lunch?", 1000);
        swipeUp();
        device.screenOff();
        post("com.example.mail", 2, "Invoice", "Due today", 2000);
        post("com.example.mail", 3, "Receipt", "Thanks", 3000);
        device.tap(card("|").findViewById(R.id.expand_blank_clear));
        assertEquals(Arrays.asList("Mail: Receipt +1 more notifications"), shown());
        device.tap(card("Mail: Receipt +1 more notifications"));
        device.tap(card("Mail: Receipt").findViewById(R.id.expand_clear));
        assertEquals(Arrays.asList(), shown());
        assertEquals(0, listener().getActiveNotifications().length);
    }

    @Test
    public void tappingANotificationUnlocksAndOpensIt() throws Exception {
        TestApps.install("com.example.chat", "Chat", false);
        device.screenOff();
        post("com.example.chat", 1, "Anna", "Lunch?", 1000);
        shadowOf(device.app).clearNextStartedActivities();
        device.tap(card("Chat: Anna"));
        assertFalse(locked());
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
        for (int i = 0; i < 20 && !shown().equals(Arrays.asList("Chat: Notification")); i++) {
            Thread.sleep(50);
        }
        assertEquals(Arrays.asList("Chat: Notification"), shown());
        shadowOf(device.app).clearNextStartedActivities();
        device.tap(card("Chat: Notification"));
        device.frames(600);
        assertEquals(View.VISIBLE, find(R.id.ios12_lock_pass_code).getVisibility());
        typeOnPad("1234");
        device.idle(300);
        assertFalse(locked());
        assertEquals(Arrays.asList(".lockscreen.activity.LaunchActivity _____android.notification", "com.example.chat.OPEN"), startedActivities());
    }
}
