/*
 * Enforces per-day display limits for four ad placements (lock screen, left, search and
 * interstitial) using shared preferences. saveMaxes copies each placement's limit from an
 * AdmobTrack and then calls dailyClear, which zeroes all four shown counters whenever the stored
 * day string differs from today's. Callers check a needShow method before showing an ad and call
 * the matching decrease method afterwards to count the show.
 */
package com.android.launcher3.aboutcustom;

import android.content.Context;
import android.text.TextUtils;

import com.android.launcher3.aboutcustom.entity.AdmobTrack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 每日重置工具
 */
public class DayClear {
    /**
     * Each placement has a max key holding its daily limit and a showed key holding today's
     * counted shows. RECORD_DATE holds the day those counters belong to.
     */
    private static final String MAX_LOCK_COUNT = "max_lock_count";
    private static final String SHOW_LOCK_COUNT = "showed_lock_count";
    private static final String MAX_LEFT_COUNT = "max_left_count";
    private static final String SHOW_LEFT_COUNT = "showed_left_count";
    private static final String MAX_SEARCH_COUNT = "max_search_count";
    private static final String SHOW_SEARCH_COUNT = "showed_search_count";
    private static final String MAX_INTERSTITIAL_COUNT = "max_interstitial_count";
    private static final String SHOW_INTERSTITIAL_COUNT = "showed_interstitial_count";
    private static final String RECORD_DATE = "record_date";

    public static void saveMaxes(Context context, AdmobTrack track){
        if (track != null) {
            // Only entries whose ad name equals "Admob" are used, and if a list has several, the
            // last one's max is stored. A null or empty list leaves the old max in place.
            if (track.getLockscreen() != null && !track.getLockscreen().isEmpty()) {
                for (AdmobTrack.AdParamBean ad : track.getLockscreen()) {
                    if (TextUtils.equals(ad.getAd(), "Admob")) {
                        saveMaxLock(context, ad.getMax());
                    }
                }
            }
            if (track.getNativeX() != null && !track.getNativeX().isEmpty()) {
                for (AdmobTrack.AdParamBean ad : track.getNativeX()) {
                    if (TextUtils.equals(ad.getAd(), "Admob")) {
                        saveMaxLeft(context, ad.getMax());
                    }
                }
            }
            if (track.getSearch() != null && !track.getSearch().isEmpty()) {
                for (AdmobTrack.AdParamBean ad : track.getSearch()) {
                    if (TextUtils.equals(ad.getAd(), "Admob")) {
                        saveMaxSearch(context, ad.getMax());
                    }
                }
            }
            if (track.getInterstitial() != null && !track.getInterstitial().isEmpty()) {
                for (AdmobTrack.AdParamBean ad : track.getInterstitial()) {
                    if (TextUtils.equals(ad.getAd(), "Admob")) {
                        saveMaxInterstitial(context, ad.getMax());
                    }
                }
            }
            // Runs only when track is non-null; a null track changes nothing at all.
            dailyClear(context);
        }
    }

    public static void dailyClear(Context context) {
        String recordDate = SharePreferenceUtils.getString(context, RECORD_DATE, "");
        String dateFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        // The date is formatted in the device's default time zone, so the day turns over at local
        // midnight. On the first run the stored date is empty, which never matches, so the
        // counters reset.
        String currentTime = sdf.format(new Date());
        if (!TextUtils.equals(recordDate, currentTime)) {
            SharePreferenceUtils.saveString(context, RECORD_DATE, currentTime);
            // Only the shown counters are cleared; the maxes carry over across days.
            SharePreferenceUtils.saveInt(context, SHOW_LOCK_COUNT, 0);
            SharePreferenceUtils.saveInt(context, SHOW_LEFT_COUNT, 0);
            SharePreferenceUtils.saveInt(context, SHOW_SEARCH_COUNT, 0);
            SharePreferenceUtils.saveInt(context, SHOW_INTERSTITIAL_COUNT, 0);
        }
    }

    public static void saveMaxLock(Context context, int count) {
        SharePreferenceUtils.saveInt(context, MAX_LOCK_COUNT, count);
    }

    public static boolean needShowLockAd(Context context) {
        int shown = SharePreferenceUtils.getInt(context, SHOW_LOCK_COUNT);
        int max = SharePreferenceUtils.getInt(context, MAX_LOCK_COUNT);
        // Uses <=, so with a max of 3 this returns true for 0 through 3 shown, allowing four shows
        // a day. needShowLeftAd and needShowSearchAd compare the same way.
        return shown <= max;
    }

    public static void decreaseLock(Context context) {
        // Adds one to today's shown lock counter, which needShowLockAd then compares against the
        // max.
        int current = SharePreferenceUtils.getInt(context, SHOW_LOCK_COUNT);
        ++current;
        SharePreferenceUtils.saveInt(context, SHOW_LOCK_COUNT, current);
    }


    public static void saveMaxLeft(Context context, int count) {
        SharePreferenceUtils.saveInt(context, MAX_LEFT_COUNT, count);
    }

    public static boolean needShowLeftAd(Context context) {
        int shown = SharePreferenceUtils.getInt(context, SHOW_LEFT_COUNT);
        int max = SharePreferenceUtils.getInt(context, MAX_LEFT_COUNT);
        return shown <= max;
    }

    public static void decreaseLeft(Context context) {
        int current = SharePreferenceUtils.getInt(context, SHOW_LEFT_COUNT);
        ++current;
        SharePreferenceUtils.saveInt(context, SHOW_LEFT_COUNT, current);
    }


    public static void saveMaxSearch(Context context, int count) {
        SharePreferenceUtils.saveInt(context, MAX_SEARCH_COUNT, count);
    }

    public static boolean needShowSearchAd(Context context) {
        int shown = SharePreferenceUtils.getInt(context, SHOW_SEARCH_COUNT);
        int max = SharePreferenceUtils.getInt(context, MAX_SEARCH_COUNT);
        return shown <= max;
    }

    public static void decreaseSearch(Context context) {
        int current = SharePreferenceUtils.getInt(context, SHOW_SEARCH_COUNT);
        ++current;
        SharePreferenceUtils.saveInt(context, SHOW_SEARCH_COUNT, current);
    }


    public static void saveMaxInterstitial(Context context, int count) {
        SharePreferenceUtils.saveInt(context, MAX_INTERSTITIAL_COUNT, count);
    }

    public static boolean needShowInterstitialAd(Context context) {
        int shown = SharePreferenceUtils.getInt(context, SHOW_INTERSTITIAL_COUNT);
        int max = SharePreferenceUtils.getInt(context, MAX_INTERSTITIAL_COUNT);
        // Unlike the other three checks this uses <, so a max of 3 allows exactly three
        // interstitials a day and a max of 0 allows none.
        return shown < max;
    }

    public static void decreaseInterstitial(Context context) {
        int current = SharePreferenceUtils.getInt(context, SHOW_INTERSTITIAL_COUNT);
        ++current;
        SharePreferenceUtils.saveInt(context, SHOW_INTERSTITIAL_COUNT, current);
    }
}
