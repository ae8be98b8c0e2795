/*
 * Runs a lock-screen control panel: a block of wireless toggles, a music card, rotation and silent
 * toggles, brightness and volume sliders, a mirror tile and four app shortcuts, all found under
 * the root view passed to the constructor. init looks up the views and wires their listeners.
 * resize sizes every tile from the container's measured size on a 4-by-5 cell grid. show and hide
 * play a pop-in animation and switch visibility. Taps either change a system setting through
 * SettingsHelper, post a MusicControlEvent on the EventBus, or ask the lock fragment's
 * alterWindowFragment to launch a target. onLock and onUnlock register and unregister the wireless
 * observer around each lock session, and callbacks post their view updates through one shared
 * static Handler.
 */
package com.android.launcher3.lockscreen.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.launcher3.R;
import com.android.launcher3.lockscreen.adapter.IOS12ControlCenterAppAdapter;
import com.android.launcher3.lockscreen.animation.PanelAnimationBinder;
import com.android.launcher3.lockscreen.animation.PanelTouchEvent;
import com.android.launcher3.lockscreen.entity.ControlCenterApp;
import com.android.launcher3.lockscreen.event.MusicControlEvent;
import com.android.launcher3.lockscreen.observe.MeasureObserver;
import com.android.launcher3.lockscreen.observe.WirelessObserver;
import com.android.launcher3.lockscreen.util.LaunchAppHelper;
import com.android.launcher3.lockscreen.util.SettingsHelper;
import com.android.launcher3.lockscreen.widget.PanelButton;
import com.android.launcher3.lockscreen.widget.PanelDrawableMaker;
import com.android.launcher3.lockscreen.widget.PanelSeekBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The constructor stores the lock fragment before calling init, because listeners created in init
 * read lockFragment when they fire.
 */
class ControlCenterFragment extends StickyFragment {

    /**
     * Static, so every instance shares it. The no-argument constructor binds it to the looper of
     * the thread that first loads the class, and view updates that come from callbacks are posted
     * through it.
     */
    private static Handler handler = new Handler();
    private PanelButton autoRotateButton;
    private GridView appsGridView;
    private IOS12ControlCenterAppAdapter appsAdapter;
    private PanelSeekBar brightnessSeekBar;
    private View wifiButton;
    private View airplaneButton;
    private View cellularButton;
    private View bluetoothButton;
    private PanelSeekBar volumeSeekBar;
    private ImageView airplaneImageView;
    private ImageView cellularImageView;
    private ImageView wifiImageView;
    private ImageView bluetoothImageView;
    private WirelessObserver wirelessObserver;
    /**
     * Half of the horizontal space left beside the sized panel, written by resize; stays 0 until
     * resize has run.
     */
    private int maxHorizontalMargin = 0;
    private View wirelessView;

    private boolean showed = false;
    /**
     * Tiles that show pops in with bindAnimation and that hide makes invisible one by one; filled
     * at the end of init. The apps grid is not in this list and is shown and hidden through
     * appsAdapter instead.
     */
    private List<View> panelViews = new ArrayList<>();

    /**
     * Returns the value from the last resize, or 0 before the first one.
     */
    public int getMaxHorizontalMargin() {
        return maxHorizontalMargin;
    }


    /**
     * Passes a tapped shortcut's package name to the lock fragment's alterWindowFragment, which
     * does the launching.
     */
    private IOS12ControlCenterAppAdapter.OnItemClickListener appOnItemClickListener = new IOS12ControlCenterAppAdapter.OnItemClickListener() {
        @Override
        public void onClick(ControlCenterApp app) {
            lockFragment.alterWindowFragment.launch(app.getPackageName());
        }
    };
    private PanelButton dndButton;
    private LockFragment12 lockFragment;

    /**
     * Field initializers such as onClickListener, panelViews and playState run before this body,
     * so init can already use them.
     */
    public ControlCenterFragment(View view, LockFragment12 lockFragment) {
        super(view);
        this.lockFragment = lockFragment;
        init();
    }

