/*
 * Runs the lock screen's home page: a header with clock, date and music controls, an expandable
 * list of notifications grouped by app, a footer, camera and flashlight buttons, and an optional
 * native ad placed as an extra list header. onLock registers a minute/time broadcast receiver and
 * a system-settings observer, refreshes the clock and list, and adds a passcode reminder header
 * when no passcode is set. onUnlock undoes those registrations, destroys any loaded ads and
 * removes both optional headers. The list is rebuilt from DataHelper by updateNotifications on
 * every clock refresh and notification change. Most UI work is posted to one static Handler.
 */
package com.android.launcher3.lockscreen.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.launcher3.R;
import com.android.launcher3.aboutcustom.AdmobUtil;
import com.android.launcher3.aboutcustom.DayClear;
import com.android.launcher3.aboutcustom.entity.AdmobTrack;
import com.android.launcher3.lockscreen.activity.LaunchActivity;
import com.android.launcher3.lockscreen.adapter.IOS12ExpandNotificationAdapter;
import com.android.launcher3.lockscreen.animation.PanelAnimationBinder;
import com.android.launcher3.lockscreen.animation.PanelTouchEvent;
import com.android.launcher3.lockscreen.dao.DataHelper;
import com.android.launcher3.lockscreen.dao.SettingDataHelper;
import com.android.launcher3.lockscreen.entity.Notification;
import com.android.launcher3.lockscreen.event.MusicControlEvent;
import com.android.launcher3.lockscreen.util.CalendarHelper;
import com.android.launcher3.lockscreen.util.FontHelper;
import com.android.launcher3.lockscreen.util.LaunchAppHelper;
import com.android.launcher3.lockscreen.util.SettingsHelper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

class HomeFragment extends StickyFragment {
    /**
     * Name put into the app-names list at the position of the empty separator group that divides
     * current groups from outmoded ones.
     */
    private static final String BLANK_APPS = "com.expand.expand_blank_type";

    /**
     * Static, so all instances share it; a no-argument Handler binds to the looper of the thread
     * that runs this initializer, and every posted refresh, click action and adapter update runs
     * there.
     */
    private static Handler handler = new Handler();
    private ExpandableListView ios12HomeLockExpandList;
    private View ios12CompleteHeader;
    private View noPassRemindView;
    private View adContainerView;
    private View ios12HeaderTimePart;
    private View ios12HeaderMusicPart;
    private View ios12LockHomeFooter;
    private TextView timeTextView;
    private TextView dateTextView;
    private MusicControllerFragment musicControllerFragment;
    private View flashlightButton;
    private ImageView flashlightImageView;
    private IOS12ExpandNotificationAdapter mExpandableAdapter;
    private LockFragment12 lockFragment;
    private static final String TAG = "HomeFragment";

    // 原生广告加载
    public static final String FACEBOOK_NATIVE = "Facebook";
    public static final String GOOGLE_NATIVE = "Admob";
    /**
     * The ad objects are kept in fields so onUnlock can destroy them; mFacebookNativeAd is also
     * compared by identity in onAdLoaded so a callback from an earlier ad is ignored.
     */
    private NativeAd mFacebookNativeAd;
    private AdChoicesView mAdChoicesView;
    private UnifiedNativeAd mGoogleNativeAd;


    /**
     * Adds nothing to ContentObserver beyond its constructor; the field below extends it
     * anonymously to supply onChange.
     */
    class FormatChangeObserver extends ContentObserver {

        FormatChangeObserver(Handler handle) {
            super(handle);
        }
    }

