/*
 * Stores and reads the weather state through SharePreferenceUtils under fixed keys: the city id,
 * the weather info string, the air quality string and the last update time. Each save call writes
 * its value under its own key. The string getters return an empty string and the time getter
 * returns 0 when nothing has been saved yet.
 */
package com.android.launcher3.aboutcustom;

import android.content.Context;

public class WeatherPreferences {

    /**
     * Three minutes in milliseconds: 3 * 60 * 1000 = 180000.
     */
    public static final int WEATHER_UPDATE_GAP = 3 * 60 * 1000;

    private static String CITY_ID = "com.launcher.city_id";
    private static String WEATHER_INFO = "com.launcher.weather_info";
    private static String WEATHER_UPDATE = "com.launcher.weather_update";
    private static String HOT_CITIES = "com.launcher.hot_cities";
    private static String AIR_QUALITY = "com.launcher.air_quality";

    public static void saveWeatherInfo(Context context, String weatherInfo) {
        SharePreferenceUtils.saveString(context, WEATHER_INFO, weatherInfo);
    }

    public static String restoreWeatherInfo(Context context) {
        return SharePreferenceUtils.getString(context, WEATHER_INFO, "");
    }

    public static void saveCityId(Context context, String cityId) {
        SharePreferenceUtils.saveString(context, CITY_ID, cityId);
    }

    public static String restoreCityId(Context context) {
        return SharePreferenceUtils.getString(context, CITY_ID, "");
    }

    public static void saveUpdateTime(Context context, long time) {
        SharePreferenceUtils.saveLong(context, WEATHER_UPDATE, time);
    }

    /**
     * A result of 0 means no update time has been saved yet.
     */
    public static long restoreUpdateTime(Context context) {
        return SharePreferenceUtils.getLong(context, WEATHER_UPDATE, 0L);
    }

    public static void saveAirQuality(Context context, String airQuality) {
        SharePreferenceUtils.saveString(context, AIR_QUALITY, airQuality);
    }

    public static String restoreAirQuality(Context context) {
        return SharePreferenceUtils.getString(context, AIR_QUALITY, "");
    }

}
