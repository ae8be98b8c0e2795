/*
 * Keeps one shared, title-sorted list of every activity that answers the launcher intent.
 * updateApps queries the PackageManager, wraps each match in an AppInfo, sorts the results and
 * then refills the same list object, so a List obtained earlier from getApps sees the new
 * contents.
 */
package com.android.launcher3.allapps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.android.launcher3.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The installed apps, sorted by title. The Launcher fills the shared list; other screens read it.
 */
public class AlphabeticalAppsList {
    public static AlphabeticalAppsList mList = new AlphabeticalAppsList();

    private final List<AppInfo> mApps = new ArrayList<>();

    public List<AppInfo> getApps() {
        // Callers get the stored list itself, not a snapshot, so later calls to updateApps change
        // what they hold.
        return mApps;
    }

    /**
     * Reads every launchable activity from the PackageManager, this app's own included.
     */
    public void updateApps(Context context) {
        Intent launchable = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(launchable, 0)) {
            apps.add(new AppInfo(context, resolveInfo));
        }
        // compareToIgnoreCase puts "apple" before "Banana"; Collections.sort is stable, so equal
        // titles keep the order the PackageManager returned.
        Collections.sort(apps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                return a.title.toString().compareToIgnoreCase(b.title.toString());
            }
        });
        mApps.clear();
        mApps.addAll(apps);
    }
}
