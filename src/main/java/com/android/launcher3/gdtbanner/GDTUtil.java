/*
 * Decides, from the stored ad config and per-day counters in shared preferences, whether to
 * request an interstitial or a native template ad. Daily counters use keys of the form
 * key_yyyy-MM-dd_count, so each local date and each key gets its own counter; a max_count of 0
 * means no daily cap.
 */
package com.android.launcher3.gdtbanner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GDTUtil {


    public static void loadInterstitial(Activity context,String key){
        //检查广告配置
        GDTBannerJsonUtil.checkBannerUrl(context, null);
        int count = GDTSharePreferenceUtils.getInt(context, "launcher_count");
        // Only nonzero counts divisible by 3 reach the config check: 3, 6 and 9 do, 0, 4 and 5 do
        // not. The early returns below skip the increment at the end, so a count of 3 with a
        // disabled interstitial stays 3 and the next call checks again.
        if (count != 0 && count % 3 == 0){
            GDTBannerJson gdtBannerJson = GDTBannerJsonUtil.getGDTBanner(context);
            if (gdtBannerJson == null || gdtBannerJson.getInterstitial() == null || gdtBannerJson.getInterstitial().isEmpty() ||
                    !gdtBannerJson.getInterstitial().get(0).isEnabled()){
                return;
            }
            GDTBannerJson.InterstitialBean interstitialBean = gdtBannerJson.getInterstitial().get(0);
            //判断当日
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String startDate = simpleDateFormat.format(new Date());
            String interstitialCount = key+"_"+startDate+"_count";
            int interstitialShown = GDTSharePreferenceUtils.getInt(context, interstitialCount);
            //如果次数大于 或等于最大系数 则不显示
            if (interstitialShown >= interstitialBean.getMax_count() && interstitialBean.getMax_count() != 0){
                return;
            }
            //当次链接被展示了  当次数加1
            GDTSharePreferenceUtils.setInt(context, interstitialCount, interstitialShown + 1);
            String appid = interstitialBean.getApp_id();
            String unitId = interstitialBean.getUnit_id();
            // The null listener makes GDTBannerUtil show the interstitial as soon as it is
            // received.
            GDTBannerUtil.getInterstitialAD(context, appid, unitId, null);

        }
        GDTSharePreferenceUtils.setInt(context, "launcher_count", count + 1);
    }


    public static void loadNativeExpressAD(Activity activity, ViewGroup bannerContainer, int dp, String keyWord) {
        //获取预留配置信息
        GDTBannerJson gdtBannerJson = GDTBannerJsonUtil.getGDTBanner(activity);
        if (gdtBannerJson == null || gdtBannerJson.getNativeX() == null || gdtBannerJson.getNativeX().isEmpty()){
            return;
        }

        String app_id = null;
        String unit_id = null;
        int max_count = 0;
        // The keyword picks a native entry by position: NEGATIVE_INDEX takes 0, SEARCH_INDEX 1,
        // BOOST_INDEX 2, each only if the list is long enough and the entry is enabled; any other
        // case leaves the ids null and the check below returns.
        if (TextUtils.equals(GDTBannerJsonUtil.NEGATIVE_INDEX,keyWord) && gdtBannerJson.getNativeX().size() > 0){
            GDTBannerJson.NativeBean nativeBean = gdtBannerJson.getNativeX().get(0);
            if(nativeBean.isEnabled()){
                app_id = nativeBean.getApp_id();
                unit_id = nativeBean.getUnit_id();
                max_count = nativeBean.getMax_count();
            }
        }else if(TextUtils.equals(GDTBannerJsonUtil.SEARCH_INDEX,keyWord) && gdtBannerJson.getNativeX().size() > 1){
            GDTBannerJson.NativeBean nativeBean = gdtBannerJson.getNativeX().get(1);
            if(nativeBean.isEnabled()){
                app_id = nativeBean.getApp_id();
                unit_id = nativeBean.getUnit_id();
                max_count = nativeBean.getMax_count();
            }
        }else if(TextUtils.equals(GDTBannerJsonUtil.BOOST_INDEX,keyWord) && gdtBannerJson.getNativeX().size() > 2){
            GDTBannerJson.NativeBean nativeBean = gdtBannerJson.getNativeX().get(2);
            if(nativeBean.isEnabled()){
                app_id = nativeBean.getApp_id();
                unit_id = nativeBean.getUnit_id();
                max_count = nativeBean.getMax_count();
            }
        }

        if(TextUtils.isEmpty(app_id) || TextUtils.isEmpty(unit_id)){
            return;
        }

        //判断当日
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String startDate = simpleDateFormat.format(new Date());
        String nativeCount = keyWord+"_"+startDate+"_count";
        int native_count = GDTSharePreferenceUtils.getInt(activity, nativeCount);
        //如果次数大于 或等于最大系数 则不显示
        if (native_count < max_count || max_count == 0){
            //当次链接被展示了  当次数加1
            GDTSharePreferenceUtils.setInt(activity, nativeCount, native_count + 1);
            // Width 0 becomes full width, dp is the height with 0 or less meaning automatic
            // height, and the default listener shows the ad in bannerContainer.
            GDTBannerUtil.getNativeExpressAD(activity, bannerContainer, app_id, unit_id, 0, dp, null);
        }
    }
}
