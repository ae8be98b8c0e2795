/*
 * Callbacks for lock, unlock, screen-on and screen-off transitions.
 */
package com.android.launcher3.lockscreen.fragment;

public interface LockListener {
    void onLock();
    void onUnlock();
    void onScreenOn();
    void onScreenOff();
}