    /**
     * Registered in onLock on all of Settings.System with descendants included, so any system
     * setting change, the time format among them, refreshes the clock and the list.
     */
    private ContentObserver formatChangeObserver = new FormatChangeObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateTime();
        }
    };

    /**
     * A ThreadLocal gives each calling thread its own receiver, so onUnlock can only unregister
     * the instance onLock registered if both run on the same thread.
     */
    private final ThreadLocal<BroadcastReceiver> timeReceiver = new ThreadLocal<BroadcastReceiver>() {
        @Override
        protected BroadcastReceiver initialValue() {
            return new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    updateTime();
                }
            };
        }
    };

    /**
     * Builds every view once; the ad and reminder views are inflated here but attached to the list
     * only while locked, by onLock and the ad load callbacks.
     */
    HomeFragment(View view, LockFragment12 lockFragment) {
        super(view);

        this.lockFragment = lockFragment;
        LayoutInflater inflater = LayoutInflater.from(context);
        adContainerView = LayoutInflater.from(context).inflate(R.layout.ios12_lock_native_ad_layout, ios12HomeLockExpandList, false);
        noPassRemindView = LayoutInflater.from(context).inflate(R.layout.ios12_no_pass_remind, ios12HomeLockExpandList, false);

        mExpandableAdapter = new IOS12ExpandNotificationAdapter(lockFragment);

        // The header and footer are inflated against the list so their layout params suit it, but
        // with attach false; the list adds them itself.
        ios12HomeLockExpandList = view.findViewById(R.id.ios12_home_lock_expand_list);
        ios12CompleteHeader = inflater.inflate(R.layout.ios12_complete_header, ios12HomeLockExpandList, false);
        ios12HeaderTimePart = ios12CompleteHeader.findViewById(R.id.ios12_header_time_part);
        ios12HeaderMusicPart = ios12CompleteHeader.findViewById(R.id.ios12_header_music_part);
        ios12LockHomeFooter = inflater.inflate(R.layout.ios12_lock_home_footer, ios12HomeLockExpandList, false);

        ios12HomeLockExpandList.setAdapter(mExpandableAdapter);
        ios12HomeLockExpandList.addHeaderView(ios12CompleteHeader);
        ios12HomeLockExpandList.addFooterView(ios12LockHomeFooter);


        timeTextView = ios12HeaderTimePart.findViewById(R.id.ios12_lock_home_time_textView);
        dateTextView = ios12HeaderTimePart.findViewById(R.id.ios12_lock_home_date_textView);
        // Clock digits use the thin face and the date the regular one, both fetched from the
        // shared FontHelper instance.
        Typeface thinTypeface = FontHelper.getInstance().getThinTypeface(context);
        Typeface regularTypeface = FontHelper.getInstance().getRegularTypeface(context);
        timeTextView.setTypeface(thinTypeface);
        dateTextView.setTypeface(regularTypeface);


        // Music controls live in their own helper bound to the header's music area; lock, unlock,
        // music and volume events are forwarded to it below.
        musicControllerFragment = new MusicControllerFragment(ios12HeaderMusicPart);


        // Only the stored data changes here; the list is not rebuilt by this listener, so it shows
        // the change on the next updateNotifications run.
        mExpandableAdapter.setOnClearAllOutmodedListener(new IOS12ExpandNotificationAdapter
                .OnClearAllOutmodedListener() {
            @Override
            public void onClearOutmoded() {
                DataHelper.getInstance().removeAllOutmodeNotifications(getContext());
            }
        });


        // pkn is the package key of the group being cleared, matching the entries passed to
        // setGroups in updateNotifications.
        mExpandableAdapter.setOnClearGroupsListener(new IOS12ExpandNotificationAdapter
                .OnClearGroupsListener() {
            @Override
            public void onClearGroups(String pkn) {
                DataHelper.getInstance().removeGroupNotifications(context, pkn);
            }
        });


        // camera button
        View cameraButton = view.findViewById(R.id.ios12_lock_home_camera_button);
        // PanelTouchEvent turns raw touches into a click callback; bindAnimation adds a press
        // animation scaling to 1.5 to the same event source.
        PanelTouchEvent cameraButtonTouchEvent = new PanelTouchEvent();
        cameraButton.setOnTouchListener(cameraButtonTouchEvent.getOnTouchListener());
        PanelAnimationBinder.AnimationParams cameraAnimationParams = new PanelAnimationBinder.AnimationParams();
        cameraAnimationParams.toParent = false;
        cameraAnimationParams.toScale = 1.5F;
        PanelAnimationBinder.bindAnimation(cameraButtonTouchEvent, cameraAnimationParams);
        cameraButton.setOnTouchListener(cameraButtonTouchEvent.getOnTouchListener());
        cameraButtonTouchEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launch is posted rather than run inside the click, so it happens after the
                // current touch dispatch returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        lockFragment.alterWindowFragment.launch(LaunchAppHelper.camera);
                    }
                });
            }
        });


        // flashlight button
        flashlightButton = view.findViewById(R.id.ios12_lock_home_flashlight_button);
        flashlightImageView = view.findViewById(R.id.ios12_lock_home_flashlight_imageView);

        PanelTouchEvent flashlightButtonTouchEvent = new PanelTouchEvent();
        flashlightButton.setOnTouchListener(flashlightButtonTouchEvent.getOnTouchListener());
        PanelAnimationBinder.AnimationParams flashlightAnimationParams = new PanelAnimationBinder.AnimationParams();
        flashlightAnimationParams.toParent = false;
        flashlightAnimationParams.toScale = 1.5F;
        PanelAnimationBinder.bindAnimation(flashlightButtonTouchEvent, flashlightAnimationParams);
        flashlightButton.setOnTouchListener(flashlightButtonTouchEvent.getOnTouchListener());
        flashlightButtonTouchEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The state is toggled first and then read back by refreshFlashlight, so
                        // the icon and background match the new state.
                        SettingsHelper.toggleFlashLight();
                        refreshFlashlight();
                    }
                });

            }
        });

        // Fills clock and date at once; since updateTime also calls updateNotifications, the list
        // is populated too.
        updateTime();

    }

    /**
     * Builds three index-aligned lists for the adapter: names, package keys and notification
     * groups. Example: current apps A and B, outmoded app C gives names [A, B, BLANK_APPS, C],
     * keys [a, b, "null", c], groups [A's, B's, empty, C's]. With no outmoded apps only A and B
     * appear and no separator is added. Each app's notifications come from a separate DataHelper
     * query, and the order of the keys lists fixes the order of the groups.
     */
    private void updateNotifications() {

        List<List<Notification>> newGroups = new ArrayList<>();
        HashMap<String, List<String>> newApps = DataHelper.getInstance().getNotificationApps(context, false);
        for (String app : newApps.get(DataHelper.KEY_PKN)) {
            List<Notification> ns = DataHelper.getInstance().getNotificationByAppNames(context, false, app);
            newGroups.add(ns);
        }

        List<List<Notification>> blankGroups = new ArrayList<>();
        blankGroups.add(new ArrayList<Notification>());

        List<List<Notification>> outmodedGroups = new ArrayList<>();
        HashMap<String, List<String>> outmodedApps = DataHelper.getInstance().getNotificationApps(context, true);
        for (String app : outmodedApps.get(DataHelper.KEY_PKN)) {
            List<Notification> ns = DataHelper.getInstance().getNotificationByAppNames(context, true, app);
            outmodedGroups.add(ns);
        }

        List<List<Notification>> allGroups = new ArrayList<>(newGroups);
        List<String> allApps = new ArrayList<>(newApps.get(DataHelper.KEY_NAME));
        List<String> allPkns = new ArrayList<>(newApps.get(DataHelper.KEY_PKN));
        // The separator and outmoded section are appended only when at least one outmoded app
        // exists, keeping current and outmoded groups apart.
        if (!outmodedGroups.isEmpty()) {
            allGroups.addAll(blankGroups);
            allApps.add(BLANK_APPS);
            allPkns.add("null");
            allGroups.addAll(outmodedGroups);
            allApps.addAll(outmodedApps.get(DataHelper.KEY_NAME));
            allPkns.addAll(outmodedApps.get(DataHelper.KEY_PKN));
        }

        mExpandableAdapter.setGroups(allApps, allPkns, allGroups);

    }

    /**
     * Reads the flashlight state fresh each call and sets both icon and button background from it;
     * the button is made visible in either case.
     */
    private void refreshFlashlight() {
        if (SettingsHelper.isFlashLightOn()) {
            flashlightImageView.setImageResource(R.drawable.ios12_control_center_flashlight_on);
            flashlightButton.setBackgroundResource(R.drawable.ios12_home_control_on);
        } else {
            flashlightImageView.setImageResource(R.drawable.ios12_control_center_flashlight_off);
            flashlightButton.setBackgroundResource(R.drawable.ios12_home_control_off);
        }
        flashlightButton.setVisibility(View.VISIBLE);
    }

    /**
     * 更新时间
     */
    private void updateTime() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                CalendarHelper dateHelper = new CalendarHelper(context);
                String date = dateHelper.getDate();
                dateTextView.setText(date);
                String time = dateHelper.hhmm();      //12时间
                // The 24-hour preference is read on every refresh, so a change takes effect at the
                // next tick or settings change without re-locking.
                if (SettingDataHelper.getSettingPreferences(context).isTwentyFourFormat()) {
                    time = dateHelper.HHmm();
                }
                timeTextView.setText(time);
                // The notification list is rebuilt on every clock refresh, which means at least
                // once a minute while the time-tick receiver is registered.
                updateNotifications();
            }
        });
    }

    @Override
    public void onLock() {
        // These actions cover minute ticks, manual time changes, time zone changes and locale
        // changes, the events that alter the shown time or date text. Time ticks reach only
        // receivers registered at run time, which is why this is done here.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        context.registerReceiver(timeReceiver.get(), filter);
        // The observer uses a Handler made on the constructing thread, so onChange and its
        // updateTime call are dispatched there.
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, formatChangeObserver);
        updateTime();
        musicControllerFragment.onLock();

        // 更新列表
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateNotifications();
            }
        });

        // 无锁屏密码 提醒设置密码
        if (TextUtils.isEmpty(SettingDataHelper.getSettingPreferences(context).getPassCodeValues())) {
            ios12HomeLockExpandList.addHeaderView(noPassRemindView);
        }
        // Tapping the reminder opens the settings target through the same window launcher the
        // camera button uses.
        noPassRemindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockFragment.alterWindowFragment.launch(LaunchAppHelper.settings);
            }
        });
    }

    @Override
    public void onUnlock() {
        // Ad objects are destroyed first; dropping mAdChoicesView makes the next Facebook inflate
        // build a new one bound to the new ad.
        musicControllerFragment.onUnlock();

        // 广告销毁
        if (null != mFacebookNativeAd) mFacebookNativeAd.destroy();
        if (null != mAdChoicesView) mAdChoicesView = null;
        if (null != mGoogleNativeAd) mGoogleNativeAd.destroy();

        // What onLock registers is released here, so registrations do not pile up with each lock.
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example when onUnlock runs without a preceding onLock or on another
            // thread.
            context.unregisterReceiver(timeReceiver.get());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        context.getContentResolver().unregisterContentObserver(formatChangeObserver);

        // 移除提醒
        ios12HomeLockExpandList.removeHeaderView(noPassRemindView);
        ios12HomeLockExpandList.removeHeaderView(adContainerView);
    }

    /**
     * admob和facebook的广告混合加载
     */
    public void loadNativeAds() {
        AdmobTrack track = AdmobUtil.getAdmobTrack(context);
        DayClear.saveMaxes(context, track);
        if (null == track || null == track.getLockscreen() || track.getLockscreen().isEmpty()) return;

        List<AdmobTrack.AdParamBean> natives = track.getLockscreen();
        int googleQuantity = 0;
        int facebookQuantity = 0;

        int sumCount = 0;
        for (AdmobTrack.AdParamBean ad: natives) {
            sumCount += ad.getQuantity();
            if (TextUtils.equals(ad.getAd().toLowerCase(), FACEBOOK_NATIVE.toLowerCase())) {
                facebookQuantity = ad.getQuantity();
            }

            if (TextUtils.equals(ad.getAd().toLowerCase(), GOOGLE_NATIVE.toLowerCase())) {
                googleQuantity = ad.getQuantity();
            }
        }

        // Random.nextInt throws IllegalArgumentException for a bound of zero, so an all-zero
        // configuration stops here.
        if (sumCount == 0) return;

        // 按数量比例随机选择广告来源
        Random random = new Random();
        int strategy = random.nextInt(sumCount);
        if (strategy < googleQuantity) {
            Log.e(TAG, "loadNativeAds: LoadGoogleNative");
            // The daily counter is decreased before the request is made, so a load that later
            // fails still uses up one showing.
            if (DayClear.needShowLockAd(context)) {
                DayClear.decreaseLock(context);//更新admob广告最大显示量
                loadGoogleNativeAd(track);
            }
        } else if (strategy < googleQuantity + facebookQuantity) {
            Log.e(TAG, "loadNativeAds: LoadFacebookNative");
            loadFacebookNativeAd(track);
        }


    }

    // Google
    private void loadGoogleNativeAd(AdmobTrack track) {

        List<AdmobTrack.AdParamBean> natives = track.getLockscreen();
        AdmobTrack.AdParamBean ad = null;
        for (int i=0; i < natives.size(); i++) {
            if (TextUtils.equals(natives.get(i).getAd().toLowerCase(), GOOGLE_NATIVE.toLowerCase())) {
                ad = natives.get(i);
            }
        }

        // Nothing is loaded when the entry is missing or its quantity or max is zero; the
        // container is hidden in that case.
        if (null != ad && (ad.getQuantity() == 0 || ad.getMax() == 0) || null == ad) {
            // google广告数量为0或者最大上限为0则不显示广告
            adContainerView.setVisibility(View.GONE);
            return;
        }

        // MobileAds is initialised with the entry's app id, while the loader uses the entry's unit
        // id.
        MobileAds.initialize(context, ad.getAppid());
        AdLoader adLoader = new AdLoader.Builder(context, ad.getId())
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        Log.e(TAG, "loadGoogleNativeAd");
                        adContainerView.setVisibility(View.VISIBLE);
                        // Stored before inflating so onUnlock can destroy it; the remove-then-add
                        // keeps the ad header from being added twice.
                        mGoogleNativeAd = unifiedNativeAd;
                        inflateGoogleAdView(mGoogleNativeAd);
                        // The header is added only after a successful load, once. onUnlock removes it.
                        ios12HomeLockExpandList.removeHeaderView(adContainerView);
                        ios12HomeLockExpandList.addHeaderView(adContainerView);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.e(TAG, "onGoogleAdFailedToLoad: code " + i);
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        // A click opens the ads target through LaunchActivity and then unlocks, so
                        // the ad's destination is not covered by the lock screen.
                        LaunchActivity.launch(getContext(), LaunchAppHelper.ads);
                        lockFragment.getLockFragmentManager().unlock();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Log.e(TAG, "onGoogleAdClosed");
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        // 测试设备
        String deviceCode = "YOUR_ADMOB_TEST_DEVICE_ID";
        adLoader.loadAd(new AdRequest.Builder().addTestDevice(deviceCode)
                .build());
    }

    /**
     * Admob and Facebook share one container layout, so this shows the Google part and hides the
     * Facebook part. The first image, when present with a drawable, serves as the icon; headline
     * and body are set only when non-empty, so otherwise the previous text stays. setNativeAd runs
     * last, after the call-to-action view and assets are in place.
     */
    private void inflateGoogleAdView(UnifiedNativeAd unifiedNativeAd) {

        FrameLayout googleNativeAdOuter = adContainerView.findViewById(R.id.google_native_ad_outer);
        UnifiedNativeAdView googleNativeAdContainer = adContainerView.findViewById(R.id.google_native_ad_container);
        RelativeLayout googleActionView = adContainerView.findViewById(R.id.google_native_action_view);
        ImageView googleNativeAdIcon = adContainerView.findViewById(R.id.google_native_ad_icon);
        TextView googleNativeAdTitle = adContainerView.findViewById(R.id.google_native_ad_title);
        TextView googleNativeAdContent = adContainerView.findViewById(R.id.google_native_ad_content);

        googleNativeAdContainer.setCallToActionView(googleActionView);
        googleNativeAdOuter.setVisibility(View.VISIBLE);
        View facebookContainer = adContainerView.findViewById(R.id.facebook_native_ad_container);
        facebookContainer.setVisibility(View.GONE);

        if (null != unifiedNativeAd.getImages() && !unifiedNativeAd.getImages().isEmpty() && null != unifiedNativeAd.getImages().get(0).getDrawable()) {
            googleNativeAdIcon.setImageDrawable(unifiedNativeAd.getImages().get(0).getDrawable());
        }

        if (!TextUtils.isEmpty(unifiedNativeAd.getHeadline())) {
            googleNativeAdTitle.setText(unifiedNativeAd.getHeadline());
        }

        if (!TextUtils.isEmpty(unifiedNativeAd.getBody())) {
            googleNativeAdContent.setText(unifiedNativeAd.getBody());
        }

        googleNativeAdContainer.setNativeAd(unifiedNativeAd);
    }

    // Facebook
    private void loadFacebookNativeAd(AdmobTrack track) {
        List<AdmobTrack.AdParamBean> natives = track.getLockscreen();
        AdmobTrack.AdParamBean ad = null;
        for (int i=0; i < natives.size(); i++) {
            if (TextUtils.equals(natives.get(i).getAd().toLowerCase(), FACEBOOK_NATIVE.toLowerCase())) {
                ad = natives.get(i);
            }
        }

        if (null != ad && ad.getQuantity() == 0 || null == ad) {
            // facebook广告数量为0则不显示广告
            return;
        }

        // 测试用设备，测试用广告！
        AdSettings.addTestDevice("YOUR_FACEBOOK_TEST_DEVICE_HASH");
        // Each call replaces the field with a new ad, so only the latest ad passes the identity
        // check in onAdLoaded.
        mFacebookNativeAd = new NativeAd(context, ad.getId());
        mFacebookNativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.i(TAG, "onMediaDownloaded");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "onError: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e(TAG, "onAdLoaded");
                if (null != mFacebookNativeAd && mFacebookNativeAd == ad) {
                    inflateFacebookAdView(mFacebookNativeAd);
                    // As with Admob, the header joins the list only once the ad is loaded, once.
                    ios12HomeLockExpandList.removeHeaderView(adContainerView);
                    ios12HomeLockExpandList.addHeaderView(adContainerView);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.i(TAG, "onAdClicked");
                // Same click handling as the Admob path: open the ads target, then unlock.
                LaunchActivity.launch(getContext(), LaunchAppHelper.ads);
                lockFragment.getLockFragmentManager().unlock();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.i(TAG, "onLoggingImpression");
            }
        });

        mFacebookNativeAd.loadAd();
    }

    /**
     * Shows the Facebook part of the shared layout and hides the Google part. unregisterView
     * clears any earlier binding before the views are registered again. Fields are read from
     * mFacebookNativeAd, which onAdLoaded passes in as nativeAd, so both name the same ad.
     */
    private void inflateFacebookAdView(NativeAd nativeAd) {

        LinearLayout facebookNativeAdContainer = adContainerView.findViewById(R.id.facebook_native_ad_container);
        ImageView facebookNativeAdIcon = adContainerView.findViewById(R.id.facebook_native_ad_icon);
        FrameLayout facebookNativeAdLogoContainer = adContainerView.findViewById(R.id.facebook_native_ad_logo_container);
        TextView facebookNativeAdTitle = adContainerView.findViewById(R.id.facebook_native_ad_title);
        TextView facebookNativeAdBody = adContainerView.findViewById(R.id.facebook_native_ad_body);
        MediaView facebookNativeAdMedia = adContainerView.findViewById(R.id.facebook_native_ad_media);
        TextView facebookNativeAdAction = adContainerView.findViewById(R.id.facebook_native_ad_action);
        View divLine = adContainerView.findViewById(R.id.div_line);

        facebookNativeAdContainer.setVisibility(View.VISIBLE);

        View googleContainer = adContainerView.findViewById(R.id.google_native_ad_outer);
        googleContainer.setVisibility(View.GONE);
        nativeAd.unregisterView();

        // The AdChoices view is built once per ad lifetime and reused until onUnlock clears it.
        if (null == mAdChoicesView) {
            mAdChoicesView = new AdChoicesView(context, nativeAd, true);
        }


        // The container is emptied first because a view can have only one parent; re-adding the
        // reused AdChoices view without this would throw.
        facebookNativeAdLogoContainer.removeAllViews();
        facebookNativeAdLogoContainer.addView(mAdChoicesView);

        // Tagging marks each view with its ad component role for the library.
        NativeAdBase.NativeComponentTag.tagView(facebookNativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(facebookNativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(facebookNativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(facebookNativeAdMedia, NativeAdBase.NativeComponentTag.AD_MEDIA);
        NativeAdBase.NativeComponentTag.tagView(facebookNativeAdAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

        facebookNativeAdTitle.setText(mFacebookNativeAd.getAdvertiserName());
        facebookNativeAdBody.setText(mFacebookNativeAd.getAdBodyText());
        facebookNativeAdAction.setText(mFacebookNativeAd.getAdCallToAction());

        // The action text and its divider line are shown or hidden together, depending on whether
        // the ad has a call to action.
        facebookNativeAdAction.setVisibility(mFacebookNativeAd.hasCallToAction() ? View.VISIBLE : View.GONE);
        divLine.setVisibility(mFacebookNativeAd.hasCallToAction() ? View.VISIBLE : View.GONE);

        // The whole container, the icon and the action text all accept clicks; the media view is
        // passed separately.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(facebookNativeAdContainer);
        clickViews.add(facebookNativeAdIcon);
        clickViews.add(facebookNativeAdAction);

        mFacebookNativeAd.registerViewForInteraction(facebookNativeAdContainer, facebookNativeAdMedia, facebookNativeAdIcon, clickViews);

    }

    /**
     * Alpha is reset to 1 together with visibility, so the page is fully opaque whenever it is
     * shown.
     */
    @Override
    public void show() {
        super.show();
        view.setAlpha(1);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        super.hide();
        view.setVisibility(View.GONE);
    }

    @Override
    public void onMusicControlEvent(MusicControlEvent event) {
        super.onMusicControlEvent(event);
        // The helper is created in the constructor, so the null check only matters if an event
        // arrives before construction finishes.
        if (musicControllerFragment != null) {
            musicControllerFragment.onMusicControlEvent(event);
        }
    }

    /**
     * The list is rebuilt on the handler's thread, like every other updateNotifications call here.
     */
    @Override
    public void onNotificationChanged() {
        super.onNotificationChanged();
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateNotifications();
            }
        });
    }

    @Override
    public void onVolumeChanged() {
        super.onVolumeChanged();
        if (musicControllerFragment != null)
            musicControllerFragment.onVolumeChanged();
    }

    /**
     * The private-notification setting changed: the cards are bound again, on the handler's
     * thread, since the event arrives on a background one.
     */
    @Override
    public void onNotificationDataSetChanged() {
        // Only rebinds the cards already held by the adapter; groups are not re-queried from
        // DataHelper.
        super.onNotificationDataSetChanged();
        handler.post(new Runnable() {
            @Override
            public void run() {
                mExpandableAdapter.notifyDataSetChanged();
            }
        });
    }
}
