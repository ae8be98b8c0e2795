/*
 * Reads the analytics app key and channel through a UmengHelper built on the given context and
 * packs them into an UmengTrack that has no setters. Nothing is cached: each create call builds a
 * new helper and reads again.
 */
package com.android.launcher3.aboutcustom;

import android.content.Context;

import com.android.launcher3.gdtbanner.UmengHelper;

/**
 * Builds the analytics settings from the "umeng_config" asset, read through UmengHelper.
 */
public class UmengCreator {

    public static UmengTrack create(Context context) {
        UmengHelper helper = new UmengHelper(context);
        // The values are stored exactly as the helper returns them; nothing is checked here.
        return new UmengTrack(helper.getAppKey(), helper.getChannel());
    }

    public static class UmengTrack {
        private String appKey;
        private String channel;

        public UmengTrack(String appKey, String channel) {
            this.appKey = appKey;
            this.channel = channel;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getChannel() {
            return channel;
        }

        /**
         * Null: push is not used, and analytics accepts a null secret then.
         */
        public String getPushSecret() {
            return null;
        }
    }
}
