/*
 * Holds a parsed ad configuration: five named lists of AdParamBean entries. Each entry has string
 * fields ad, id and appid and int fields quantity and max. Field names match the JSON keys that
 * Gson reads, except nativeX. A key missing from the input leaves its list null or its number at
 * 0.
 */
package com.android.launcher3.aboutcustom.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdmobTrack {


    private List<AdParamBean> lockscreen;
    private List<AdParamBean> search;

    /**
     * native is a Java keyword, so the JSON key "native" is mapped onto the field nativeX.
     */
    @SerializedName("native")
    private List<AdParamBean> nativeX;
    private List<AdParamBean> banner;
    private List<AdParamBean> interstitial;

    public List<AdParamBean> getLockscreen() {
        return lockscreen;
    }

    public void setLockscreen(List<AdParamBean> lockscreen) {
        this.lockscreen = lockscreen;
    }

    public List<AdParamBean> getSearch() {
        return search;
    }

    public void setSearch(List<AdParamBean> search) {
        this.search = search;
    }

    public List<AdParamBean> getNativeX() {
        return nativeX;
    }

    public void setNativeX(List<AdParamBean> nativeX) {
        this.nativeX = nativeX;
    }

    public List<AdParamBean> getBanner() {
        return banner;
    }

    public void setBanner(List<AdParamBean> banner) {
        this.banner = banner;
    }

    public List<AdParamBean> getInterstitial() {
        return interstitial;
    }

    public void setInterstitial(List<AdParamBean> interstitial) {
        this.interstitial = interstitial;
    }

    /**
     * Static nested, so Gson can create it without an enclosing AdmobTrack. Its implicit
     * no-argument constructor gives absent fields their defaults of null and 0.
     */
    public static class AdParamBean {

        private String ad;

        private String id;
        private String appid;


        /**
         * quantity and max are plain ints with no range check, so any value in the JSON, including
         * negatives, is stored as given.
         */
        private int quantity;

        private int max;

        public String getAd() {
            return ad;
        }

        public void setAd(String ad) {
            this.ad = ad;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