    /**
     * Looks up every panel view under the container and attaches listeners. Sizes are not set
     * here; resize applies them once the panel has been measured. The four wireless buttons get no
     * touch handling here, because resize installs it.
     */
    private void init() {
        wirelessObserver = new WirelessObserver(context);
        View panelView = view.findViewById(R.id.ios12_control_center_container);
        wirelessView = panelView.findViewById(R.id.ios12_control_center_wirelessView);

        //子面板
        musicView = panelView.findViewById(R.id.ios12_control_center_musicView);
        //dnd
        dndButton = panelView.findViewById(R.id.ios12_control_center_dndView);
        // Toggles the silent setting, then posts refreshDnd so the checked state is read back from
        // the setting after this click returns rather than assumed.
        dndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsHelper.toggleSilent(context);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshDnd();
                    }
                });
            }
        });
        // Sets the initial checked state before the panel is first shown.
        refreshDnd();

        brightnessSeekBar = panelView.findViewById(R.id.ios12_control_center_brightnessSeekBar);
        volumeSeekBar = panelView.findViewById(R.id.ios12_control_center_volumeSeekBar);

        appsGridView = panelView.findViewById(R.id.ios12_control_center_apps_gridView);


        //子View
        airplaneButton = panelView.findViewById(R.id.ios12_control_center_wireless_airplaneButton);
        airplaneImageView = panelView.findViewById(R.id.ios12_control_center_wireless_airplaneImageView);

        cellularButton = panelView.findViewById(R.id.ios12_control_center_wireless_cellularButton);
        cellularImageView = panelView.findViewById(R.id.ios12_control_center_wireless_cellularImageView);

        wifiButton = panelView.findViewById(R.id.ios12_control_center_wireless_wifiButton);
        wifiImageView = panelView.findViewById(R.id.ios12_control_center_wireless_wifiImageView);

        bluetoothButton = panelView.findViewById(R.id.ios12_control_center_wireless_bluetoothButton);
        bluetoothImageView = panelView.findViewById(R.id.ios12_control_center_wireless_bluetoothImageView);

        // The wireless container gets the press animation but no click listener, so touching it
        // does nothing beyond animating.
        PanelTouchEvent wirelessTouchEvent = new PanelTouchEvent();
        PanelAnimationBinder.AnimationParams wirelessParams = new PanelAnimationBinder.AnimationParams();
        wirelessParams.toParent = false;

        PanelAnimationBinder.bindAnimation(wirelessTouchEvent, wirelessParams);
        wirelessView.setOnTouchListener(wirelessTouchEvent.getOnTouchListener());

        //自动旋转
        autoRotateButton = panelView.findViewById(R.id.ios12_control_center_autoRotateView);
        autoRotateButton.setIconRes(R.drawable.ios12_control_center_lock_device_off, R.drawable.ios12_control_center_lock_device_on);
        // Same toggle-then-post pattern as the silent button, applied to auto-rotate.
        autoRotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsHelper.toggleAutoRotate(context);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshAutoRotate();
                    }
                });
            }
        });
        refreshAutoRotate();
        // Brightness writes are posted rather than made inside the drag callback. The slider's
        // starting value is set in onLock, not here.
        brightnessSeekBar.setProgressListener(new PanelSeekBar.ProgressListener() {
            @Override
            public void onChanged(final int progress) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SettingsHelper.setSystemBrightnessProgress(context, progress);
                    }
                });

            }
        });
        // Volume starts from the current audio level; show, onLock and onVolumeChanged sync it
        // again later.
        volumeSeekBar.setProgress(SettingsHelper.getAudioProgress(context));
        volumeSeekBar.setProgressListener(new PanelSeekBar.ProgressListener() {
            @Override
            public void onChanged(final int progress) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SettingsHelper.setAudioProgress(context, progress);
                    }
                });
            }
        });

        //动画绑定

        PanelTouchEvent musicTouchEvent = new PanelTouchEvent();
        // As with the wireless container, the music card animates on touch but has no click action
        // of its own; its three buttons carry the clicks.
        PanelAnimationBinder.AnimationParams musicParams = new PanelAnimationBinder.AnimationParams();
        musicParams.toParent = false;

        PanelAnimationBinder.bindAnimation(musicTouchEvent, musicParams);
        musicView.setOnTouchListener(musicTouchEvent.getOnTouchListener());


        musicPlayPauseImageView = panelView.findViewById(R.id.ios12_control_center_musicView_play_pause_ImageView);
        musicNextImageView = panelView.findViewById(R.id.ios12_control_center_musicView_nextImageView);
        musicPrevImageView = panelView.findViewById(R.id.ios12_control_center_musicView_prevImageView);

        musicTitleTextView = panelView.findViewById(R.id.ios12_control_center_musicView_titleTextView);
        musicArtistTextView = panelView.findViewById(R.id.ios12_control_center_musicView_artistTextView);


        // Each music button routes taps to the shared onClickListener, which tells them apart by
        // view id. resize later replaces these touch listeners with new ones.
        PanelTouchEvent nextTouchEvent = new PanelTouchEvent();
        nextTouchEvent.setOnClickListener(onClickListener);
        musicNextImageView.setOnTouchListener(nextTouchEvent.getOnTouchListener());
        PanelAnimationBinder.bindAnimation(nextTouchEvent, new PanelAnimationBinder.AnimationParams());

        PanelTouchEvent prevTouchEvent = new PanelTouchEvent();
        prevTouchEvent.setOnClickListener(onClickListener);
        musicPrevImageView.setOnTouchListener(prevTouchEvent.getOnTouchListener());
        PanelAnimationBinder.bindAnimation(prevTouchEvent, new PanelAnimationBinder.AnimationParams());

        PanelTouchEvent playPauseTouchEvent = new PanelTouchEvent();
        playPauseTouchEvent.setOnClickListener(onClickListener);
        musicPlayPauseImageView.setOnTouchListener(playPauseTouchEvent.getOnTouchListener());
        PanelAnimationBinder.bindAnimation(playPauseTouchEvent, new PanelAnimationBinder.AnimationParams());

        // The mirror tile opens the settings target through onClickListener's id switch.
        mirrorView = panelView.findViewById(R.id.ios12_control_center_mirrorView);
        PanelTouchEvent mirrorTouchEvent = new PanelTouchEvent();
        mirrorTouchEvent.setOnClickListener(onClickListener);
        PanelAnimationBinder.AnimationParams parameters = new PanelAnimationBinder.AnimationParams();
        parameters.toParent = false;

        PanelAnimationBinder.bindAnimation(mirrorTouchEvent, parameters);
        mirrorView.setOnTouchListener(mirrorTouchEvent.getOnTouchListener());

        // Four fixed shortcuts. Only the flashlight has different off and on drawables; the others
        // use one image for both.
        appsAdapter = new IOS12ControlCenterAppAdapter(context);
        List<ControlCenterApp> appList = new ArrayList<>();
        appList.add(new ControlCenterApp(R.drawable.ios12_control_center_flashlight_off, R.drawable.ios12_control_center_flashlight_on, LaunchAppHelper.flashlight));
        appList.add(new ControlCenterApp(R.drawable.ios12_control_center_timer, R.drawable.ios12_control_center_timer, LaunchAppHelper.timer));
        appList.add(new ControlCenterApp(R.drawable.ios12_control_center_calculator, R.drawable.ios12_control_center_calculator, LaunchAppHelper.calculator));
        appList.add(new ControlCenterApp(R.drawable.ios12_control_center_camera, R.drawable.ios12_control_center_camera, LaunchAppHelper.camera));
        appsAdapter.setAppList(appList);
        appsAdapter.setOnItemClickListener(appOnItemClickListener);
        appsGridView.setAdapter(appsAdapter);

        // show animates these in this order, but every animation starts at once with no delay
        // between them.
        panelViews.add(wirelessView);
        panelViews.add(musicView);
        panelViews.add(autoRotateButton);
        panelViews.add(dndButton);
        panelViews.add(brightnessSeekBar);
        panelViews.add(volumeSeekBar);
        panelViews.add(mirrorView);

        // resize runs from MeasureObserver's callback without checking the resized flag; onLock
        // schedules a second, flag-guarded attempt.
        MeasureObserver.bind(panelView, new MeasureObserver.Callback() {
            @Override
            public void onMeasured(View v) {
                resize();
            }
        });

        // Returning true for every action consumes each touch that reaches the backdrop, so it
        // goes no further. When such a touch ends with up or cancel, the lock fragment's control
        // center state is reset and the panel hides.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        lockFragment.resetControlCenter();
                        hide();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Acts only while the root is not visible, so calls made while the panel is open do nothing.
     * The work is posted: it resyncs volume, pops each panel view in (bindAnimation also makes it
     * visible), shows the root and the apps, and rereads every toggle. showed is set at once,
     * before the posted work runs.
     */
    @Override
    public void show() {
        super.show();

        if (view.getVisibility() != View.VISIBLE) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    volumeSeekBar.setProgress(SettingsHelper.getAudioProgress(context));
                    for (int i = 0; i < panelViews.size(); i++) {
                        bindAnimation(panelViews.get(i));
                    }
                    view.setVisibility(View.VISIBLE);
                    appsAdapter.show();
                    refreshWifi();
                    refreshAirplane();
                    refreshAutoRotate();
                    refreshBluetooth();
                    refreshCellular();
                    refreshDnd();
                }
            });
            showed = true;
        }
    }

    /**
     * Acts only while the root is visible. Each panel view is made invisible as well as the root,
     * so the next show reveals them through bindAnimation's scale-in.
     */
    @Override
    public void hide() {
        super.hide();
        if (view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < panelViews.size(); i++) {
                panelViews.get(i).setVisibility(View.INVISIBLE);
            }
            appsAdapter.hide();
            view.setVisibility(View.INVISIBLE);
            showed = false;
        }
    }

    private View mirrorView;

    /**
     * One listener for every tappable control, dispatched on view id. Airplane, cellular and
     * mirror go to alterWindowFragment.launch. Wifi and bluetooth flip the radio directly. The
     * music buttons post a MusicControlEvent on Lollipop and later, and below that send a
     * music-service command broadcast.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ios12_control_center_wireless_airplaneButton:
                    lockFragment.alterWindowFragment.launch(LaunchAppHelper.airplane);
                    break;
                case R.id.ios12_control_center_wireless_cellularButton:
                    lockFragment.alterWindowFragment.launch(LaunchAppHelper.cellular);
                    break;
                case R.id.ios12_control_center_wireless_wifiButton:
                    // No refresh here; the icon updates when wirelessObserver reports the new
                    // state, which only happens while the listener is registered between onLock
                    // and onUnlock. Bluetooth works the same way.
                    SettingsHelper.toggleWifi(context);
                    break;
                case R.id.ios12_control_center_wireless_bluetoothButton:
                    SettingsHelper.toggleBluetooth();
                    break;
                case R.id.ios12_control_center_musicView_prevImageView:
                    // From Lollipop on, the command goes to EventBus subscribers as a
                    // MusicControlEvent. Earlier releases fall back to a broadcast that names the
                    // action in a command extra.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        EventBus.getDefault().post(new MusicControlEvent(MusicControlEvent.TYPE_PREV));
                    } else {
                        Intent intent = new Intent("com.android.music.musicservicecommand");
                        intent.putExtra("command", "previous");
                        context.sendBroadcast(intent);
                    }

                    break;
                case R.id.ios12_control_center_musicView_play_pause_ImageView:

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        EventBus.getDefault().post(new MusicControlEvent(MusicControlEvent.TYPE_PLAY_OR_PAUSE));
                    } else {
                        Intent intent = new Intent("com.android.music.musicservicecommand");
                        // Chooses pause when AudioManager reports music active and play otherwise;
                        // a null AudioManager counts as not playing.
                        final AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        if (null != amanager && amanager.isMusicActive()) {
                            intent.putExtra("command", "pause");
                        } else {
                            intent.putExtra("command", "play");
                        }
                        context.sendBroadcast(intent);

                        // After 200 ms the icon is set from isMusicActive again: the pause image
                        // while music plays, the play image otherwise. From Lollipop on, the icon
                        // instead follows TYPE_PLAYBACK_STATE_UPDATE events in
                        // onMusicControlEvent.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (null != amanager && amanager.isMusicActive()) {
                                    musicPlayPauseImageView.setImageResource(R.drawable.ios12_control_center_music_pause);
                                } else {
                                    musicPlayPauseImageView.setImageResource(R.drawable.ios12_control_center_music_play);
                                }
                            }
                        }, 200);
                    }


                    break;
                case R.id.ios12_control_center_musicView_nextImageView:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        EventBus.getDefault().post(new MusicControlEvent(MusicControlEvent.TYPE_NEXT));
                    } else {
                        Intent intent = new Intent("com.android.music.musicservicecommand");
                        intent.putExtra("command", "next");
                        context.sendBroadcast(intent);
                    }

                    break;
                case R.id.ios12_control_center_mirrorView:
                    lockFragment.alterWindowFragment.launch(LaunchAppHelper.settings);
                    break;
            }
        }
    };

    /**
     * Reads no system state: always draws the off color and the airplane icon. The first argument
     * is half the button's current laid-out width, which getWidth reports as 0 before the first
     * layout pass.
     */
    private void refreshAirplane() {
        airplaneButton.setBackground(PanelDrawableMaker.make(airplaneButton.getWidth() / 2, PanelDrawableMaker.airplaneViewOffColor));
        airplaneImageView.setVisibility(View.VISIBLE);
        airplaneImageView.setImageResource(R.drawable.ios12_control_center_airplane);

    }

    /**
     * Also reads no system state and always draws the on color, using half the current width as
     * the first argument just as refreshAirplane does.
     */
    private void refreshCellular() {
        cellularButton.setBackground(PanelDrawableMaker.make(cellularButton.getWidth() / 2, PanelDrawableMaker.cellularViewOnColor));
        cellularImageView.setImageResource(R.drawable.ios12_control_center_cellular);
        cellularImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the icon and background color from SettingsHelper.isWifiOn, then makes the icon
     * visible in both cases.
     */
    private void refreshWifi() {

        if (SettingsHelper.isWifiOn(context)) {
            wifiImageView.setImageResource(R.drawable.ios12_control_center_wifi_on);
            wifiButton.setBackground(PanelDrawableMaker.make(wifiButton.getWidth() / 2, PanelDrawableMaker.wifiViewOnColor));

        } else {
            wifiButton.setBackground(PanelDrawableMaker.make(wifiButton.getWidth() / 2, PanelDrawableMaker.wifiViewOffColor));
            wifiImageView.setImageResource(R.drawable.ios12_control_center_wifi_off);
        }
        wifiImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Same scheme as refreshWifi, driven by SettingsHelper.isBluetoothOn.
     */
    private void refreshBluetooth() {

        if (SettingsHelper.isBluetoothOn()) {
            bluetoothImageView.setImageResource(R.drawable.ios12_control_center_bluetooth_on);
            bluetoothButton.setBackground(PanelDrawableMaker.make(bluetoothButton.getWidth() / 2, PanelDrawableMaker.bluetoothViewOnColor));
        } else {
            bluetoothImageView.setImageResource(R.drawable.ios12_control_center_bluetooth_off);
            bluetoothButton.setBackground(PanelDrawableMaker.make(bluetoothButton.getWidth() / 2, PanelDrawableMaker.bluetoothViewOffColor));
        }
        bluetoothImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the auto-rotate setting into the button's checked state.
     */
    private void refreshAutoRotate() {
        if (SettingsHelper.isAutoRotateOn(context)) {
            autoRotateButton.setChecked(true);
        } else {
            autoRotateButton.setChecked(false);
        }
    }

    private void refreshDnd() {
        dndButton.setChecked(SettingsHelper.isSilentOn(context));
    }

    /**
     * Static helper used by show. Makes the view visible, cancels any running animation, then
     * scales it from 30% to full size about its centre over 200 ms. With fill disabled, the view
     * falls back to its laid-out scale when the animation ends instead of holding the last frame.
     */
    private static void bindAnimation(View view) {
        view.setVisibility(View.VISIBLE);
        float fromScale = 0.3f;
        float toScale = 1.0f;
        int duration = 200;
        Animation scaleAnimation = new ScaleAnimation(fromScale, toScale, fromScale, toScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(false);
        scaleAnimation.setFillEnabled(false);
        scaleAnimation.setDuration(duration);
        view.clearAnimation();
        view.startAnimation(scaleAnimation);
    }

    /**
     * Set at the end of resize; only onLock's delayed call checks it.
     */
    private boolean resized;

    /**
     * Fits a 4-column by 5-row grid of square cells into the container: 5 dp outer margin, 15 dp
     * gaps, cells capped at 66 dp, and every tile sized as a whole number of cells plus the gaps
     * it spans. Then it rounds corners at a quarter cell, lays out the music and wireless
     * sub-views, reinstalls their touch handling, refreshes the wireless icons and finally shrinks
     * the container to the computed grid.
     */
    private void resize() {
        View panelView = view.findViewById(R.id.ios12_control_center_container);
        int margin = dp2px(5.0f);
        int hSpace = dp2px(15.0f);
        int vSpace = dp2px(15.0f);
        int maxCellSize = dp2px(66.0f);
        int xNum = 4;
        int yNum = 5;
        // Uses the container's current laid-out size, so it must run after measurement; at 0 by 0
        // the cell size comes out negative.
        int w = panelView.getWidth();
        int h = panelView.getHeight();


        // Example, if dp2px gives 15 for 5 dp, 45 for 15 dp and 198 for 66 dp on a 1080 by 1600
        // container: calcCellW = (1080 - 30 - 135) / 4 = 228 and calcCellH = (1600 - 30 - 180) / 5
        // = 278. The smaller value, 228, is then capped to 198.
        int calcCellW = (w - margin * 2 - hSpace * (xNum - 1)) / xNum;
        int calcCellH = (h - margin * 2 - vSpace * (yNum - 1)) / yNum;
        int realCellSize = calcCellW > calcCellH ? calcCellH : calcCellW;

        if (realCellSize >= maxCellSize) {
            realCellSize = maxCellSize;
        }

        // Rebuilds the panel from the chosen cell. With the numbers above, the width is 30 + 135 +
        // 792 = 957 and the height is 30 + 180 + 990 = 1200.
        int realPanelW = margin * 2 + hSpace * (xNum - 1) + realCellSize * xNum;
        int realPanelH = margin * 2 + vSpace * (yNum - 1) + realCellSize * yNum;


        // Same example: (1080 - 957) / 2 = 61, because integer division drops the half pixel.
        maxHorizontalMargin = (w - realPanelW) / 2;

        // Two-cell tiles span one gap: 2 × 198 + 45 = 441 on each side in the example. Only the
        // left and top margins are set; the right and bottom margins are zero.
        RelativeLayout.LayoutParams wirelessViewRelativeLayoutParams = (RelativeLayout.LayoutParams) wirelessView.getLayoutParams();
        wirelessViewRelativeLayoutParams.width = realCellSize * 2 + hSpace;
        wirelessViewRelativeLayoutParams.height = realCellSize * 2 + vSpace;
        wirelessViewRelativeLayoutParams.setMargins(margin, margin, 0, 0);
        wirelessView.setLayoutParams(wirelessViewRelativeLayoutParams);

        RelativeLayout.LayoutParams musicViewRelativeLayoutParams = (RelativeLayout.LayoutParams) musicView.getLayoutParams();
        musicViewRelativeLayoutParams.width = realCellSize * 2 + hSpace;
        musicViewRelativeLayoutParams.height = realCellSize * 2 + vSpace;
        musicViewRelativeLayoutParams.setMargins(hSpace, margin, 0, 0);
        musicView.setLayoutParams(musicViewRelativeLayoutParams);

        // Single-cell toggles, 198 square in the example.
        RelativeLayout.LayoutParams autoRotateButtonRelativeLayoutParams = (RelativeLayout.LayoutParams) autoRotateButton.getLayoutParams();
        autoRotateButtonRelativeLayoutParams.width = realCellSize;
        autoRotateButtonRelativeLayoutParams.height = realCellSize;
        autoRotateButtonRelativeLayoutParams.setMargins(margin, vSpace, 0, 0);
        autoRotateButton.setLayoutParams(autoRotateButtonRelativeLayoutParams);

        RelativeLayout.LayoutParams dndButtonRelativeLayoutParams = (RelativeLayout.LayoutParams) dndButton.getLayoutParams();
        dndButtonRelativeLayoutParams.width = realCellSize;
        dndButtonRelativeLayoutParams.height = realCellSize;
        dndButtonRelativeLayoutParams.setMargins(hSpace, vSpace, 0, 0);
        dndButton.setLayoutParams(dndButtonRelativeLayoutParams);

        // The sliders are one cell wide and two cells plus a gap tall: 198 by 441 in the example.
        RelativeLayout.LayoutParams brightnessSeekBarRelativeLayoutParams = (RelativeLayout.LayoutParams) brightnessSeekBar.getLayoutParams();
        brightnessSeekBarRelativeLayoutParams.width = realCellSize;
        brightnessSeekBarRelativeLayoutParams.height = realCellSize * 2 + vSpace;
        brightnessSeekBarRelativeLayoutParams.setMargins(hSpace, vSpace, 0, 0);
        brightnessSeekBar.setLayoutParams(brightnessSeekBarRelativeLayoutParams);

        RelativeLayout.LayoutParams volumeSeekBarRelativeLayoutParams = (RelativeLayout.LayoutParams) volumeSeekBar.getLayoutParams();
        volumeSeekBarRelativeLayoutParams.width = realCellSize;
        volumeSeekBarRelativeLayoutParams.height = realCellSize * 2 + vSpace;
        volumeSeekBarRelativeLayoutParams.setMargins(hSpace, vSpace, 0, 0);
        volumeSeekBar.setLayoutParams(volumeSeekBarRelativeLayoutParams);

        // Two cells plus a gap wide and one cell tall: 441 by 198 in the example.
        RelativeLayout.LayoutParams mirrorViewRelativeLayoutParams = (RelativeLayout.LayoutParams) mirrorView.getLayoutParams();
        mirrorViewRelativeLayoutParams.width = realCellSize * 2 + hSpace;
        mirrorViewRelativeLayoutParams.height = realCellSize;
        mirrorViewRelativeLayoutParams.setMargins(margin, vSpace, 0, 0);
        mirrorView.setLayoutParams(mirrorViewRelativeLayoutParams);

        RelativeLayout.LayoutParams appsContainerRelativeLayoutParams = (RelativeLayout.LayoutParams) appsGridView.getLayoutParams();
        // Two cell heights plus the 15 dp gap and the 5 dp margin: 2 × 198 + 45 + 15 = 456 in the
        // example. The width is left to the layout; only the side margins are set.
        appsContainerRelativeLayoutParams.height = realCellSize * 2 + hSpace + margin;
        appsContainerRelativeLayoutParams.setMargins(margin, vSpace, margin, 0);
        appsGridView.setLayoutParams(appsContainerRelativeLayoutParams);


        // A quarter of the cell, 198 / 4 = 49 in the example. The sliders, toggles, card
        // backgrounds and app cells all use it.
        int cornerRadius = realCellSize / 4;
        brightnessSeekBar.setRadius(cornerRadius);
        volumeSeekBar.setRadius(cornerRadius);
        autoRotateButton.setRadius(cornerRadius);
        dndButton.setRadius(cornerRadius);
        int defaultDrawableColor = context.getApplicationContext().getResources().getColor(R.color.ios12_panel_default_normal);
        GradientDrawable gradientDrawable = PanelDrawableMaker.make(cornerRadius, defaultDrawableColor);
        mirrorView.setBackground(gradientDrawable);

        GradientDrawable wirelessDrawable = PanelDrawableMaker.make(cornerRadius, defaultDrawableColor);
        wirelessView.setBackground(wirelessDrawable);

        GradientDrawable musicDrawable = PanelDrawableMaker.make(cornerRadius, defaultDrawableColor);
        musicView.setBackground(musicDrawable);

        // Music buttons in prev, play/pause, next order. Index 1 is the middle button, which gets
        // the side margins.
        ImageView[] musicIVs = new ImageView[]{musicPrevImageView, musicPlayPauseImageView, musicNextImageView};
        int musicViewSpace = dp2px(15.0f);

        // Splits the card's inner width into four parts for three buttons; the fourth part becomes
        // the middle button's two half-part margins. Example: (441 - 90) / 4 = 87, and the row
        // uses 3 × 87 + 2 × 43 = 347 of the 351 inner pixels.
        int singleCellSize = (musicViewRelativeLayoutParams.width - musicViewSpace * 2) / 4;

        for (int i = 0; i < musicIVs.length; i++) {
            ImageView miv = musicIVs[i];
            miv.setScaleX(0.8f);
            miv.setScaleY(0.8f);
            RelativeLayout.LayoutParams mivRelativeLayoutParams = (RelativeLayout.LayoutParams) miv.getLayoutParams();
            mivRelativeLayoutParams.width = singleCellSize;
            // The height is half the card width, 220 in the example, whatever the button width is.
            mivRelativeLayoutParams.height = musicViewRelativeLayoutParams.width / 2;
            if (i == 1) {
                mivRelativeLayoutParams.setMargins(singleCellSize / 2, 0, singleCellSize / 2, 0);
            }
            miv.setLayoutParams(mivRelativeLayoutParams);

            // Replaces the touch listeners set in init, so each run of resize gives every music
            // button a new PanelTouchEvent wired to onClickListener.
            PanelTouchEvent touchEvent = new PanelTouchEvent();
            touchEvent.setOnClickListener(onClickListener);
            miv.setOnTouchListener(touchEvent.getOnTouchListener());

            PanelAnimationBinder.bindAnimation(touchEvent, new PanelAnimationBinder.AnimationParams());


        }


        // Title and artist split the upper half of the card: each is ((441 / 2) - 45) / 2 = 87
        // high in the example, inset 15 dp at both sides. Only the title gets the 15 dp top inset.
        RelativeLayout.LayoutParams musicTitleViewRelativeLayoutParams = (RelativeLayout.LayoutParams) musicTitleTextView.getLayoutParams();
        musicTitleViewRelativeLayoutParams.width = musicViewRelativeLayoutParams.width - musicViewSpace * 2;
        musicTitleViewRelativeLayoutParams.height = ((musicViewRelativeLayoutParams.height / 2) - musicViewSpace) / 2;
        musicTitleViewRelativeLayoutParams.setMargins(musicViewSpace, musicViewSpace, musicViewSpace, 0);
        musicTitleTextView.setLayoutParams(musicTitleViewRelativeLayoutParams);

        RelativeLayout.LayoutParams musicArtistViewRelativeLayoutParams = (RelativeLayout.LayoutParams) musicArtistTextView.getLayoutParams();
        musicArtistViewRelativeLayoutParams.width = musicViewRelativeLayoutParams.width - musicViewSpace * 2;
        musicArtistViewRelativeLayoutParams.height = ((musicViewRelativeLayoutParams.height / 2) - musicViewSpace) / 2;
        musicArtistViewRelativeLayoutParams.setMargins(musicViewSpace, 0, musicViewSpace, 0);
        musicArtistTextView.setLayoutParams(musicArtistViewRelativeLayoutParams);


        //resize wireless button
        int wSpace = dp2px(15.0f);
        // Two wireless buttons per row, each with a 15 dp left margin, plus one more gap on the
        // right: (441 - 135) / 2 = 153 in the example, and 45 + 153 + 45 + 153 = 396 leaves 45 at
        // the right.
        int cellSize = (wirelessViewRelativeLayoutParams.width - wSpace * 3) / 2;
        View[] views = new View[]{airplaneButton, cellularButton, wifiButton, bluetoothButton};
        ImageView[] ivs = new ImageView[]{airplaneImageView, cellularImageView, wifiImageView, bluetoothImageView};
        for (int i = 0; i < views.length; i++) {
            View v = views[i];
            // The buttons' params are cast to the support GridLayout's type, while their icons'
            // params are cast to RelativeLayout's, so each cast needs that parent layout.
            GridLayout.LayoutParams wbGridLayoutParams = (GridLayout.LayoutParams) v.getLayoutParams();
            wbGridLayoutParams.width = cellSize;
            wbGridLayoutParams.height = cellSize;
            wbGridLayoutParams.setMargins(wSpace, wSpace, 0, 0);
            v.setLayoutParams(wbGridLayoutParams);

            ImageView iv = ivs[i];
            RelativeLayout.LayoutParams wbIVRelativeLayoutParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            wbIVRelativeLayoutParams.width = cellSize;
            wbIVRelativeLayoutParams.height = cellSize;
            iv.setLayoutParams(wbIVRelativeLayoutParams);

            // This is the only place the wireless buttons get touch handling, so their taps do
            // nothing until resize has run at least once.
            PanelTouchEvent touchEvent = new PanelTouchEvent();
            touchEvent.setOnClickListener(onClickListener);
            v.setOnTouchListener(touchEvent.getOnTouchListener());

            PanelAnimationBinder.bindAnimation(touchEvent, new PanelAnimationBinder.AnimationParams());
        }

        // Redraws the wireless backgrounds. getWidth still returns the width from the previous
        // layout pass here, because the new params take effect only at the next layout. show
        // rereads these when the panel opens.
        refreshBluetooth();
        refreshWifi();
        refreshAirplane();
        refreshWifi();
        refreshCellular();

        appsGridView.setHorizontalSpacing(hSpace);
        appsGridView.setVerticalSpacing(vSpace);
        // Cells in the app grid match the tile cell and corner radius, and the grid's gaps match
        // the panel's 15 dp.
        appsAdapter.setCellSize(realCellSize, realCellSize, cornerRadius);


        // The container shrinks to the computed grid and is pinned to the top and centred
        // horizontally. Its existing top margin is kept and the other margins are set to zero.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) panelView.getLayoutParams();
        layoutParams.width = realPanelW;
        layoutParams.height = realPanelH;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(0, layoutParams.topMargin, 0, 0);
        panelView.setLayoutParams(layoutParams);
        // Marks the work as done so onLock's delayed attempt skips it.
        resized = true;
    }

    private ImageView musicPlayPauseImageView;
    private ImageView musicNextImageView;
    private ImageView musicPrevImageView;

    private TextView musicTitleTextView;
    private TextView musicArtistTextView;
    private View musicView;

    /**
     * Starts listening for wifi and bluetooth changes and syncs both sliders with the current
     * system values. 50 ms later it runs resize if no measurement callback has done so yet. It
     * pairs with onUnlock, which removes the same listener and unregisters.
     */
    @Override
    public void onLock() {
        wirelessObserver.addWirelessListener(wirelessListener);
        wirelessObserver.register();
        if (null != brightnessSeekBar) {
            brightnessSeekBar.setProgress(SettingsHelper.getSystemBrightnessProgress(context));
        }

        if (null != volumeSeekBar) {
            volumeSeekBar.setProgress(SettingsHelper.getAudioProgress(context));
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!resized) {
                    resize();
                }
            }
        }, 50);
    }

    /**
     * Undoes onLock's registration. While unlocked, the wifi and bluetooth icons change only when
     * show or resize rereads them.
     */
    @Override
    public void onUnlock() {
        wirelessObserver.removeWirelessListener(wirelessListener);
        wirelessObserver.unregister();
    }

    /**
     * Every branch posts its work to handler and touches views only inside the posted runnable.
     * Events of other types are ignored.
     */
    @Override
    public void onMusicControlEvent(final MusicControlEvent event) {
        switch (event.getType()) {
            case MusicControlEvent.TYPE_MEDIA_DATA_UPDATE:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A value that is not a String array throws ClassCastException inside the
                        // posted runnable.
                        String[] data = (String[]) event.getValue();
                        // A media data update carries a two-element String array: title first, then artist.
                        if (null != data && 2 == data.length && null != musicArtistTextView && null != musicTitleTextView) {
                            // Show the track info only while paused or playing and when it is not empty
                            if (!(TextUtils.equals("", data[0]) && TextUtils.equals("", data[1])) && (playState == PlaybackState.STATE_PAUSED || playState == PlaybackState.STATE_PLAYING)) {
                                musicTitleTextView.setText(data[0]);
                                musicArtistTextView.setText(data[1]);
                            } else {
                                // Also taken while playState is still -1, so metadata that arrives
                                // before any playback update shows the default texts. A later
                                // state change does not bring the track text back.
                                musicArtistTextView.setText(R.string.music_default_artist);
                                musicTitleTextView.setText(R.string.music_default_title);
                            }
                        }
                    }
                });
                break;
            case MusicControlEvent.TYPE_PLAYBACK_STATE_UPDATE:
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (null != musicPlayPauseImageView) {
                            // The value must be a boxed int. Only paused and playing change the
                            // icon, but any value is stored as playState. Nothing is stored while
                            // the image view is null.
                            int ps = (int) event.getValue();
                            switch (ps) {
                                case PlaybackState.STATE_PAUSED:
                                    musicPlayPauseImageView.setImageResource(R.drawable.ios12_control_center_music_play);
                                    break;
                                case PlaybackState.STATE_PLAYING:
                                    musicPlayPauseImageView.setImageResource(R.drawable.ios12_control_center_music_pause);
                                    break;
                            }
                            // The stored value decides whether the next media data update may show
                            // its title and artist.
                            playState = ps;
                        }
                    }
                });
                break;
            case MusicControlEvent.TYPE_CLIENT_CHANGE:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The value must be a boxed boolean. On true the texts go back to the
                        // defaults; the play/pause icon and playState stay as they are.
                        boolean isChange = (boolean) event.getValue();
                        if (isChange && null != musicArtistTextView && null != musicTitleTextView) {
                            musicArtistTextView.setText(R.string.music_default_artist);
                            musicTitleTextView.setText(R.string.music_default_title);
                        }

                    }
                });
                break;
        }
    }

    /**
     * Rereads the system level, but skips it while the user is dragging the slider (touching), so
     * an outside change cannot move the thumb during a drag.
     */
    @Override
    public void onVolumeChanged() {
        super.onVolumeChanged();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != volumeSeekBar && !volumeSeekBar.touching) {
                    volumeSeekBar.setProgress(SettingsHelper.getAudioProgress(context));
                }
            }
        });

    }

    /**
     * Holds the last state from a playback state update; -1 until one arrives.
     */
    private int playState = -1;


    /**
     * Registered in onLock and removed in onUnlock. Each override calls the base implementation,
     * then posts the matching refresh so the view work runs on handler's looper. Other wireless
     * changes keep the base class's behaviour, and airplane and cellular are never refreshed from
     * here.
     */
    private WirelessObserver.WirelessListener wirelessListener = new WirelessObserver.SimpleWirelessListener() {
        @Override
        public void onWifiStateChanged(int state) {
            super.onWifiStateChanged(state);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshWifi();
                }
            });
        }

        @Override
        public void onBluetoothChanged() {
            super.onBluetoothChanged();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshBluetooth();
                }
            });
        }
    };

}
