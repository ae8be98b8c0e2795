/*
 * Picks the default apps for dialing, messaging, browsing and taking photos, and stores their
 * package names as one comma-separated string in the "hotseat" preferences. getShortcuts splits
 * that string back into a list in the same order.
 */
package com.android.launcher3.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The hotseat's shortcuts: the phone, messages, browser and camera apps, chosen once on the first
 * start and kept as a package list.
 */
public class ShortcutUtil {
    private static final String PREFERENCES_NAME = "hotseat";
    private static final String KEY_PACKAGES = "packages";

    public static void addDefaultShortcut(Context context) {
        Intent[] defaultIntents = {
                new Intent(Intent.ACTION_DIAL),
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MESSAGING),
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_BROWSER),
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE)};
        List<String> packages = new ArrayList<>();
        for (Intent intent : defaultIntents) {
            // Returns null when no app handles the intent, and that slot is then skipped.
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
            // An app that answers two intents is stored once, so the list can hold fewer than four
            // packages.
            if (resolveInfo != null && resolveInfo.activityInfo != null
                    && !packages.contains(resolveInfo.activityInfo.packageName)) {
                packages.add(resolveInfo.activityInfo.packageName);
            }
        }
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_PACKAGES, TextUtils.join(",", packages)).apply();
    }

    public static List<String> getShortcuts(Context context) {
        String packages = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(KEY_PACKAGES, "");
        // A missing or empty value gives a new empty list. Otherwise Arrays.asList returns a
        // fixed-size list that callers cannot add to or remove from; "a,b" yields [a, b].
        return TextUtils.isEmpty(packages) ? new ArrayList<String>() : Arrays.asList(packages.split(","));
    }
}
