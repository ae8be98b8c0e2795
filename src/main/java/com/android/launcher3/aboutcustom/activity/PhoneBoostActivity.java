/*
 * Runs a phone-boost screen that kills other apps' background processes and then shows how much
 * memory is in use. It takes available and total memory from the launching intent, reading
 * /proc/meminfo when the total is missing. If the last boost was more than a minute ago, it starts
 * the MemoryCleanView animation and acts as its listener. onStepOneStart does the killing and
 * re-reads available memory, and onAllEnd animates in the result fragment from that reading. At
 * creation, a weighted random draw over ad quantities from a stored track decides whether to load
 * an interstitial, which is shown shortly after the result appears.
 */
package com.android.launcher3.aboutcustom.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.R;
import com.android.launcher3.aboutcustom.AdmobUtil;
import com.android.launcher3.aboutcustom.DayClear;
import com.android.launcher3.aboutcustom.ResultFragment;
import com.android.launcher3.aboutcustom.SharePreferenceUtils;
import com.android.launcher3.aboutcustom.entity.AdmobTrack;
import com.android.launcher3.aboutcustom.widget.MemoryCleanView;
import com.android.launcher3.lockscreen.fragment.StatusBarFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class PhoneBoostActivity extends BaseActivity implements MemoryCleanView.OnCleanListener {

    private static final String TAG = "PhoneBoostActivity";
    private static final String LAST_BOOST = "last_boost";
    /**
     * Start colours for the clean view; initActivity picks COLOR_HEAVY when the available share of
     * memory exceeds 0.6.
     */
    private static final int COLOR_LIGHT = Color.parseColor("#FFFFA31C");
    private static final int COLOR_HEAVY = Color.parseColor("#FFFF6754");
    /**
     * Bytes from the "avail" extra, 0 when absent. mAvailAfterClean is set only in onStepOneStart,
     * so onAllEnd reports a stale zero unless that callback ran first.
     */
    private long mAvailBeforeClean;
    private long mAvailAfterClean;
    private long mTotalMem;
    private InterstitialAd mInterstitialAd;
    private MemoryCleanView cleanMemory;
    private RelativeLayout memClean;
    private TextView cleanResult;
    private FrameLayout memContainer;
    private StatusBarFragment statusBarFragment;
    /**
     * Static, so one Handler serves every instance; onDestroy's removeCallbacksAndMessages(null)
     * clears posts made by any instance, not just this one.
     */
    private static Handler mHandler = new Handler();

    /**
     * mTopOut moves the clean view up off screen while fading it; mBottomIn brings the result
     * container up from below while fading it in; both run 2000 ms.
     */
    private AnimationSet mTopOut = new AnimationSet(true);
    private AnimationSet mBottomIn = new AnimationSet(true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_boost);
        statusBarFragment = new StatusBarFragment(findViewById(R.id.status_bar));
        statusBarFragment.onCreate();
        initActivity();
        setListener();
        initialInterstitialAd();
    }


    @Override
    protected void onResume() {
        super.onResume();
        statusBarFragment.onResume();
    }

    protected void initActivity() {
        memClean = findViewById(R.id.mem_clean);
        cleanMemory = findViewById(R.id.clean_memory);
        cleanResult = findViewById(R.id.clean_result);
        memContainer = findViewById(R.id.mem_container);

        mAvailBeforeClean = getIntent().getLongExtra("avail", 0);
        mTotalMem = getIntent().getLongExtra("total", 0);

        // Falls back only when the extra is absent or zero; getTotalMemory itself returns 0 if
        // /proc/meminfo can't be read.
        if(mTotalMem == 0){
            mTotalMem = getTotalMemory();
        }

        // Float division, so a zero total gives no exception: a positive avail over 0 is Infinity
        // (heavy colour), 0/0 is NaN (light colour). Example: 3 GB available of 4 GB gives 0.75,
        // so COLOR_HEAVY.
        float maxPercent = mAvailBeforeClean*1.0f/mTotalMem;

        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Within 60,000 ms of the time saved in onAllEnd, the clean is skipped and the result
        // fragment is shown at once with size 0 and the false flag.
        if(System.currentTimeMillis() - SharePreferenceUtils.getLong(this, LAST_BOOST) > 60*1000){
            cleanMemory.setStartColor(maxPercent>0.6f?COLOR_HEAVY:COLOR_LIGHT);
            cleanMemory.connect();
        }else {
            memClean.setVisibility(View.GONE);
            memContainer.setVisibility(View.VISIBLE);
            // A screen recreated within the minute keeps the result it restores.
            if (getSupportFragmentManager().findFragmentById(R.id.mem_container) == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.mem_container,ResultFragment.newMemInstance(0,false)).commit();
            }
        }

        TranslateAnimation scanTranslate = new TranslateAnimation(0,0,0,-getScreenHeight(this));
        AlphaAnimation scanAlpha = new AlphaAnimation(1,0);

        mTopOut.addAnimation(scanTranslate);
        mTopOut.addAnimation(scanAlpha);
        mTopOut.setDuration(2000);

        TranslateAnimation inTranslate = new TranslateAnimation(0,0,getScreenHeight(this),0);
        AlphaAnimation inAlpha = new AlphaAnimation(0,1);
        mBottomIn.addAnimation(inTranslate);
        mBottomIn.addAnimation(inAlpha);
        mBottomIn.setDuration(2000);

        mTopOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The container becomes visible when the outgoing animation starts, so both views
                // are on screen while they cross.
                memContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mBottomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // memClean is hidden only after the incoming animation ends, because both
                // animations start together in showCleanResult.
                memClean.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    protected void setListener() {
        cleanMemory.setOnCleanListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed ad show so it can't run against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        cleanMemory.disConnect();
        if (statusBarFragment != null){
            statusBarFragment.onDestroy();
        }
    }

    @Override
    public void onStepOneStart() {
        // Runs inside the clean animation; every process's packages except this app's are passed
        // to killBackgroundProcesses.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
            if(infoList != null){
                for (ActivityManager.RunningAppProcessInfo info : infoList) {
                    // This matches foreground processes and every less important level. The app's
                    // own package is excluded from killing.
                    if (info.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String pkg : info.pkgList) {
                            if(!TextUtils.equals(pkg,getPackageName())){
                                //杀死后台进程
                                am.killBackgroundProcesses(pkg);
                            }

                        }

                    }
                }
            }

            // Re-read straight after the kills; the logged difference can be zero or negative if
            // memory hasn't been freed yet.
            mAvailAfterClean = getAvailMemory(this);
            Log.e(TAG, "Total: " + convertStorage(mTotalMem));
            Log.e(TAG, "Before Kill " + "Avail Mem is " + mAvailBeforeClean + ", " + "After Kill" + " " + "Avail Mem is " + mAvailAfterClean + ", " + "cleanedMem: " + (mAvailAfterClean - mAvailBeforeClean));
        }
    }

    @Override
    public void onAllEnd(long animTime) {
        cleanResult.setVisibility(View.VISIBLE);
        AlphaAnimation aa = new AlphaAnimation(0,1);
        aa.setDuration(500);
        cleanResult.startAnimation(aa);

        // Passes used memory divided by ten, with integer division. Example: total 4,000,000,000
        // and available 1,500,000,000 give 250,000,000.
        showCleanResult((mTotalMem - mAvailAfterClean)/10);

        // Starts the one-minute window that initActivity checks before running another clean.
        SharePreferenceUtils.saveLong(this,LAST_BOOST,System.currentTimeMillis());

    }

    private void showCleanResult(long memSize) {

        memClean.startAnimation(mTopOut);
        memContainer.startAnimation(mBottomIn);

        // commitAllowingStateLoss lets the add go through even after the state is saved, at the
        // cost of the fragment possibly not being restored.
        getSupportFragmentManager().beginTransaction().add(R.id.mem_container, ResultFragment.newMemInstance(memSize,true)).commitAllowingStateLoss();
        // 2100 ms is just after the 2000 ms transition animations finish, so the ad covers the
        // finished result.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }
            }
        },2100);
    }

    private void initialInterstitialAd(){
        AdmobTrack admobTrack = AdmobUtil.getAdmobTrack(this);
        // Called before the null check, so it receives the track even when none is stored.
        DayClear.saveMaxes(this, admobTrack);

        if (admobTrack != null && admobTrack.getNativeX() != null && !admobTrack.getNativeX().isEmpty()){

            List<AdmobTrack.AdParamBean> nativeX = admobTrack.getNativeX();
            int googleQuantity = 0;
            int facebookQuantity = 0;
            int sum = 0;

            // sum counts every network's quantity. Names are compared lowercased on both sides,
            // and if a network appears more than once, the last entry's quantity wins.
            for (AdmobTrack.AdParamBean bean : nativeX) {
                sum += bean.getQuantity();
                if (TextUtils.equals(bean.getAd().toLowerCase(),"Facebook".toLowerCase())){
                    facebookQuantity = bean.getQuantity();
                }
                if (TextUtils.equals(bean.getAd().toLowerCase(),"Admob".toLowerCase())){
                    googleQuantity = bean.getQuantity();
                }
            }
            // Random.nextInt needs a positive bound, so an all-zero quantity list returns without
            // loading any ad.
            if (sum == 0){
                return;
            }
            // Example: Admob 3 and Facebook 2 give sum 5 and draws 0 to 4. Because the test uses
            // <=, draws 0 to 3 pick Google and 4 picks Facebook. Draws above both totals, possible
            // when other networks add to sum, load nothing.
            int random = new Random().nextInt(sum);
            if (random <= googleQuantity) {
                Log.e(TAG, "showInterstitialAd: ShowGoogleInterstitialAd");
                // The daily counter is decreased before loading, so an attempt counts even if the
                // ad never loads.
                if (DayClear.needShowInterstitialAd(this)){
                    DayClear.decreaseInterstitial(this);
                    initialGoogleInterstitialAd(admobTrack);
                }
            } else if (random <= googleQuantity + facebookQuantity) {
                // This branch only logs; mInterstitialAd stays null.
                Log.e(TAG, "showInterstitialAd: ShowFacebookInterstitialAd");
            }
        }
    }

    private void initialGoogleInterstitialAd(AdmobTrack admobTrack){
        List<AdmobTrack.AdParamBean> interstitial = admobTrack.getInterstitial();
        AdmobTrack.AdParamBean googleAd = null;

        // If several entries match Admob, the last one is used.
        for (AdmobTrack.AdParamBean adParamBean : interstitial) {
            if (TextUtils.equals(adParamBean.getAd().toLowerCase(),"Admob".toLowerCase())){
                googleAd = adParamBean;
            }
        }

        // When this returns, mInterstitialAd stays null, so the delayed show in showCleanResult
        // does nothing. onCreate calls initialInterstitialAd, so an ad can load during the boost.
        if (googleAd == null || (googleAd.getQuantity() == 0) || (googleAd.getMax() == 0)){

            return;
        }

        MobileAds.initialize(this, googleAd.getAppid());
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(googleAd.getId());

        mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());

        // The listener only logs; showing is driven by the isLoaded check in showCleanResult.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e(TAG, "onAdLoaded: ");
            }

        });

    }

    /**
     * Height in pixels, used as the travel distance of both translate animations.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns bytes. When the service is unavailable, the fresh MemoryInfo is returned unfilled,
     * so availMem keeps its Java default of 0.
     */
    public static long getAvailMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }
        return memoryInfo.availMem;
    }

    /**
     * Uses binary units with thresholds 1024, 1024² and 1024³. Example: 1,610,612,736 gives "1.5
     * GB" and 150 × 1024² gives "150 MB"; MB and KB values above 100 drop the decimal.
     */
    public static String convertStorage(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;

        String s;
        if (size >= gb) {
            float f = (float) size / gb;
            s = String.format(Locale.getDefault(),"%.1f GB", f);
        } else if (size >= mb) {
            float f = (float) size / mb;
            s = String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            s = String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else
            s = String.format(Locale.getDefault(), "%d B", size);
        return s;
    }

    /**
     * Reads only the first line, e.g. "MemTotal: 3906784 kB", which splits on whitespace so the
     * number is parts[1]. Any exception leaves the result at 0.
     */
    public static long getTotalMemory() {
        String path = "/proc/meminfo";
        String firstLine;
        String[] parts;
        long initial_memory = 0;

        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader bufferedReader = new BufferedReader(
                    fileReader, 8192);
            firstLine = bufferedReader.readLine();

            parts = firstLine.split("\\s+");
            for (String num : parts) {
                Log.d(TAG, num + "\t");
            }

            // The first line of /proc/meminfo holds MemTotal in kB
            initial_memory = Integer.parseInt(parts[1]);
            bufferedReader.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Converts kB to bytes so it matches the units of ActivityManager's availMem.
        return initial_memory * 1024;
    }
}
