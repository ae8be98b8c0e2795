/*
 * Listens for the battery-changed broadcast while registered and hands each update to listeners as
 * a new Battery object holding level, scale and status. A caller constructs it with a Context,
 * adds listeners, then calls register(). unregister() detaches the receiver. The registered flag
 * makes repeated register or unregister calls harmless. Listeners are called in the order they
 * were added, on the thread that delivers the broadcast.
 */
package com.android.launcher3.lockscreen.observe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.android.launcher3.lockscreen.entity.Battery;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>电池观察者</h1>
 *
 * <p>
 *     监听电池状态改变广播
 * </p>
 */
public class BatteryObserver {

    /**
     * True only between a successful register() and a successful unregister(); it guards both
     * against double calls.
     */
    private boolean registered;

    private Context context;

    private List<BatteryListener> batteryListeners;

    public interface BatteryListener {
        void onBatteryChanged(Battery battery);
    }

    private BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // A missing extra reads as 0, so listeners can receive a scale of 0 and must not
                // divide level by scale blindly.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                Battery battery = new Battery();
                battery.setLevel(level);
                battery.setScale(scale);
                battery.setStatus(status);
                // Walks the shared list by index in insertion order, skipping null entries; all
                // listeners share the one Battery instance.
                for (int i = 0;i < batteryListeners.size();i++) {
                    BatteryListener listener = batteryListeners.get(i);
                    if (listener != null) {
                        listener.onBatteryChanged(battery);
                    }
                }
            }
        }
    };

    public void register() {
        if (!registered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // The receiver is registered on the Context given to the constructor, so unregister()
            // must use that same Context.
            context.registerReceiver(batteryChangedReceiver, intentFilter);
            registered = true;
        }
    }

    public void unregister() {
        // An exception from unregisterReceiver is printed and swallowed; registered then stays
        // true.
        try {
            if (registered) {
                context.unregisterReceiver(batteryChangedReceiver);
                registered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * Removing before adding keeps each listener in the list once and moves a re-added listener to
     * the end of the call order.
     */
    public void addBatteryListener(BatteryListener listener) {
        batteryListeners.remove(listener);
        batteryListeners.add(listener);
    }

    public BatteryObserver(Context context) {
        this.context = context;
        registered = false;
        batteryListeners = new ArrayList<>();
    }
}
