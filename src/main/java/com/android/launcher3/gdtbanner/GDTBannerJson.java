/*
 * Holds the ad-slot configuration that GDTBannerJsonUtil parses from JSON and writes back to
 * preferences, grouped into four lists by slot type. The native, splash and interstitial lists
 * hold small typed beans, each with an app id, a unit id, an enabled flag and a max count. The
 * banner list has no declared element type. The plain getters and setters let the JSON mapper fill
 * and read each field by name, and any list the JSON leaves out stays null rather than empty.
 */
package com.android.launcher3.gdtbanner;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GDTBannerJson implements Serializable{
    /**
     * The JSON key is "native", which is a reserved word in Java, so the annotation maps that key
     * onto the field nativeX.
     */
    @SerializedName("native")
    private List<NativeBean> nativeX;
    /**
     * The wildcard leaves the element type open, so whatever the JSON holds here is kept untyped
     * and callers get no typed access to its elements.
     */
    private List<?> banner;
    private List<SplashBean> splash;
    private List<InterstitialBean> interstitial;

    public List<NativeBean> getNativeX() {
        return nativeX;
    }

    public void setNativeX(List<NativeBean> nativeX) {
        this.nativeX = nativeX;
    }

    public List<?> getBanner() {
        return banner;
    }

    public void setBanner(List<?> banner) {
        this.banner = banner;
    }

    public List<SplashBean> getSplash() {
        return splash;
    }

    public void setSplash(List<SplashBean> splash) {
        this.splash = splash;
    }

    public List<InterstitialBean> getInterstitial() {
        return interstitial;
    }

    public void setInterstitial(List<InterstitialBean> interstitial) {
        this.interstitial = interstitial;
    }

    //挂桌广告-原生
    public static class NativeBean {
        /**
         * With no SerializedName annotation, these underscore field names must match the JSON keys
         * exactly, so renaming a field changes which key it is read from.
         */
        private String app_id;
        private String unit_id;
        /**
         * A slot whose JSON lacks the enabled key stays false, and one that lacks max_count stays
         * 0, because those are the Java field defaults.
         */
        private boolean enabled;
        private int max_count;

        public String getApp_id() {
            return app_id;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public String getUnit_id() {
            return unit_id;
        }

        public void setUnit_id(String unit_id) {
            this.unit_id = unit_id;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public int getMax_count() {
            return max_count;
        }

        public void setMax_count(int max_count) {
            this.max_count = max_count;
        }
    }

    //挂桌广告-插屏
    public static class InterstitialBean {
        /**
         * Has the same four fields and key names as NativeBean, but is a separate type so that the
         * interstitial list deserialises into its own class.
         */
        private String app_id;
        private String unit_id;
        private boolean enabled;
        private int max_count;

        public String getApp_id() {
            return app_id;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public String getUnit_id() {
            return unit_id;
        }

        public void setUnit_id(String unit_id) {
            this.unit_id = unit_id;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public int getMax_count() {
            return max_count;
        }

        public void setMax_count(int max_count) {
            this.max_count = max_count;
        }
    }

    //开屏广告位
    public static class SplashBean {
        /**
         * Adds pkg_names to the common fields as a single String, so it arrives exactly as the
         * JSON string holds it, without any parsing.
         */
        private String pkg_names;
        private String app_id;
        private String unit_id;
        private boolean enabled;
        private int max_count;

        public String getPkg_names() {
            return pkg_names;
        }

        public void setPkg_names(String pkg_names) {
            this.pkg_names = pkg_names;
        }

        public String getApp_id() {
            return app_id;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public String getUnit_id() {
            return unit_id;
        }

        public void setUnit_id(String unit_id) {
            this.unit_id = unit_id;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public int getMax_count() {
            return max_count;
        }

        public void setMax_count(int max_count) {
            this.max_count = max_count;
        }
    }

}
