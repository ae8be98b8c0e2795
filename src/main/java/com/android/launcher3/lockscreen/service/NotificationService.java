/*
 * Mirrors other apps' status bar notifications into two lists and publishes them through
 * DataHelper. Posted notifications that pass verify join newStatusBarNotifications.
 * syncPostNotifications then rebuilds both lists from the system's active notifications, counting
 * every verified active notification missing from the new list as outmoded, stores both through
 * DataHelper and broadcasts a data update. Local broadcasts sent through the static helpers drive
 * cancel, view, lock and unlock, and unlock empties the new list so everything already shown
 * becomes outmoded. All access to the two lists happens while holding lockObject, and
 * KeyguardService is started both when this service is created and when it is destroyed.
 */
package com.android.launcher3.lockscreen.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.launcher3.lockscreen.activity.LaunchActivity;
import com.android.launcher3.lockscreen.dao.DataHelper;
import com.android.launcher3.lockscreen.dao.SettingDataHelper;
import com.android.launcher3.lockscreen.util.AppHelper;
import com.android.launcher3.lockscreen.util.LaunchAppHelper;
import com.android.launcher3.lockscreen.util.NotificationHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationService extends NotificationListenerService {

    /**
     * Every action is prefixed with getPackageName() at runtime, so senders and the receiver must
     * build the same full string.
     */
    public static final String ACTION_DATA_UPDATE = ".notification.data.update";
    private static final String ACTION_VIEW = ".notification.view";
    private static final String ACTION_CANCEL = ".notification.cancel";
    private static final String ACTION_CANCEL_GROUP = ".notification.cancel.group";
    private static final String ACTION_CANCEL_ALL = ".notification.cancel.all";
    private static final String ACTION_LOCK = ".notification.lock";
    private static final String ACTION_UNLOCK = ".notification.unlock";
    /**
     * Passed to AppHelper.loadApps in onCreate; no other code here uses it.
     */
    private static Handler handler = new Handler();
    /**
     * Static monitor guarding both lists; listener callbacks and the broadcast receiver each take
     * it before reading or changing them.
     */
    private static final Object lockObject = new Object();
    /**
     * Verified notifications posted since the last unlock that the system still lists as active.
     */
    private List<StatusBarNotification> newStatusBarNotifications = new ArrayList<>();
    /**
     * Verified active notifications not in the new list; each sync rebuilds this list entirely.
     */
    private List<StatusBarNotification> outmodedStatusBarNotifications = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();

        // Started here and again in onDestroy, so KeyguardService is requested both when this
        // listener comes up and when it goes away.
        startService(new Intent(this, KeyguardService.class));

        IntentFilter handleFilter = new IntentFilter();
        handleFilter.addAction(getPackageName() + ACTION_CANCEL);
        handleFilter.addAction(getPackageName() + ACTION_CANCEL_GROUP);
        handleFilter.addAction(getPackageName() + ACTION_CANCEL_ALL);
        handleFilter.addAction(getPackageName() + ACTION_VIEW);
        handleFilter.addAction(getPackageName() + ACTION_LOCK);
        handleFilter.addAction(getPackageName() + ACTION_UNLOCK);
        // Local, so only this process can cancel, view, lock or unlock through these actions.
        LocalBroadcastManager.getInstance(this).registerReceiver(handleNotificationReceiver, handleFilter);

        // Loads the app list with the static handler as soon as the listener starts.
        AppHelper.loadApps(handler, getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver is removed before KeyguardService is started again, so no later local
        // broadcast reaches this destroyed instance.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(handleNotificationReceiver);

        startService(new Intent(this, KeyguardService.class));
    }

    /**
     * Cancels every clearable entry whose post time matches, from any package, and drops it from
     * the list; entries that cannot be cleared stay. Lollipop and later cancel by key, older
     * releases by package, tag and id. Group cancels use this form because they carry only post
     * times.
     */
    private void cancelNotification(List<StatusBarNotification> statusBarNotifications, long postTime) {
        Iterator<StatusBarNotification> iterator = statusBarNotifications.iterator();
        while (iterator.hasNext()) {
            StatusBarNotification notification = iterator.next();
            if (notification.getPostTime() == postTime) {
                if (notification.isClearable()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cancelNotification(notification.getKey());
                    } else {
                        cancelNotification(notification.getPackageName(), notification.getTag(), notification.getId());
                    }
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Same as the post-time form, but both package and post time must match; TextUtils.equals lets
     * a null package match only an entry whose package is also null.
     */
    private void cancelNotification(List<StatusBarNotification> statusBarNotifications, String pkn, long postTime) {
        Iterator<StatusBarNotification> iterator = statusBarNotifications.iterator();
        while (iterator.hasNext()) {
            StatusBarNotification notification = iterator.next();
            if (TextUtils.equals(notification.getPackageName(), pkn)) {
                if (notification.getPostTime() == postTime) {
                    if (notification.isClearable()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            cancelNotification(notification.getKey());
                        } else {
                            cancelNotification(notification.getPackageName(), notification.getTag(), notification.getId());
                        }
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Stops at the first entry matching package and post time, even if it is not clearable. A
     * clearable match is removed from the list, LaunchActivity is launched and the notification's
     * content intent is sent; only when private notification mode is off is an unlock broadcast
     * also sent. A missing content intent throws and is only logged.
     */
    private void viewNotification(List<StatusBarNotification> statusBarNotifications, String pkn, long postTime) {
        Iterator<StatusBarNotification> iterator = statusBarNotifications.iterator();
        while (iterator.hasNext()) {
            StatusBarNotification notification = iterator.next();
            if (TextUtils.equals(notification.getPackageName(), pkn)) {
                if (notification.getPostTime() == postTime) {
                    if (notification.isClearable()) {
                        if (SettingDataHelper.getSettingPreferences(getApplicationContext()).isPrivateNotification()) {
                            iterator.remove();

                            try {
                                LaunchActivity.launch(getApplicationContext(), LaunchAppHelper.notification);
                                notification.getNotification().contentIntent.send();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            iterator.remove();

                            try {
                                LaunchActivity.launch(getApplicationContext(), LaunchAppHelper.notification);
                                notification.getNotification().contentIntent.send();
                                KeyguardService.sendUnlockBroadcast(getApplicationContext());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Caller must hold lockObject. Example: with active A, B, C and a new list of C and X, where X
     * is already gone, the new list becomes C alone and the outmoded list A and B, so the two
     * lists always split the verified active set.
     */
    private void syncPostNotifications() {
        try {
            List<StatusBarNotification> activeNotificationList = new ArrayList<>();
            // If this call throws or yields null, the exception is caught below and nothing is
            // stored or broadcast.
            StatusBarNotification[] activeNotifications = getActiveNotifications();
            for (StatusBarNotification activeNotification : activeNotifications) {
                if (activeNotification != null && verify(activeNotification)) activeNotificationList.add(activeNotification);
            }

            List<StatusBarNotification> newNotificationList = new ArrayList<>();
            for (StatusBarNotification newStatusBarNotification : newStatusBarNotifications) {
                if (NotificationHelper.contains(activeNotificationList, newStatusBarNotification)) newNotificationList.add(newStatusBarNotification);
            }
            newStatusBarNotifications.clear();
            newStatusBarNotifications.addAll(newNotificationList);

            List<StatusBarNotification> outmodedNotificationList = new ArrayList<>();
            for (StatusBarNotification activeStatusBarNotification : activeNotificationList) {
                if (!NotificationHelper.contains(newStatusBarNotifications, activeStatusBarNotification)) outmodedNotificationList.add(activeStatusBarNotification);
            }
            outmodedStatusBarNotifications.clear();
            outmodedStatusBarNotifications.addAll(outmodedNotificationList);

            // New entries are stored with false and outmoded ones with true; onNotificationRemoved
            // removes with the same two flags.
            DataHelper.getInstance().setNotifications(getApplicationContext(), NotificationHelper.transform(getApplicationContext(), newStatusBarNotifications), false);
            DataHelper.getInstance().setNotifications(getApplicationContext(), NotificationHelper.transform(getApplicationContext(), outmodedStatusBarNotifications), true);
            sendNotificationsUpdateBroadcast(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The base callbacks are called only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) super.onNotificationPosted(sbn);
        synchronized (lockObject) {
            // An unverified post still triggers a sync, which also prunes entries the system no
            // longer lists.
            if (verify(sbn)) newStatusBarNotifications.add(sbn);
            syncPostNotifications();
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) super.onNotificationRemoved(sbn);
        synchronized (lockObject) {
            try {
                // A removal does not resync from the active list; it deletes matching entries from
                // both lists and both stored sets by package and post time.
                removeNotification(newStatusBarNotifications, sbn);
                removeNotification(outmodedStatusBarNotifications, sbn);

                DataHelper.getInstance().removeNotification(getApplicationContext(), sbn.getPackageName(), sbn.getPostTime(), false);
                DataHelper.getInstance().removeNotification(getApplicationContext(), sbn.getPackageName(), sbn.getPostTime(), true);
                sendNotificationsUpdateBroadcast(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes every entry NotificationHelper.equal matches, not only the first; an exception on
     * one entry is logged and the loop continues.
     */
    private static void removeNotification(List<StatusBarNotification> statusBarNotifications, StatusBarNotification notification) {
        Iterator<StatusBarNotification> iterator = statusBarNotifications.iterator();
        while (iterator.hasNext()) {
            try {
                if (NotificationHelper.equal(notification, iterator.next())) iterator.remove();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepts only notifications from other packages. Up to Jelly Bean MR2 a ticker text is
     * required; later releases need a non-empty title or text in the extras. Any exception yields
     * false.
     */
    private boolean verify(StatusBarNotification statusBarNotification) {
        boolean result = false;
        try {
            if (TextUtils.equals(statusBarNotification.getPackageName(), getPackageName())) return false;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (statusBarNotification.getNotification() != null && statusBarNotification.getNotification().tickerText != null) {
                    result = true;
                }
            } else {
                if (statusBarNotification.getNotification() != null && statusBarNotification.getNotification().extras != null) {
                    CharSequence title = statusBarNotification.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
                    CharSequence content = statusBarNotification.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
                    if ((title != null && title.length() > 0) || (content != null && content.length() > 0)) result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void sendNotificationsLockBroadcast(Context context) {
        Intent intent = new Intent(context.getPackageName() + ACTION_LOCK);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendNotificationsUnlockBroadcast(Context context) {
        Intent intent = new Intent(context.getPackageName() + ACTION_UNLOCK);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sent as a normal context broadcast rather than a local one, unlike the other actions here.
     */
    private static void sendNotificationsUpdateBroadcast(Context context) {
        Intent intent = new Intent(context.getPackageName() + ACTION_DATA_UPDATE);
        context.sendBroadcast(intent);
    }

    public static void sendCancelNotificationBroadcast(Context context, String packName, long postTime) {
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ACTION_CANCEL);
        intent.putExtra("pack_name", packName);
        intent.putExtra("post_time", postTime);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Cancels by post time alone, so notifications from any package posted at those times are
     * included.
     */
    public static void sendCancelNotificationBroadcast(Context context, long[] postTimes) {
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ACTION_CANCEL_GROUP);
        intent.putExtra("post_times", postTimes);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendCancelAllNotificationBroadcast(Context context) {
        Intent intent = new Intent(context.getPackageName() + ACTION_CANCEL_ALL);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendViewNotificationBroadcast(Context context, String packName, long postTime) {
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ACTION_VIEW);
        intent.putExtra("pack_name", packName);
        intent.putExtra("post_time", postTime);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private BroadcastReceiver handleNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) return;

            // Package name and post time come from pack_name and post_time; a missing post_time
            // reads as 0.
            if (TextUtils.equals(getPackageName() + ACTION_CANCEL, intent.getAction())) {
                synchronized (lockObject) {
                    try {
                        String packName = intent.getStringExtra("pack_name");
                        long postTime = intent.getLongExtra("post_time", 0);
                        // Both lists are tried because unlock moves entries from the new list to
                        // the outmoded one; the sync then republishes the result.
                        cancelNotification(newStatusBarNotifications, packName, postTime);
                        cancelNotification(outmodedStatusBarNotifications, packName, postTime);
                        syncPostNotifications();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals(getPackageName() + ACTION_VIEW, intent.getAction())) {
                synchronized (lockObject) {
                    try {
                        String packName = intent.getStringExtra("pack_name");
                        long postTime = intent.getLongExtra("post_time", 0);
                        viewNotification(newStatusBarNotifications, packName, postTime);
                        viewNotification(outmodedStatusBarNotifications, packName, postTime);
                        syncPostNotifications();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals(getPackageName() + ACTION_CANCEL_GROUP, intent.getAction())) {
                synchronized (lockObject) {
                    try {
                        long[] postTimes = intent.getLongArrayExtra("post_times");
                        // Returning here still releases lockObject. This branch does not call
                        // syncPostNotifications itself.
                        if (postTimes == null || postTimes.length <= 0) return;
                        for (long postTime : postTimes) {
                            cancelNotification(newStatusBarNotifications, postTime);
                            cancelNotification(outmodedStatusBarNotifications, postTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals(getPackageName() + ACTION_CANCEL_ALL, intent.getAction())) {
                synchronized (lockObject) {
                    try {
                        // Both lists are emptied before the system is asked to cancel everything.
                        newStatusBarNotifications.clear();
                        outmodedStatusBarNotifications.clear();
                        cancelAllNotifications();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals(getPackageName() + ACTION_LOCK, intent.getAction())) {
                synchronized (lockObject) {
                    // Locking only republishes; the split between new and outmoded entries is
                    // kept.
                    syncPostNotifications();
                }
            } else if (TextUtils.equals(getPackageName() + ACTION_UNLOCK, intent.getAction())) {
                synchronized (lockObject) {
                    // Clearing the new list before syncing makes every verified active
                    // notification outmoded, so only notifications posted afterwards count as new.
                    newStatusBarNotifications.clear();
                    syncPostNotifications();
                }
            }
        }
    };
}
