/*
 * Three callbacks without arguments or results: emergency, unlock and cancel.
 */
package com.android.launcher3.lockscreen.fragment;

public interface OnDecodeListener {
    void onEmergency();

    void onUnlock();

    void onCancel();
}
