/*
 * Pairs a notification listener service class with a display name; getCanonicalName reads the
 * class's canonical name at call time.
 */
package com.android.launcher3.lockscreen.entity;

/**
 * A notification listener service the lock screen needs access for, with its display name.
 */
public class NotificationPermission {
    private Class<?> service;
    private String name;

    public NotificationPermission(Class<?> service, String name) {
        this.service = service;
        this.name = name;
    }

    /**
     * The service's class name as it appears after "package/" in the enabled listeners setting.
     */
    public String getCanonicalName() {
        return service.getCanonicalName();
    }
}
