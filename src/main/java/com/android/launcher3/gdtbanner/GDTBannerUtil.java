/*
 * Static helpers that start the ad SDK's splash, banner, interstitial and native template ads:
 * each fills in a default listener when given null, builds the SDK object and asks it to load. Two
 * static fields carry state across calls, the one current interstitial and the one native view on
 * screen, so a new request of either kind tears down the previous one. A native ad flows from
 * getNativeExpressAD to the SDK's onADLoaded callback, which puts the first view into the
 * container and renders it; onADClosed later empties and hides that container and its parent.
 * Banner, interstitial and native setup print and swallow exceptions; splash setup does not.
 */
package com.android.launcher3.gdtbanner;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GDTBannerUtil {

    /**
     * The single live interstitial; getInterstitialAD replaces it, and the default listener shows
     * whatever it holds at the moment an ad arrives.
     */
    private static InterstitialAD iad;
    /**
     * The native view currently on screen, shared by every CustomNativeExpressADListener, so an ad
     * loading into any container destroys the view shown in another.
     */
    private static NativeExpressADView nativeExpressADView;

    /**
     * 获取开屏广告
     *
     * @param activity          当前 Activity
     * @param bannerContainer   用于显示开屏广告的容器
     * @param skipView          自定义跳过按钮，可传null
     * @param appid             广点通分配的APPID
     * @param splashPosId       广点通分配的开屏广告位id
     * @param adListener        广告监听器，为null时使用空监听器
     * @param fetchDelay        拉取广告的超时时长
     */
    public static void getSplashAD(Activity activity, ViewGroup bannerContainer, View skipView,
                                   String appid, String splashPosId, SplashADListener adListener, int fetchDelay) {
        // With no listener given, one whose callbacks all do nothing is used, so the SDK never
        // receives null.
        if (adListener == null) {
            adListener = new SplashADListener() {
                @Override
                public void onADDismissed() {
                }

                @Override
                public void onNoAD(AdError adError) {
                }

                @Override
                public void onADPresent() {
                }


                @Override
                public void onADClicked() {
                }



                @Override
                public void onADTick(long l) {
                }

                @Override
                public void onADExposure() {
                }

            };
        }
        // The SplashAD object is not kept; the outcome of the request is reported only through
        // adListener.
        new SplashAD(activity, bannerContainer, skipView, appid, splashPosId, adListener, fetchDelay);
    }


    /**
     * 展示Banner广告
     *
     * @param activity            当前 Activity
     * @param bannerContainer     用于显示的广告栏Banner容器
     * @param appid               广点通分配的APPID
     * @param bannerPosId         广点通分配的Banner广告位
     * @param abstractBannerADListener       Banner广告位监听
     */
    public static void getBannerView(final Activity activity, ViewGroup bannerContainer,
                                     String appid, String bannerPosId, AbstractBannerADListener abstractBannerADListener) {
        try {
            // The default banner listener only logs: onNoAD writes the SDK's error code and
            // message, onADReceiv a fixed line.
            if(abstractBannerADListener ==null){
                abstractBannerADListener = new AbstractBannerADListener() {
                    @Override
                    public void onNoAD(AdError error) {
                        Log.i(
                                "AD_DEMO",
                                String.format("Banner onNoAD，eCode = %d, eMsg = %s",
                                        error.getErrorCode(), error.getErrorMsg()));
                    }

                    @Override
                    public void onADReceiv() {
                        Log.i("AD_DEMO", "ONBannerReceive");
                    }
                };
            }
            BannerView bv = new BannerView(activity, ADSize.BANNER, appid, bannerPosId);
            bv.setRefresh(30);
            bv.setADListener(abstractBannerADListener);
            // Each call adds a new BannerView without removing earlier ones, and the view is
            // attached before loadAD is called.
            bannerContainer.addView(bv);
            bv.loadAD();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示插屏广告   在插屏加载时回调(onADReceive)中展示插屏广告
     *
     * @param activity          当前 Activity
     * @param appid             应用ID
     * @param interstitialPosId 插屏广告位
     * @param abstractInterstitialADListener       插屏广告监听器
     */
    public static void getInterstitialAD(Activity activity, String appid, String interstitialPosId,
                                         AbstractInterstitialADListener abstractInterstitialADListener) {
        try {
            if (abstractInterstitialADListener == null){
                abstractInterstitialADListener = new AbstractInterstitialADListener() {
                    @Override
                    public void onNoAD(AdError error) {
                    }

                    @Override
                    public void onADReceive() {
                        // Reads the static field when the callback fires, so it shows the
                        // interstitial created by the most recent call.
                        iad.show();
                    }
                };
            }
            // The earlier interstitial is closed and destroyed before a new one is made, keeping
            // at most one alive.
            if (iad != null) {
                iad.closePopupWindow();
                iad.destroy();
                iad = null;
            }
            iad = new InterstitialAD(activity, appid, interstitialPosId);

            // iad is assigned and given its listener before loadAD, so the default listener's
            // iad.show() finds this instance.
            iad.setADListener(abstractInterstitialADListener);
            iad.loadAD();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 展示原生模板广告
     *
     * @param activity                  当前 Activity
     * @param bannerContainer           用于显示的广告栏Banner容器
     * @param appid                     广点通分配的APPID
     * @param nativePosId               广点通分配的原生模板广告位
     * @param width                     广告宽度，单位dp，小于等于0时使用全屏宽度
     * @param height                    广告高度，单位dp，小于等于0时使用自适应高度
     * @param onADListener              广告监听
     */
    public static void getNativeExpressAD(Activity activity, ViewGroup bannerContainer,
                                          String appid, String nativePosId, int width, int height, CustomNativeExpressADListener onADListener) {
        try {
            if (onADListener == null){
                // The default listener shows the ad in this bannerContainer and gets a media
                // listener whose callbacks are empty.
                onADListener = new CustomNativeExpressADListener(bannerContainer,new CustomNativeExpressMediaListener());
            }
            NativeExpressAD adManager =
                    new NativeExpressAD(activity, getMyADSize(width, height), appid, nativePosId, onADListener);
            // 设置视频的自动播放策略并静音播放
            VideoOption option = new VideoOption.Builder()
                    .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                    .setAutoPlayMuted(true)
                    .build();
            adManager.setVideoOption(option);
            // One ad is requested; onADLoaded uses only the first view of the returned list.
            adManager.loadAD(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns non-positive sizes into the SDK's special values. GDTUtil passes width 0 and a dp
     * height: with height 150 the result is (FULL_WIDTH, 150), with height 0 it is (FULL_WIDTH,
     * AUTO_HEIGHT).
     */
    private static com.qq.e.ads.nativ.ADSize getMyADSize(int width, int height) {
        if (width <= 0) {
            width = com.qq.e.ads.nativ.ADSize.FULL_WIDTH;
        }
        if (height <= 0) {
            height = com.qq.e.ads.nativ.ADSize.AUTO_HEIGHT;
        }
        return new com.qq.e.ads.nativ.ADSize(width, height);
    }


    /**
     * Binds one container to native ad events: onADLoaded shows the ad and onADClosed removes it;
     * the remaining callbacks do nothing.
     */
    static class CustomNativeExpressADListener implements com.qq.e.ads.nativ.NativeExpressAD.NativeExpressADListener{

        private ViewGroup bannerContainer;
        private CustomNativeExpressMediaListener mediaListener;

        public CustomNativeExpressADListener(ViewGroup bannerContainer, CustomNativeExpressMediaListener mediaListener) {
            this.bannerContainer = bannerContainer;
            this.mediaListener = mediaListener;
        }

        @Override
        public void onNoAD(AdError adError) {

        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            // 释放前一个展示的NativeExpressADView的资源
            if (nativeExpressADView!= null) {
                nativeExpressADView.destroy();
            }
            // The parent is made visible as well, because onADClosed sets both it and the
            // container to GONE.
            View lltContainer = (View) bannerContainer.getParent();
            if (lltContainer != null && lltContainer.getVisibility() != View.VISIBLE)
                lltContainer.setVisibility(View.VISIBLE);
            if (bannerContainer.getVisibility() != View.VISIBLE)
                bannerContainer.setVisibility(View.VISIBLE);
            // Old children are cleared so the container holds only the new ad view.
            if (bannerContainer.getChildCount() > 0) {
                bannerContainer.removeAllViews();
            }
            nativeExpressADView = list.get(0);
            // The media listener is attached only when the bound data's pattern type equals 2.
            if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
                nativeExpressADView.setMediaListener(mediaListener);
            }
            bannerContainer.addView(nativeExpressADView);
            // render is called only after the view is in the container.
            nativeExpressADView.render();
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            // Acts only when something is shown; an already empty container is left as it is,
            // otherwise it and its parent go to GONE, undoing what onADLoaded made visible.
            if (bannerContainer != null && bannerContainer.getChildCount() > 0) {
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.GONE);
                View lltContainer = (View) bannerContainer.getParent();
                if (lltContainer != null && lltContainer.getVisibility() != View.GONE)
                    lltContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

        }
    }

    /**
     * Every callback is empty; an instance is attached only to native views whose pattern type is
     * 2.
     */
    public static class CustomNativeExpressMediaListener implements com.qq.e.ads.nativ.NativeExpressMediaListener{

        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {

        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {

        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

        }
    }

}
