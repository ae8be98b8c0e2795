package com.android.launcher3.aboutcustom;

import android.content.Context;

import com.android.launcher3.gdtbanner.UmengHelper;

/**
 * Builds the analytics settings from the "umeng_config" asset, read through UmengHelper.
 */
public class UmengCreator {

    /**
     * The push secret stays null: push is not used, and analytics accepts a null secret then.
     */
    public static UmengTrack create(Context context) {
        UmengHelper helper = new UmengHelper(context);
        return new UmengTrack(helper.getAppKey(), helper.getChannel(), null);
    }

    public static class UmengTrack {
        private String appKey;
        private String channel;
        private String pushSecret;

        public UmengTrack(String appKey, String channel, String pushSecret) {
            this.appKey = appKey;
            this.channel = channel;
            this.pushSecret = pushSecret;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getChannel() {
            return channel;
        }

        public String getPushSecret() {
            return pushSecret;
        }
    }
}
