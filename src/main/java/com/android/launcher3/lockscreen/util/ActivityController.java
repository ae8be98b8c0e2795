/*
 * Keeps a static, process-wide list of activities that callers add and remove, so that
 * removeAllActivity can finish every open screen together.
 */
package com.android.launcher3.lockscreen.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens, so that unlocking can close them all at once.
 */
public class ActivityController {
    /**
     * This is a plain ArrayList with no locking. The same activity added twice is kept twice, and
     * each remove drops one entry.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every kept screen that is not finishing already. Each one removes itself in its
     * onDestroy, so the list is walked over a copy.
     */
    public static void removeAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing after the loop drops entries whose finish is still pending. Their later
        // removeActivity calls from onDestroy then find nothing to remove.
        activities.clear();
    }
}
