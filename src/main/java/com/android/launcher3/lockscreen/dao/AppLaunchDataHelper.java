/*
 * Stores one boolean flag under app_launched through Preferences. It reads false until
 * setAppLaunched(context, true) is called, and it stays set until it is cleared with false.
 */
package com.android.launcher3.lockscreen.dao;

import android.content.Context;

/**
 * Remembers whether an app was launched from the lock screen, so the screen locks again when the
 * user comes back from it.
 */
public class AppLaunchDataHelper {
    private static final String KEY_APP_LAUNCHED = "app_launched";

    public static void setAppLaunched(Context context, boolean launched) {
        Preferences.putBoolean(context, KEY_APP_LAUNCHED, launched);
    }

    public static boolean isAppLaunched(Context context) {
        return Preferences.getBoolean(context, KEY_APP_LAUNCHED, false);
    }
}
