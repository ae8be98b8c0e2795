/*
 * Renders a lock-screen status bar: carrier name, Wi-Fi or cellular indicator, Bluetooth icon,
 * battery state and a clock. refreshViews sets the static parts on the shared handler and restarts
 * an RxJava interval that rewrites the clock every second, while battery and wireless observers
 * push later changes through onBatteryChanged and wirelessListener. onCreate and onLock register
 * both observers and refresh. onUnlock unregisters them, and onDestroy does so too and also
 * disposes the clock subscription. onResume shows or hides the bar from a launcher setting, and
 * setHorizontalMargin and reset adjust the spacer widths and top margin.
 */
package com.android.launcher3.lockscreen.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.R;
import com.android.launcher3.lockscreen.dao.SettingDataHelper;
import com.android.launcher3.lockscreen.entity.Battery;
import com.android.launcher3.lockscreen.observe.BatteryObserver;
import com.android.launcher3.lockscreen.observe.WirelessObserver;
import com.android.launcher3.lockscreen.util.CalendarHelper;
import com.android.launcher3.lockscreen.util.FontHelper;
import com.android.launcher3.lockscreen.util.SettingsHelper;
import com.android.launcher3.lockscreen.widget.BatteryView;
import com.android.launcher3.lockscreen.widget.WifiView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Receives battery updates as a listener of the BatteryObserver it creates.
 */
public class StatusBarFragment extends StickyFragment implements BatteryObserver.BatteryListener {
    /**
     * Static and shared by all instances; posted UI work runs on the looper of the thread that
     * created it.
     */
    private static Handler handler = new Handler();

    private Context context;
    private WifiView wifiView;
    private ImageView bluetoothImageView;
    private TextView carrierTextView;
    private ImageView signalImageView;
    private TextView cellularTextView;
    private BatteryView batteryView;
    private TextView batteryPercentageTextView;
    private ImageView chargingImageView;
    private TextView statusBarTime;
    private View leftMarginView;
    private View rightMarginView;
    private WirelessObserver wirelessObserver;
    /**
     * Current clock subscription; replaced by each refreshViews and ended for good only in
     * onDestroy.
     */
    private Disposable timeDisposable;
    /**
     * Created on the first onCreate or onLock and reused afterwards.
     */
    private BatteryObserver batteryObserver;

    public StatusBarFragment(View rootView) {
        super(rootView);
        this.context = rootView.getContext();
        this.wirelessObserver = new WirelessObserver(context);
        this.wifiView = rootView.findViewById(R.id.ios12_statusBar_wifi_imageView);
        this.bluetoothImageView = rootView.findViewById(R.id.ios12_statusBar_bluetooth_imageView);
        this.carrierTextView = rootView.findViewById(R.id.ios12_statusBar_carrier_textView);
        this.signalImageView = rootView.findViewById(R.id.ios12_statusBar_signal_imageView);
        this.cellularTextView = rootView.findViewById(R.id.ios12_statusBar_cellular_textView);
        this.batteryView = rootView.findViewById(R.id.ios12_statusBar_batteryView);
        this.batteryPercentageTextView = rootView.findViewById(R.id.ios12_statusBar_battery_percentage_textView);
        this.chargingImageView = rootView.findViewById(R.id.ios12_statusBar_battery_charging_imageView);
        this.statusBarTime = rootView.findViewById(R.id.ios12_statusBar_time);
        this.leftMarginView = rootView.findViewById(R.id.ios12_statusBar_left_margin_view);
        this.rightMarginView = rootView.findViewById(R.id.ios12_statusBar_right_margin_view);

        Typeface regular = FontHelper.getInstance().getRegularTypeface(context.getApplicationContext());
        this.carrierTextView.setTypeface(regular);
        this.cellularTextView.setTypeface(regular);
        // The cellular label is a fixed string, shown whenever Wi-Fi is not connected.
        this.cellularTextView.setText("4G");
        this.batteryPercentageTextView.setTypeface(regular);
    }

    /**
     * INVISIBLE hides the bar but keeps its space in the layout.
     */
    public void onHide() {
        this.view.setVisibility(View.INVISIBLE);
    }

    /**
     * GONE also removes the bar's space from the layout.
     */
    public void onGone() {
        this.view.setVisibility(View.GONE);
    }

    public void onReshow() {
        this.view.setVisibility(View.VISIBLE);
    }

    /**
     * Zeroes both spacers and, when the root uses margin layout params, its top margin.
     */
    public void reset() {
        setHorizontalMargin(0);
        if (view.getLayoutParams() != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams rootViewLayoutParams = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
            rootViewLayoutParams.topMargin = 0;
            this.view.setLayoutParams(rootViewLayoutParams);
        }
    }

    /**
     * The two spacer views' widths act as equal left and right insets in pixels.
     */
    public void setHorizontalMargin(int horizontalMargin) {
        ViewGroup.LayoutParams leftLayoutParams = this.leftMarginView.getLayoutParams();
        leftLayoutParams.width = horizontalMargin;
        this.leftMarginView.setLayoutParams(leftLayoutParams);
        ViewGroup.LayoutParams rightLayoutParams = this.rightMarginView.getLayoutParams();
        rightLayoutParams.width = horizontalMargin;
        this.rightMarginView.setLayoutParams(rightLayoutParams);
        this.leftMarginView.postInvalidate();
        this.rightMarginView.postInvalidate();
    }

