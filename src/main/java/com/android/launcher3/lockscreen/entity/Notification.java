/*
 * Immutable record of one posted notification, filled only through the constructor. The adapters
 * read its fields to draw cards and pass the package name and post time on to open it.
 */
package com.android.launcher3.lockscreen.entity;

/**
 * One notification as the lock screen stores and shows it. The package name and post time
 * together identify it.
 */
public class Notification {
    private String packageName;
    private String appName;
    private String content;
    private String title;
    /**
     * Passed to NotificationHelper.formatPostTime for display and, together with packageName, to
     * open the notification.
     */
    private long postTime;
    private boolean clearable;

    public Notification(String packageName, String appName, String content, String title, long postTime, boolean clearable) {
        this.packageName = packageName;
        this.appName = appName;
        this.content = content;
        this.title = title;
        this.postTime = postTime;
        this.clearable = clearable;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public long getPostTime() {
        return postTime;
    }

    public boolean isClearable() {
        return clearable;
    }
}
