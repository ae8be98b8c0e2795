/*
 * Abstract splash screen that may show a splash ad and then hands off to a subclass. onCreate runs
 * init, which bumps the launch counter, reads the ad config and, on Android 6.0 and later, asks
 * for phone-state and storage permissions before loadAd. loadAd shows the config's first splash
 * entry when it exists and is enabled. Each outcome calls delay: 2000 ms with no config, no entry
 * or denied permissions, 100 ms when no ad comes, 0 ms after the ad is dismissed; then the
 * first-launch flag is set, onDelayCallback runs and the activity finishes.
 */
package com.android.launcher3.gdtbanner;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.R;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public abstract class GDTSplashActivity extends Activity {

    /**
     * Container R.id.llt_banner, into which the splash ad is placed.
     */
    private ViewGroup bannerContainer;
    protected TextView tvTitle;
    protected ImageView ivLogo;
    // Holds the pending hand-off, which onDestroy drops.
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        init();
    }

    protected void init() {
        // launcher_count is also read and advanced by GDTUtil.loadInterstitial, so splash starts
        // move its every-third-call interstitial schedule forward.
        GDTSharePreferenceUtils.setInt(this, "launcher_count", GDTSharePreferenceUtils.getInt(this, "launcher_count") + 1);

        GDTBannerJsonUtil.init(this);
        bannerContainer = this.findViewById(R.id.llt_banner);
        tvTitle = this.findViewById(R.id.tv_title);
        ivLogo = this.findViewById(R.id.iv);
        tvTitle.setText("loading...");
        //检查广告配置
        GDTBannerJsonUtil.checkBannerUrl(this, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            // 如果是Android6.0以下的机器，默认在安装时获得了所有权限，可以直接调用SDK
            loadAd();
        }


    }

    /**
     * Every exit path ends here: after time ms, onDelayCallback runs and the activity finishes.
     * Each call posts its own runnable, so each call leads to its own callback and finish, unless
     * the activity is destroyed first.
     */
    private void delay(long time) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The handler was created on the thread that built the activity and the work is
                // also routed through runOnUiThread, so delay may be called from SDK callbacks.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 首次启动时记录标记，然后交给子类处理并关闭当前页面
                        if (!GDTSharePreferenceUtils.getBoolean(GDTSplashActivity.this, GDTBannerJsonUtil.FIRST_LAUNCHER, false)) {
                            GDTSharePreferenceUtils.setBoolean(GDTSplashActivity.this, GDTBannerJsonUtil.FIRST_LAUNCHER, true);
                        }
                        // The subclass hook runs before finish, while this activity still exists,
                        // so it can start the next screen from here.
                        onDelayCallback();
                        finish();
                    }
                });
            }
        }, time);
    }

    /**
     * Called on the UI thread once per delay call that onDestroy has not cancelled.
     */
    public abstract void onDelayCallback();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left or recreated before its delay hands off nothing.
        handler.removeCallbacksAndMessages(null);
    }

    private void startMain() {
        Intent intent = new Intent(GDTSplashActivity.this, GDTSplashActivity.class);
        startActivity(intent);
        finish();

    }

    /**
     * 6.0以上权限请求相关
     * 必须的权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<>();
        // Each permission not yet granted is collected; when both are already granted the ad loads
        // at once with no prompt.
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            loadAd();
        } else {
            // 请求权限方法
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Request code 1024 is the one onRequestPermissionsResult checks for.
            requestPermissions(requestPermissions, 1024);
        }
    }

    private void loadAd() {
        GDTBannerJson gdtBannerJson = GDTBannerJsonUtil.getGDTBanner(this);
        if(gdtBannerJson == null){
            delay(2000);
            return;
        }
        // Only the first splash entry counts; a null, empty or disabled list skips the ad and
        // waits 2000 ms.
        if (gdtBannerJson.getSplash() !=null && !gdtBannerJson.getSplash().isEmpty() && gdtBannerJson.getSplash().get(0).isEnabled()){
            String appid = gdtBannerJson.getSplash().get(0).getApp_id();
            String splashId = gdtBannerJson.getSplash().get(0).getUnit_id();
            // No custom skip view is passed, and a fetchDelay of 0 goes through to the SDK.
            GDTBannerUtil.getSplashAD(this, bannerContainer, null, appid, splashId, new SplashADListener() {
                @Override
                public void onADDismissed() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 0 ms: once the ad is closed, the hand-off follows with no extra
                            // wait.
                            delay(0);
                        }
                    });
                }

                @Override
                public void onNoAD(AdError adError) {
                    // No ad: a short 100 ms wait before the hand-off.
                    delay(100);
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

            }, 0);
        }else{
            delay(2000);
        }
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty array passes; Android delivers empty results when the request is interrupted,
        // so that case also loads the ad.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code or any denial skips the ad and hands off after 2000 ms.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            // 如果所需的权限都允许了
            loadAd();

        } else {
            // 权限未全部授予时不加载广告，延时后继续
            delay(2000);
        }
    }
}
