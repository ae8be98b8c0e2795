/*
 * Static helpers that turn weather status codes into drawable ids or asset bitmaps, turn English
 * weekday and month abbreviations into localised or numeric text, and hand out ads stored as JSON
 * in shared preferences one at a time. Two code schemes appear: getWeatherPic and
 * getWeatherBackground take codes up to 47, while getHeWeatherBackground and
 * getWeatherResourceByHour take three-digit codes such as 100 or 515. Background lookups go
 * through getImageFromAssets. getAdApp keeps a static list and cursor that all callers in the
 * process share.
 */
package com.android.launcher3.aboutcustom;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.android.launcher3.R;
import com.android.launcher3.aboutcustom.entity.AdBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 格式化转换工具类
 */
public class CustomFormatUtils {
    /**
     * Shared-preferences key whose value is the JSON array that getAdApps parses into AdBean
     * objects.
     */
    public static final String AD_APPS="ad_apps";
    /**
     * Static cache filled on the first getAdApp call and never reloaded, so later changes to the
     * stored JSON are not seen in the same process.
     */
    private static List<AdBean> adBeans;
    /**
     * Index of the next ad that getAdApp hands out; it only grows, so each cached ad is returned
     * at most once per process.
     */
    private static int pos = 0;

    /**
     * 根据天气状态码转换天气图标
     * @param status 状态码
     * @return Drawable ID
     */
    public static int getWeatherPic(String status) {
        int resId;
        // Several codes share one icon named after one member of the group: for example 3, 4 and
        // 37 all give w_4, and 42 and 43 give w_43. Any unlisted code gives w_na. A null status
        // throws NullPointerException, as switching on a null String does.
        switch (status) {
            case "0":
                resId = R.drawable.w_0;
                break;
            case "1":case "2":
                resId = R.drawable.w_2;
                break;
            case "3":case "4":case "37":
                resId = R.drawable.w_4;
                break;
            case "5":case "6":
                resId = R.drawable.w_5;
                break;
            case "7":
                resId = R.drawable.w_7;
                break;
            case "8":case "9":case "10":
                resId = R.drawable.w_10;
                break;
            case "11":
                resId = R.drawable.w_11;
                break;
            case "12":
                resId = R.drawable.w_12;
                break;
            case "13":
                resId = R.drawable.w_13;
                break;
            case "14":case "15":case "16":case "46":
                resId = R.drawable.w_16;
                break;
            case "17":case "35":
                resId = R.drawable.w_17;
                break;
            case "18":
                resId = R.drawable.w_18;
                break;
            case "19":case "20":
                resId = R.drawable.w_20;
                break;
            case "21":
                resId = R.drawable.w_21;
                break;
            case "22":
                resId = R.drawable.w_22;
                break;
            case "23":case "24":
                resId = R.drawable.w_24;
                break;
            case "25":
                resId = R.drawable.w_25;
                break;
            case "26":
                resId = R.drawable.w_26;
                break;
            case "27":case "28":
                resId = R.drawable.w_27;
                break;
            case "29":
                resId = R.drawable.w_29;
                break;
            case "30":case "44":
                resId = R.drawable.w_30;
                break;
            case "31":
                resId = R.drawable.w_31;
                break;
            case "32":case "36":
                resId = R.drawable.w_32;
                break;
            case "33":
                resId = R.drawable.w_33;
                break;
            case "34":
                resId = R.drawable.w_34;
                break;
            case "38":
                resId = R.drawable.w_38;
                break;
            case "39":
                resId = R.drawable.w_39;
                break;
            case "40":
                resId = R.drawable.w_40;
                break;
            case "41":
                resId = R.drawable.w_41;
                break;
            case "42":case "43":
                resId = R.drawable.w_43;
                break;
            case "45":case "47":
                resId = R.drawable.w_45;
                break;
            default:
                resId = R.drawable.w_na;
        }
        return resId;
    }

