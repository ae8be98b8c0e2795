/*
 * Manages the ad-slot configuration by keeping one JSON copy in shared preferences, seeding it
 * from a bundled asset file and refreshing it from a remote URL once more than an hour has passed
 * since the last successful sync. init fills the stored copy from the asset when the first-launch
 * flag is false, and getGDTBanner and setGDTBanner convert between that stored string and
 * GDTBannerJson. checkBannerUrl chooses between reusing the stored copy and calling syncBanner.
 * syncBanner reads the URL from a second asset, fetches it on a new thread, and replaces the
 * stored copy only when the response parses. Each branch of checkBannerUrl calls the callback
 * once, if one is given, even when the fetch fails.
 */
package com.android.launcher3.gdtbanner;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTBannerJsonUtil {
    public static final String BANNER_JSON_KEY = "gdt_banner"; //banner信息
    public static final String FIRST_LAUNCHER = "first_launcher";
    public static final String BANNER_COUNT = "banner_count";  //设置广告插入个数
    public static final String BOOST_INDEX = "boost_index";  //加速广告位
    public static final String NEGATIVE_INDEX = "negative_index"; //负屏广告位
    public static final String MAIN_INDEX = "main_index"; //主屏广告位
    public static final String SEARCH_INDEX = "search_index"; //搜索框广告
    public static final String SPLASH_INDEX = "splash_index";

    private static final String URL_NAME = "admob";  //配置中要请求的链接的键
    private static final String BANNER_CONFIG = "gdt_banner_config.json";
    /**
     * Preference key holding the time of the last successful sync in epoch seconds, which
     * checkBannerUrl compares against the current time.
     */
    private static final String BANNER_INTERVAL_KEY = "banner_interval";
    private static final String BANNER_FILE = "gdt_banner.json";  //默认的banner信息，可作为断网后出现的保底信息

    public static void init(Context context) {
        // When the first-launch flag is false, the bundled asset replaces whatever banner JSON is
        // already stored.
        if (!GDTSharePreferenceUtils.getBoolean(context, FIRST_LAUNCHER, false)) {
            String bannerJson = getFromAssets(context, BANNER_FILE);
            GDTBannerJson gdtBannerBean = GsonUtil.getInstance().fromJson(bannerJson, GDTBannerJson.class);
            setGDTBanner(context, gdtBannerBean);
        }
    }


    /**
     * 根据文件路径读取文件内容
     *
     * @param context
     * @param path    路径
     * @return
     */
    public static String getFromAssets(Context context, String path) {
        // Returns "" when the asset cannot be opened or read, so callers get an empty string
        // instead of an exception.
        String result = "";
        // Try-with-resources closes the asset stream on both the normal path and the exception
        // path.
        try (InputStream in = context.getResources().getAssets().open(path)) {
            //获取文件的字节数
            int length = in.available();
            //创建byte数组
            byte[] buffer = new byte[length];
            //将文件中的数据读到byte数组中
            in.read(buffer);
            result = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }



    /**
     * 是否打开usb调试
     *
     * @param context
     * @return
     */
    public static boolean enableADB(Context context) {
        // Reads the ADB setting with a default of 0 when it is absent, so the method returns true
        // only for a positive stored value.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
    }

    public static GDTBannerJson getGDTBanner(Context context) {
        String bannerJson = GDTSharePreferenceUtils.getString(context, BANNER_JSON_KEY);
        // Returns null when nothing is stored, for example before init or before the first
        // successful sync, so callers must check for null.
        if (!TextUtils.isEmpty(bannerJson)) {
            return GsonUtil.getInstance().fromJson(bannerJson, GDTBannerJson.class);
        }
        return null;
    }

    public static void setGDTBanner(Context context, Object object) {
        // Accepts any object and stores its JSON form under BANNER_JSON_KEY, replacing the
        // previous copy.
        GDTSharePreferenceUtils.setString(context, BANNER_JSON_KEY, GsonUtil.getInstance().toJson(object));
    }

    private static String getAdmobUrl(Context context) {
        String url = "";
        JSONObject jsonObject = null;
        try {
            String admobStr = getFromAssets(context, BANNER_CONFIG);
            jsonObject = new JSONObject(admobStr);
            // optString returns "" for a missing key, and an empty URL later makes new URL throw
            // inside the try in syncBanner, so the callback still fires.
            url = jsonObject.optString(URL_NAME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    public static void checkBannerUrl(Context context, final OnRequestCallback onRequestCallback) {
        long sp_bannerInterval = GDTSharePreferenceUtils.getLong(context, BANNER_INTERVAL_KEY);
        // A value of zero or below means no sync time has been stored yet, so a fetch is needed.
        if (sp_bannerInterval <= 0) {
            syncBanner(context, onRequestCallback);
        } else {
            long current_time = System.currentTimeMillis() / 1000;
            //在一个小时之后才请求URL
            if (current_time - sp_bannerInterval > 3600) {
                syncBanner(context, onRequestCallback);
            } else {
                //用sp中保存过的banner信息
                if (onRequestCallback != null) {
                    // Here the callback runs on the caller's thread, whereas after a fetch it runs
                    // on the worker thread.
                    onRequestCallback.success();
                }
            }
        }
    }

    private static void syncBanner(final Context context, final OnRequestCallback onRequestCallback) {
        final String url = getAdmobUrl(context);
        // The request runs on a new thread so the network call stays off the caller's thread, and
        // this method returns before the result is known.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url1 = new URL(url);
                    connection = (HttpURLConnection) url1.openConnection();
                    connection.setRequestMethod("GET");
                    // The three-second connect and read timeouts limit how long a slow server can
                    // delay the callback.
                    connection.setConnectTimeout(3000);
                    connection.setReadTimeout(3000);

                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder response = new StringBuilder();
                        String lines;
                        // readLine strips line breaks, which JSON does not need between tokens, so
                        // the joined text still parses.
                        while ((lines = reader.readLine()) != null) {
                            response.append(lines);
                        }
                        String bannerJson = response.toString();
                        if (!TextUtils.isEmpty(bannerJson)) {
                            GDTBannerJson bannerBean = GsonUtil.getInstance().fromJson(bannerJson, GDTBannerJson.class);
                            // The stored copy and the sync time change together, and only after a
                            // non-null parse, so an error or an empty response keeps the old copy
                            // and lets the next check retry.
                            if (bannerBean != null) {
                                setGDTBanner(context, bannerBean);
                                GDTSharePreferenceUtils.setLong(context, BANNER_INTERVAL_KEY, System.currentTimeMillis() / 1000);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    // Because this runs in finally, the callback fires after success, an HTTP
                    // error or an exception, always on this worker thread, so callers must switch
                    // threads before touching the UI.
                    if (onRequestCallback != null) {
                        onRequestCallback.success();
                    }
                }
            }
        }).start();
    }

    /**
     * success is the only callback; it signals that the request finished, not that new data
     * arrived.
     */
    public interface OnRequestCallback {
        void success();
    }
}
