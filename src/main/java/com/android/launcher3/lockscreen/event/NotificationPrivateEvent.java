/*
 * A plain event object holding one int type, given at construction.
 */
package com.android.launcher3.lockscreen.event;

/**
 * Posted on the default EventBus when the private-notification setting changes, so the lock
 * screen redraws its notifications.
 */
public class NotificationPrivateEvent {
    private int type;

    public NotificationPrivateEvent(int type) {
        this.type = type;
    }
}
