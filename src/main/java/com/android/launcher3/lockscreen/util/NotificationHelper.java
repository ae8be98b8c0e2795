/*
 * Turns posted StatusBarNotifications into lock-screen Notification entities and formats their
 * post times for display. contains and equal match notifications by package and post time.
 * transform reads the stored app list once per batch, names each notification after its app, and
 * copies its title, text, time and clearable flag. formatPostTime chooses between a relative age
 * and a clock time. Every method is static and nothing is kept between calls.
 */
package com.android.launcher3.lockscreen.util;

import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.android.launcher3.R;
import com.android.launcher3.lockscreen.dao.DataHelper;
import com.android.launcher3.lockscreen.entity.App;
import com.android.launcher3.lockscreen.entity.Notification;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Compares and converts StatusBarNotifications into the lock screen's Notification entity.
 */
public class NotificationHelper {

    /**
     * Membership uses equal() below, not object identity.
     */
    public static boolean contains(List<StatusBarNotification> notifications, StatusBarNotification notification) {
        // This is a linear scan, so an empty list returns false.
        for (StatusBarNotification notif : notifications) {
            if (equal(notification, notif)) return true;
        }
        return false;
    }

    /**
     * Two notifications match when their package and post time are the same; id and tag are not
     * compared. Any exception, such as from a null argument, counts as not equal.
     */
    public static boolean equal(StatusBarNotification notification, StatusBarNotification notification1) {
        boolean equal = false;
        try {
            // TextUtils.equals treats two null package names as equal.
            if (TextUtils.equals(notification.getPackageName(), notification1.getPackageName()) && notification.getPostTime() == notification1.getPostTime()) {
                equal = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return equal;
    }

    /**
     * The app list is read once per call for name lookup and cleared afterwards. The output keeps
     * the input order.
     */
    public static List<Notification> transform(Context context, List<StatusBarNotification> statusBarNotifications) {
        List<Notification> notifications = new ArrayList<Notification>();
        // The app list is fetched even when the input list is empty.
        List<App> appList = DataHelper.getInstance().getApps(context);
        for (int i = 0; i < statusBarNotifications.size(); i++) {
            notifications.add(transform(appList, statusBarNotifications.get(i)));
        }
        appList.clear();
        return notifications;
    }

    /**
     * The app name falls back to the package name when no stored app matches.
     */
    private static Notification transform(List<App> apps, StatusBarNotification statusBarNotification) {
        String pkgName = statusBarNotification.getPackageName();
        long when = statusBarNotification.getPostTime();
        String title = "";
        String content = "";
        String appName = "";
        // This is a linear search, and the first stored app with the same package wins.
        for (int i = 0; i < apps.size(); i++) {
            if (TextUtils.equals(apps.get(i).getPackageName(), statusBarNotification.getPackageName())) {
                appName = apps.get(i).getName();
                break;
            }
        }
        // Up to API 18 only tickerText is read and the title stays "". Later versions read the
        // "android.title" and "android.text" extras as text (styled or plain), which can be null.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (statusBarNotification.getNotification() != null && statusBarNotification.getNotification().tickerText != null) {
                content = statusBarNotification.getNotification().tickerText.toString();
            }
        } else {
            CharSequence titleText = statusBarNotification.getNotification().extras.getCharSequence("android.title");
            CharSequence contentText = statusBarNotification.getNotification().extras.getCharSequence("android.text");
            // Missing extras leave title and content null here, while the older branch leaves them
            // empty.
            title = titleText == null ? null : titleText.toString();
            content = contentText == null ? null : contentText.toString();
        }
        // For example, a package with no stored app shows its package name as the app name.
        if (TextUtils.equals("", appName)) appName = pkgName;
        Notification notification = new Notification(pkgName, appName, content, title, when, statusBarNotification.isClearable());
        return notification;
    }

    /**
     * Midnight at the start of today in the default time zone. MILLISECOND is not reset, so the
     * result can be up to 999 ms past midnight.
     */
    private static long getTodayBeginTime() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // This resets hour, minute and second to zero but keeps the current date fields.
        calendar.set(year, month, day, 0, 0, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Notifications posted today get a relative age with the largest whole unit, e.g. 2 h 30 min
     * ago gives "2" plus the hours suffix, and under 60 s gives the "now" text. Older ones get
     * only a short clock time, with no date.
     */
    public static String formatPostTime(Context context, long when) {
        String whenText = "";
        long beginTime = getTodayBeginTime();
        // A negative difference means the notification was posted after today's midnight. For
        // example, a post at 09:00 today takes the relative branch, and one from yesterday evening
        // takes the clock-time branch.
        if (beginTime - when < 0) {
            // From here on, when holds the age in milliseconds rather than a timestamp.
            when = System.currentTimeMillis() - when;
            try {
                // Integer division truncates. An age of 150 minutes (9,000,000 ms) gives minutes
                // 150, hours 2 and days 0, so the hours text is chosen.
                int minutes = (int) (when / 60000);
                int hours = (int) (when / 3600000);
                int days = (int) (when / 86400000);
                if (days > 0) {
                    whenText = days + context.getResources().getString(R.string.notification_time_days);
                } else if (hours > 0) {
                    whenText = hours + context.getResources().getString(R.string.notification_time_hours);
                } else if (minutes > 0) {
                    whenText = minutes + context.getResources().getString(R.string.notification_time_minutes);
                } else {
                    whenText = context.getResources().getString(R.string.notification_time_now);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // This uses the default locale's short time style. A notification from yesterday at
            // 21:05 shows only that clock time.
            DateFormat dateFormat = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);
            whenText = dateFormat.format(new Date(when));
        }
        return whenText;
    }

    /**
     * Same Sunday-first weekday lookup as CalendarHelper.getWeek, but for the given time rather
     * than now.
     */
    private static String getWeek(Context context, long when) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(when);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so index runs from 0 to 6.
        int index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        String week = "";
        try {
            String[] weeks = context.getResources().getStringArray(R.array.weekdays);
            if (index < 0) index = 0;
            // A weekdays array of any length other than seven yields an empty string.
            if (weeks.length == 7 && index >= 0 && index < 7)
                week = weeks[index];
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return week;
    }

}