    private void refreshViews() {
        // Posted so the view updates run on the handler's thread.
        handler.post(new Runnable() {
            public void run() {
                try {
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm != null) {
                        // A connected Wi-Fi network swaps the cellular label for the Wi-Fi icon;
                        // if the info is null, visibility is left as it was.
                        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (info != null) {
                            boolean isWIFI = info.isConnected();
                            if (isWIFI) {
                                wifiView.setVisibility(View.VISIBLE);
                                cellularTextView.setVisibility(View.GONE);
                            } else {
                                wifiView.setVisibility(View.GONE);
                                cellularTextView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures are only logged, so Bluetooth, carrier and battery text still
                    // update below.
                    e.printStackTrace();
                }
                if (SettingsHelper.isBluetoothOn()) {
                    bluetoothImageView.setVisibility(View.VISIBLE);
                } else {
                    bluetoothImageView.setVisibility(View.INVISIBLE);
                }
                String carrierText = SettingDataHelper.getSettingPreferences(context).getCarrier();
                // An empty stored carrier name falls back to the literal "Carrier".
                if (carrierText.length() == 0) {
                    carrierText = "Carrier";
                }
                carrierTextView.setText(carrierText);

                // The percentage text is removed from the layout entirely when the setting is off.
                if (SettingDataHelper.getSettingPreferences(context).isBatteryPercentage()) {
                    batteryPercentageTextView.setVisibility(View.VISIBLE);
                } else {
                    batteryPercentageTextView.setVisibility(View.GONE);
                }
            }
        });

        // update the clock every second
        if (this.timeDisposable != null) {
            // The previous ticker is disposed so repeated refreshes do not stack several clocks.
            this.timeDisposable.dispose();
        }
        // Initial delay 0 makes the first tick immediate; ticks are observed on the main thread,
        // where the TextView is written.
        this.timeDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        CalendarHelper dateHelper = new CalendarHelper(context);
                        String time = dateHelper.hhmm();
                        // The 24-hour setting is read on every tick, so a change shows within
                        // about a second.
                        if (SettingDataHelper.getSettingPreferences(context).isTwentyFourFormat()) {
                            time = dateHelper.HHmm();
                        }
                        statusBarTime.setText(time);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "accept: ", throwable);
                    }
                });
    }

    /**
     * Registers both observers and fills the views; onLock repeats the same steps.
     */
    public void onCreate() {
        if (batteryObserver == null) {
            batteryObserver = new BatteryObserver(context);
            batteryObserver.addBatteryListener(this);
        }
        batteryObserver.register();
        wirelessObserver.addWirelessListener(wirelessListener);
        wirelessObserver.register();
        refreshViews();
    }

    public void onResume() {
        // Visibility follows the launcher setting, then the content is refreshed either way.
        if (SettingDataHelper.getLauncherSettingPreferences(context).isIosStatusEnabled()) {
            onReshow();
        } else {
            onHide();
        }
        refreshViews();
    }

    /**
     * Stops both observers and the clock; the null check allows a call before any onCreate or
     * onLock.
     */
    public void onDestroy() {
        if (batteryObserver != null) {
            batteryObserver.unregister();
        }
        if (timeDisposable != null) {
            timeDisposable.dispose();
            timeDisposable = null;
        }
        wirelessObserver.removeWirelessListener(wirelessListener);
        wirelessObserver.unregister();
    }

    @Override
    public void onLock() {
        if (batteryObserver == null) {
            batteryObserver = new BatteryObserver(context);
            batteryObserver.addBatteryListener(this);
        }
        batteryObserver.register();
        wirelessObserver.addWirelessListener(wirelessListener);
        wirelessObserver.register();
        refreshViews();
    }

    @Override
    public void onUnlock() {
        // Stops both observers, while the clock subscription keeps running.
        if (batteryObserver != null) {
            batteryObserver.unregister();
        }
        wirelessObserver.removeWirelessListener(wirelessListener);
        wirelessObserver.unregister();
    }

    @Override
    public void onBatteryChanged(final Battery battery) {
        // Each field update checks both the view and the battery for null.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (chargingImageView != null && battery != null) {
                    if (battery.isCharging()) {
                        chargingImageView.setVisibility(View.VISIBLE);
                    } else {
                        chargingImageView.setVisibility(View.GONE);
                    }
                }
                if (batteryView != null && battery != null) {
                    batteryView.onChanged(battery.getStatus(), battery.getLevel(), battery.getScale());
                }
                if (batteryPercentageTextView != null && battery != null) {
                    // E.g. a percentage of 57 is shown as "57%".
                    String percentageString = battery.getBatteryPercentage() + "%";
                    batteryPercentageTextView.setText(percentageString);
                }
            }
        });
    }

    /**
     * Pushes wireless changes into the icons between refreshes.
     */
    private WirelessObserver.WirelessListener wirelessListener = new WirelessObserver.SimpleWirelessListener() {
        public void onWifiStateChanged(int state) {
            super.onWifiStateChanged(state);
            // Keyed on the Wi-Fi adapter being enabled, while refreshViews checks for a connected
            // network; this branch updates views directly without posting.
            if (state == WifiManager.WIFI_STATE_ENABLED) {
                wifiView.setVisibility(View.VISIBLE);
                cellularTextView.setVisibility(View.GONE);
            } else {
                wifiView.setVisibility(View.GONE);
                cellularTextView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onBluetoothChanged() {
            super.onBluetoothChanged();
            // The Bluetooth state is queried again instead of taken from the callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (SettingsHelper.isBluetoothOn()) {
                        bluetoothImageView.setVisibility(View.VISIBLE);
                    } else {
                        bluetoothImageView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

        @Override
        public void onWifiSignalLevelChanged(final int level) {
            super.onWifiSignalLevelChanged(level);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The signal level is passed unchanged to the Wi-Fi view.
                    wifiView.setWifiSignalLevel(level);
                }
            });
        }
    };
}
