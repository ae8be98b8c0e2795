/*
 * Turns Wi-Fi state, Wi-Fi signal, Bluetooth state and cellular signal-strength changes into calls
 * on registered WirelessListener objects. One BroadcastReceiver dispatches by intent action, and a
 * PhoneStateListener forwards signal strengths. Both walk the shared listener list in order.
 * register() attaches both sources and unregister() detaches both; a registered flag makes
 * repeated calls harmless. Static helpers read the current Wi-Fi state and a signal level from 0
 * to 3 without registering anything.
 */
package com.android.launcher3.lockscreen.observe;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>无线网络观察者</h1>
 *
 * <p>
 *     监听wifi变化状态，蓝牙开关改变状态，Telephony服务状态变化
 * </p>
 */
public class WirelessObserver {

    private static final String TAG = "WirelessObserver";
    /**
     * wifi失能
     */
    public final static int WIFI_STATE_DISABLED = WifiManager.WIFI_STATE_DISABLED;
    /**
     * wifi失能中
     */
    public final static int WIFI_STATE_DISABLING = WifiManager.WIFI_STATE_DISABLING;
    /**
     * wifi使能
     */
    public final static int WIFI_STATE_ENABLED = WifiManager.WIFI_STATE_ENABLED;
    /**
     * wifi使能中
     */
    public final static int WIFI_STATE_ENABLING = WifiManager.WIFI_STATE_ENABLING;
    /**
     * wifi状态未知
     */
    public final static int WIFI_STATE_UNKNOWN = WifiManager.WIFI_STATE_UNKNOWN;

    /**
     * True only between a successful register() and a successful unregister().
     */
    private boolean registered;

    private Context context;

    /**
     * Fetched once in the constructor; register() and unregister() both call listen on this same
     * instance.
     */
    private TelephonyManager telephonyManager;

    private List<WirelessListener> wirelessListeners;

    public interface WirelessListener {
        void onWifiStateChanged(int state);
        void onWifiSignalLevelChanged(int level);
        void onSignalStrengthsChanged(SignalStrength signalStrength);
        void onBluetoothChanged();
    }

    /**
     * A no-op adapter, so a caller can override only the callbacks it cares about.
     */
    public static class SimpleWirelessListener implements WirelessListener {
        @Override
        public void onWifiStateChanged(int state) { }

        @Override
        public void onWifiSignalLevelChanged(int level) { }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) { }

        @Override
        public void onBluetoothChanged() { }
    }

    /**
     * Removing before adding keeps one entry per listener and moves a re-added one to the end of
     * the call order.
     */
    public void addWirelessListener(WirelessListener listener) {
        wirelessListeners.remove(listener);
        wirelessListeners.add(listener);
    }

    public void removeWirelessListener(WirelessListener listener) {
        wirelessListeners.remove(listener);
    }

    /**
     * Wifi状态改变广播
     */
    private BroadcastReceiver wirelessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // A missing extra reads as 0, which equals WifiManager.WIFI_STATE_DISABLING, not
                // WIFI_STATE_UNKNOWN.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                for (int i = 0;i < wirelessListeners.size();i++) {
                    wirelessListeners.get(i).onWifiStateChanged(wifiState);
                }
            }else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                for (int i = 0;i < wirelessListeners.size();i++) {
                    wirelessListeners.get(i).onBluetoothChanged();
                }
            }else if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
                for (int i = 0;i < wirelessListeners.size();i++) {
                    wirelessListeners.get(i).onWifiSignalLevelChanged(obtainWifiInfo());
                }
            }
        }
    };

    /**
     * 无线网信号强度监听器
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // Each listener receives the raw SignalStrength object unchanged.
            super.onSignalStrengthsChanged(signalStrength);
            for (int i = 0;i < wirelessListeners.size();i++) {
                wirelessListeners.get(i).onSignalStrengthsChanged(signalStrength);
            }
        }
    };

    public WirelessObserver(Context context) {
        this.context = context;
        registered = false;
        wirelessListeners = new ArrayList<>();
        // Cellular signal strengths come through this service's listen call, not through a
        // broadcast.
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获取WIFI状态
     */
    public static int getWifiState(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getWifiState();
    }

    /**
     * 获取当前网络的信号强度
     */
    public static int getWifiSignalLevel(Context context) {
        // Uses the application context, so any Context passed in gives the same result.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int level = 0;
        // A null BSSID means no access point is associated, and the level stays 0. A 0 therefore
        // means either no connection or the weakest bucket.
        if (wifiInfo.getBSSID() != null) {
            // Buckets the RSSI into 4 levels, so the result ranges from 0 to 3.
            level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4);
        }
        return level;
    }


    /**
     * 获取当前网络的信号强度
     */
    private int obtainWifiInfo() {
        // Same calculation as getWifiSignalLevel, but using the Context stored by the constructor.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        //获取当前wifi连接信息
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int level = 0;
        if (wifiInfo.getBSSID() != null) {
            level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4);
        }
        return level;
    }

    public void register() {
        if (!registered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // The receiver and the phone-state listener are attached together, so both sources are
            // always live at the same time.
            context.registerReceiver(wirelessReceiver, intentFilter);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            registered = true;
        }
    }

    public void unregister() {
        try {
            if (registered) {
                context.unregisterReceiver(wirelessReceiver);
                // LISTEN_NONE stops signal callbacks. If unregisterReceiver throws, this line is
                // skipped and registered stays true.
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                registered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
