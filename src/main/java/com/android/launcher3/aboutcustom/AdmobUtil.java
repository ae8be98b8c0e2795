/*
 * Thin static helpers over FileHelper's asset reader, plus Gson parsing of the ad config into an
 * AdmobTrack.
 */
package com.android.launcher3.aboutcustom;

import android.content.Context;

import com.android.launcher3.aboutcustom.entity.AdmobTrack;
import com.android.launcher3.gdtbanner.FileHelper;
import com.google.gson.Gson;

/**
 * Reads the ad placement config (AdmobTrack) and other text bundled in assets.
 */
public class AdmobUtil {
    private static final String ADMOB_CONFIG = "admob_config";

    /**
     * Returns the asset's UTF-8 text, or "" when it cannot be read.
     */
    public static String getTextFromAssets(Context context, String fileName) {
        return FileHelper.getInstance().getTextFromAssets(context, fileName);
    }

    /**
     * Parses the "admob_config" asset. Returns null when the asset is missing, empty or not valid
     * JSON, which callers treat as "no ads".
     */
    public static AdmobTrack getAdmobTrack(Context context) {
        try {
            // Gson returns null for empty text, and malformed text throws; that exception is
            // caught below. Both cases end in null.
            return new Gson().fromJson(getTextFromAssets(context, ADMOB_CONFIG), AdmobTrack.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
