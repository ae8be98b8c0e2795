/*
 * Builds a launcher entry from a ResolveInfo that the package manager returned: its label, its
 * component, a 0/1 system flag and an icon already drawn into a Bitmap. getLaunchIntent later
 * turns the component back into an intent that starts that exact activity. The constructor is the
 * only place that sets iconBitmap, so a theme applied afterwards shows only on AppInfo objects
 * built after it.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.android.launcher3.util.BitmapUtil;
import com.android.launcher3.util.ThemeUtil;

/**
 * One launchable activity of an installed app, with its icon as the current theme draws it.
 */
public class AppInfo {
    public CharSequence title;
    public Bitmap iconBitmap;
    public ComponentName componentName;
    /**
     * 1 for a system app, 0 otherwise.
     */
    public int isSystemApp;

    public AppInfo(Context context, ResolveInfo resolveInfo) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;
        title = resolveInfo.loadLabel(packageManager);
        componentName = new ComponentName(applicationInfo.packageName, resolveInfo.activityInfo.name);
        // Masks the FLAG_SYSTEM bit out of the application flags. Any set bit gives 1 and a clear
        // bit gives 0, whatever other flags are present.
        isSystemApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0;
        Drawable icon = resolveInfo.loadIcon(packageManager);
        // The theme's icon, or the iOS icon of a known system app; the app's own icon otherwise.
        Drawable themeIcon = ThemeUtil.getThemeIcon(context, applicationInfo, icon, componentName);
        // When ThemeUtil returns null, the package manager's own icon is drawn instead. Either way
        // the result is drawn once into a Bitmap, which every view of this app then displays.
        iconBitmap = BitmapUtil.drawableToBitmap(themeIcon != null ? themeIcon : icon);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK starts the app in its own task and allows the launch from any
     * context. RESET_TASK_IF_NEEDED brings an existing task of the app back to the front in its
     * reset state instead of creating a second one.
     */
    public Intent getLaunchIntent() {
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(componentName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }
}
