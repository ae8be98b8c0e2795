/*
 * Splash screen that shows the icon and label of a package named in its intent extras. Once the
 * parent's delay callback fires, it launches an intent passed in those same extras, together with
 * its options bundle.
 */
package com.android.launcher3;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.android.launcher3.gdtbanner.GDTSplashActivity;

/**
 * splash activity shown before launching the pending intent of another app
 */
public class SplashActivity extends GDTSplashActivity {
    Intent waitIntent;
    Bundle waitBundle;

    @Override
    public void onDelayCallback() {
        try {
            if (waitIntent != null) {
                // Any exception from the launch is printed and swallowed, so a bad intent does not
                // crash the splash.
                startActivity(waitIntent, waitBundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void init() {
        super.init();
        try {
            // The intent and bundle are read before the package lookup, so a missing package still
            // leaves them set and onDelayCallback can launch the intent.
            waitIntent = getIntent().getParcelableExtra("waitIntent");
            waitBundle = getIntent().getBundleExtra("waitBundle");
            String pkgName = getIntent().getStringExtra("pkgName");
            PackageInfo packageInfo = getPackageManager().getPackageInfo(pkgName, 0);
            CharSequence appName = packageInfo.applicationInfo.loadLabel(getPackageManager());
            Drawable icon = packageInfo.applicationInfo.loadIcon(getPackageManager());
            ivLogo.setImageDrawable(icon);
            tvTitle.setText(appName + " running...");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
