/*
 * Registers packages with Robolectric's package manager so the Launcher's app list and implicit
 * intents can find them. install builds each package's PackageInfo and adds one activity named
 * packageName plus ".Main" with a MAIN/LAUNCHER filter, then one more filter for each extra
 * argument. installPhoneApps calls install for five system apps.
 */
package com.android.launcher3;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

/**
 * Installs other apps on the Robolectric device: each has one launcher activity, plus the filters
 * given (an action, or a category of the MAIN action).
 */
public class TestApps {
    public static ComponentName install(String packageName, String label, boolean system, String... filters)
            throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.name = label;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        // A true system argument marks the package as a system app; false leaves the flags at 0.
        packageInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(context.getPackageManager()).installPackage(packageInfo);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter("android.intent.action.MAIN");
        launcher.addCategory("android.intent.category.LAUNCHER");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);
        for (String filter : filters) {
            // A string starting with android.intent.category, such as APP_BROWSER, becomes a MAIN
            // filter carrying that category; any other string, such as android.intent.action.DIAL
            // or the IMAGE_CAPTURE action, is used as the filter's action.
            IntentFilter extra = new IntentFilter(filter.startsWith("android.intent.category") ? "android.intent.action.MAIN" : filter);
            if (filter.startsWith("android.intent.category")) {
                extra.addCategory(filter);
            }
            // DEFAULT is added because implicit intents passed to startActivity only match filters
            // that carry it.
            extra.addCategory("android.intent.category.DEFAULT");
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, extra);
        }
        return main;
    }

    /**
     * A phone's usual apps: the hotseat's four defaults and a calculator.
     */
    public static void installPhoneApps() throws Exception {
        install("com.android.dialer", "Phone", true, "android.intent.action.DIAL");
        install("com.android.messaging", "Messages", true, "android.intent.category.APP_MESSAGING");
        install("com.android.browser", "Browser", true, "android.intent.category.APP_BROWSER");
        install("com.android.camera2", "Camera", true, "android.media.action.IMAGE_CAPTURE");
        // Calculator gets no extra filter, so it is matched only by the launcher filter.
        install("com.android.calculator2", "Calculator", true);
    }
}