    /**
     * 根据天气状态码获取天气背景
     * @param status 状态码
     * @return Bitmap 背景图
     */
    @Deprecated
    public static Bitmap getWeatherBackground(Context context, String status) {
        Bitmap bitmap;
        // Codes are grouped into six asset backgrounds. For example 19 picks the mostly cloudy
        // image, even though getWeatherPic gives it its own icon. Any unlisted code falls back to
        // the same sunny image as 31, 32 and 36.
        switch (status) {
            case "31":case "32":case "36":
                //weather--- sunny
                bitmap = getImageFromAssets(context, "w_sunny_bg.jpg");
                break;
            case "29":case "30":case "44":case "33":case "34":
                //weather---- part cloudy
                bitmap = getImageFromAssets(context, "w_cloudy_bg.jpg");
                break;
            case "3":case "4":case "37":case "38":case "39":case "45":case "47":
                //weather---- t-storm
                bitmap = getImageFromAssets(context, "w_lighting_bg.jpg");
                break;
            case "0":case "1":case "2":case "19":case "20":case "21":case "22":case "23":case "24":case "25":case "26":case "27":case "28":
                //weather---- mostly cloudy
                bitmap = getImageFromAssets(context, "w_mostly_cloudy_bg.jpg");
                break;
            case "5":case "6":case "8":case "9":case "10":case "11":case "12":case "18":case "40":
                //weather---- rainy
                bitmap = getImageFromAssets(context, "w_rainy_bg.jpg");
                break;
            case "7":case "13":case "14":case "15":case "16":case "46":case "17":case "35":case "41":case "42":case "43":
                // weather---- snowy
                bitmap = getImageFromAssets(context, "w_snowy_bg.jpg");
                break;
            default:
                bitmap = getImageFromAssets(context, "w_sunny_bg.jpg");
        }
        // May be null when the asset cannot be opened, since getImageFromAssets returns null on
        // IOException.
        return bitmap;
    }

    /**
     * 根据日期格式化周文本描述
     * @param date 英文周的缩写
     * @return 本地化的星期文本
     */
    @Deprecated
    public static String formatWeek(Context context, String date) {
        String dateStr = "";
        // The array is read with Sunday at index 0 and Saturday at 6, so it must hold at least
        // seven entries.
        String[] weeks = context.getResources().getStringArray(R.array.weekdays);
        // An abbreviation outside Mon to Sun matches no case, leaving the empty string as the
        // result.
        switch (date) {
            case "Mon":
                dateStr = weeks[1];
                break;
            case "Tue":
                dateStr = weeks[2];
                break;
            case "Wed":
                dateStr = weeks[3];
                break;
            case "Thu":
                dateStr = weeks[4];
                break;
            case "Fri":
                dateStr = weeks[5];
                break;
            case "Sat":
                dateStr = weeks[6];
                break;
            case "Sun":
                dateStr = weeks[0];
                break;
        }
        return dateStr;
    }

    @Deprecated
    public static String formatDate(String date) {
        // Expects the day before the first space and the month abbreviation after it. Input with
        // no space throws ArrayIndexOutOfBoundsException on index 1.
        String monthText = date.split(" ")[1];
        String day = date.split(" ")[0];
        int month = 0;
        // The first pass turns the abbreviation into a zero-based month index, for example Oct to
        // 9. Unknown text gives -1.
        switch (monthText) {
            case "Jan":
                month = 0;
                break;
            case "Feb":
                month = 1;
                break;
            case "Mar":
                month = 2;
                break;
            case "Apr":
                month = 3;
                break;
            case "May":
                month = 4;
                break;
            case "Jun":
                month = 5;
                break;
            case "Jul":
                month = 6;
                break;
            case "Aug":
                month = 7;
                break;
            case "Sep":
                month = 8;
                break;
            case "Oct":
                month = 9;
                break;
            case "Nov":
                month = 10;
                break;
            case "Dec":
                month = 11;
                break;
            default:
                month = -1;
                break;
        }
        // The second pass writes index plus one as two digits, so 9 becomes "10" and a day token d
        // with Oct yields "10 / d". A -1 matches no case, so monthText keeps the raw token.
        switch (month) {
            case 0:
                monthText = "01";
                break;
            case 1:
                monthText = "02";
                break;
            case 2:
                monthText = "03";
                break;
            case 3:
                monthText = "04";
                break;
            case 4:
                monthText = "05";
                break;
            case 5:
                monthText = "06";
                break;
            case 6:
                monthText = "07";
                break;
            case 7:
                monthText = "08";
                break;
            case 8:
                monthText = "09";
                break;
            case 9:
                monthText = "10";
                break;
            case 10:
                monthText = "11";
                break;
            case 11:
                monthText = "12";
                break;
        }
        return monthText + " / " + day;
    }

