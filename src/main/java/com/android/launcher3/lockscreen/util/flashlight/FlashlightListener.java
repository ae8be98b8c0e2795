/*
 * Callback contract for reporting flashlight errors and on/off state changes.
 */
package com.android.launcher3.lockscreen.util.flashlight;

public interface FlashlightListener {
	void onFlashlightError(int error);
	
	void onFlashlightStateChanged(boolean enabled);
}
