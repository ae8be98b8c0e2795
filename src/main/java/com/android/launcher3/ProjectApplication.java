/*
 * Sets up process-wide services once per process: onCreate initialises the UMConfigure SDK with
 * the key, channel and push secret from UmengCreator's track, with its logging off, then sets up
 * the flashlight manager and the display helper.
 */
package com.android.launcher3;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.android.launcher3.aboutcustom.UmengCreator;
import com.android.launcher3.lockscreen.util.flashlight.FlashLightManager;
import com.android.launcher3.util.DisplayUtil;
import com.umeng.commonsdk.UMConfigure;

public class ProjectApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        UmengCreator.UmengTrack umengTrack = UmengCreator.create(getApplicationContext());
        UMConfigure.init(this, umengTrack.getAppKey(), umengTrack.getChannel(),
                UMConfigure.DEVICE_TYPE_PHONE, umengTrack.getPushSecret());
        UMConfigure.setLogEnabled(false);

        FlashLightManager.getInstance().init(getApplicationContext());
        DisplayUtil.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate runs, lets classes from secondary dex files
        // load when onCreate initialises the SDKs.
        MultiDex.install(this);
    }
}