    /**
     * 根据天气状态码获取天气背景
     * @param status 状态码
     * @return Bitmap 背景图
     */
    public static Bitmap getHeWeatherBackground(Context context, String status) {
        Bitmap bitmap;
        // For example 101 gives the cloudy image, 302 the lightning one and 207 the windy one. Any
        // code not listed, such as 999, falls back to the sunny image, which may be null if the
        // asset is missing.
        switch (status) {
            case "100":
            case "102":
            case "103":
            case "200":
            case "201":
            case "202":
            case "203":
            case "204":
            case "900":
                //weather--- sunny
                bitmap = getImageFromAssets(context, "w_sunny_bg.jpg");
                break;
            case "101":
                //weather---- part cloudy
                bitmap = getImageFromAssets(context, "w_cloudy_bg.jpg");
                break;
            case "302":
            case "303":
            case "304":
                //weather---- t-storm
                bitmap = getImageFromAssets(context, "w_lighting_bg.jpg");
                break;
            case "104":
            case "901":
                //weather---- mostly cloudy
                bitmap = getImageFromAssets(context, "w_mostly_cloudy_bg.jpg");
                break;
            case "300":
            case "301":
            case "305":
            case "306":
            case "307":
            case "308":
            case "309":
            case "310":
            case "311":
            case "312":
            case "313":
            case "314":
            case "315":
            case "316":
            case "317":
            case "318":
            case "399":
                //weather---- rainy
                bitmap = getImageFromAssets(context, "w_rainy_bg.jpg");
                break;
            case "400":
            case "401":
            case "402":
            case "403":
            case "404":
            case "405":
            case "406":
            case "407":
            case "408":
            case "409":
            case "410":
            case "499":
                // weather---- snowy
                bitmap = getImageFromAssets(context, "w_snowy_bg.jpg");
                break;
            case "500":
            case "501":
            case "502":
            case "503":
            case "504":
            case "507":
            case "508":
            case "509":
            case "510":
            case "511":
            case "512":
            case "513":
            case "514":
            case "515":
                // weather---- foggy
                bitmap = getImageFromAssets(context, "w_foggy_bg.jpg");
                break;
            case "205":
            case "206":
            case "207":
            case "208":
            case "209":
            case "210":
            case "211":
            case "212":
            case "213":
                // weather---- windy
                bitmap = getImageFromAssets(context, "w_windy_bg.jpg");
                break;
            default:
                bitmap = getImageFromAssets(context, "w_sunny_bg.jpg");
        }
        return bitmap;
    }

