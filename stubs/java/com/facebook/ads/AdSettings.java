// Stand-in for the Facebook Audience Network settings: does nothing.
package com.facebook.ads;

public class AdSettings {

    private AdSettings() {
    }

    /**
     * The hash is ignored here; the SDK records it so that device is served test ads.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}
