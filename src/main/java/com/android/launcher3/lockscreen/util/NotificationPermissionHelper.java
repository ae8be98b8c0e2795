/*
 * Pairs each of two services with a display name read from string resources, as
 * NotificationPermission entries. Every call builds a new list in a fixed order:
 * NotificationService first, then MusicControlService.
 */
package com.android.launcher3.lockscreen.util;

import android.content.Context;

import com.android.launcher3.R;
import com.android.launcher3.lockscreen.entity.NotificationPermission;
import com.android.launcher3.lockscreen.service.MusicControlService;
import com.android.launcher3.lockscreen.service.NotificationService;

import java.util.ArrayList;
import java.util.List;

public class NotificationPermissionHelper {

    public static List<NotificationPermission> getNotificationPermissions(Context context) {
        List<NotificationPermission> items = new ArrayList<NotificationPermission>();
        items.add(new NotificationPermission(NotificationService.class,
                context.getResources().getString(R.string.notification_service_name)));
        items.add(new NotificationPermission(MusicControlService.class,
                context.getResources().getString(R.string.music_control_service_name)));
        return items;
    }

}