    /**
     * Maps a three-digit code to an icon. Codes 100, 103, 104, 300, 301, 406 and 407 get a night
     * variant when hours is outside 6 to 18 inclusive, and hours of -1 forces the day icon. For
     * example ("100", 22) gives h100n, while ("100", 18) and ("100", -1) give h100. Other codes
     * ignore hours, and unknown codes give h999.
     */
    public static int getWeatherResourceByHour(String status, int hours) {
        int resId;
        switch (status) {
            case "100":
                if ((hours >= 6 && hours <= 18) || hours == -1)
                    resId = R.mipmap.h100;
                else
                    resId = R.mipmap.h100n;
                break;
            case "101":
                resId = R.mipmap.h101;
                break;
            case "102":
                resId = R.mipmap.h102;
                break;
            case "103":
                if ((hours >= 6 && hours <= 18) || hours == -1)
                    resId = R.mipmap.h103;
                else
                    resId = R.mipmap.h103n;
                break;
            case "104":
                if ((hours >= 6 && hours <= 18) || hours == -1)
                    resId = R.mipmap.h104;
                else
                    resId = R.mipmap.h104n;
                break;
            case "200":
                resId = R.mipmap.h200;
                break;
            case "201":
                resId = R.mipmap.h201;
                break;
            case "202":
                resId = R.mipmap.h202;
                break;
            case "203":
                resId = R.mipmap.h203;
                break;
            case "204":
                resId = R.mipmap.h204;
                break;
            case "205":
                resId = R.mipmap.h205;
                break;
            case "206":
                resId = R.mipmap.h206;
                break;
            case "207":
                resId = R.mipmap.h207;
                break;
            case "208":
                resId = R.mipmap.h208;
                break;
            case "209":
                resId = R.mipmap.h209;
                break;
            case "210":
                resId = R.mipmap.h210;
                break;
            case "211":
                resId = R.mipmap.h211;
                break;
            case "212":
                resId = R.mipmap.h212;
                break;
            case "213":
                resId = R.mipmap.h213;
                break;
            case "300":
                if ((hours >= 6 && hours <= 18) || hours == -1)
                    resId = R.mipmap.h300;
                else
                    resId = R.mipmap.h300n;
                break;
            case "301":
                if ((hours >= 6 && hours <= 18) || hours == -1)
                    resId = R.mipmap.h301;
                else
                    resId = R.mipmap.h301n;
                break;
            case "302":
                resId = R.mipmap.h302;
                break;
            case "303":
                resId = R.mipmap.h303;
                break;
            case "304":
                resId = R.mipmap.h304;
                break;
            case "305":
                resId = R.mipmap.h305;
                break;
            case "306":
                resId = R.mipmap.h306;
                break;
            case "307":
                resId = R.mipmap.h307;
                break;
            case "308":
                resId = R.mipmap.h308;
                break;
            case "309":
                resId = R.mipmap.h309;
                break;
            case "310":
                resId = R.mipmap.h310;
                break;
            case "311":
                resId = R.mipmap.h311;
                break;
            case "312":
                resId = R.mipmap.h312;
                break;
            case "313":
                resId = R.mipmap.h313;
                break;
            case "314":
                resId = R.mipmap.h314;
                break;
            case "315":
                resId = R.mipmap.h315;
                break;
            case "316":
                resId = R.mipmap.h316;
                break;
            case "317":
                resId = R.mipmap.h317;
                break;
            case "318":
                resId = R.mipmap.h318;
                break;
            case "399":
                resId = R.mipmap.h399;
                break;
            case "400":
                resId = R.mipmap.h400;
                break;
            case "401":
                resId = R.mipmap.h401;
                break;
            case "402":
                resId = R.mipmap.h402;
                break;
            case "403":
                resId = R.mipmap.h403;
                break;
            case "404":
                resId = R.mipmap.h404;
                break;
            case "405":
                resId = R.mipmap.h405;
                break;
            case "406":
                if ((hours >= 6 && hours <= 18) || hours == -1)
                    resId = R.mipmap.h406;
                else
                    resId = R.mipmap.h406n;
                break;
            case "407":
                if ((hours >= 6 && hours <= 18) || hours == -1)
                    resId = R.mipmap.h407;
                else
                    resId = R.mipmap.h407n;
                break;
            case "408":
                resId = R.mipmap.h408;
                break;
            case "409":
                resId = R.mipmap.h409;
                break;
            case "410":
                resId = R.mipmap.h410;
                break;
            case "499":
                resId = R.mipmap.h499;
                break;
            case "500":
                resId = R.mipmap.h500;
                break;
            case "501":
                resId = R.mipmap.h501;
                break;
            case "502":
                resId = R.mipmap.h502;
                break;
            case "503":
                resId = R.mipmap.h503;
                break;
            case "504":
                resId = R.mipmap.h504;
                break;
            case "507":
                resId = R.mipmap.h507;
                break;
            case "508":
                resId = R.mipmap.h508;
                break;
            case "509":
                resId = R.mipmap.h509;
                break;
            case "510":
                resId = R.mipmap.h510;
                break;
            case "511":
                resId = R.mipmap.h511;
                break;
            case "512":
                resId = R.mipmap.h512;
                break;
            case "513":
                resId = R.mipmap.h513;
                break;
            case "514":
                resId = R.mipmap.h514;
                break;
            case "515":
                resId = R.mipmap.h515;
                break;
            case "900":
                resId = R.mipmap.h900;
                break;
            case "901":
                resId = R.mipmap.h901;
                break;
            default:
                resId = R.mipmap.h999;
                break;
        }
        return resId;
    }

    public static List<AdBean> getAdApps(Context context) {
        String data = SharePreferenceUtils.getString(context, AD_APPS, "");
        // Missing or empty stored data skips Gson and returns a new empty list.
        if (!TextUtils.isEmpty(data)) {
            try {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the List<AdBean> element type, so Gson
                // builds AdBean objects rather than generic maps.
                Type collectionType = new TypeToken<List<AdBean>>() {
                }.getType();
                return gson.fromJson(data, collectionType);
            } catch (JsonSyntaxException e) {
                // Malformed JSON is printed, and the method falls through to return an empty list.
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    public static AdBean getAdApp(Context context) {
        // Loaded only once. An empty first result is cached as an empty list, so every later call
        // returns null until the process restarts.
        if (adBeans == null) {
            adBeans = getAdApps(context);
        }
        AdBean ad = null;
        // The pos <= size - 1 check keeps the cursor inside the list. With two ads, successive
        // calls return the first, then the second, then null from then on, since pos is never
        // reset.
        if (adBeans != null && !adBeans.isEmpty() && pos <= adBeans.size() - 1) {
            ad = adBeans.get(pos);
            pos++;
        }
        return ad;
    }

    /**
     * 根据图片名称，获取assets目录下的图片
     * @param fileName 图片名称
     * @return Bitmap 图片
     */
    private static Bitmap getImageFromAssets(Context context, String fileName) {
        Bitmap image = null;
        // Returns null if the file cannot be opened or read. BitmapFactory.decodeStream also
        // yields null for data it cannot decode.
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }
}
