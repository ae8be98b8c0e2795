/*
 * Switches a camera torch on and off and remembers whether it is lit. init must run once with a
 * Context to pick the camera and register for torch changes. startFlashLight and killFlashLight
 * then act on that camera. getFlashLightState returns the last state written, either by a call
 * here or by the system callback.
 */
package com.android.launcher3.lockscreen.util.flashlight;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

/**
 * A process-wide singleton driving the torch of the first camera that has a flash. The torch
 * mode API needs Marshmallow; before that, and on devices without a flash, the torch stays off.
 */
public class FlashLightManager {
    /**
     * The instance is created eagerly when the class loads, so getInstance never returns null.
     */
    private static final FlashLightManager instance = new FlashLightManager();

    private CameraManager cameraManager;
    /**
     * Stays null when no camera has a flash.
     */
    private String cameraId;
    private boolean flashLightState = false;

    /**
     * Keeps the state in step when the torch is switched elsewhere, e.g. from the system quick
     * settings, or taken away by an app opening the camera.
     */
    private CameraManager.TorchCallback torchCallback;

    private FlashLightManager() {
    }

    public static FlashLightManager getInstance() {
        return instance;
    }

    /**
     * Finds the camera and registers the torch callback on the calling thread's looper.
     */
    public void init(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            return;
        }
        try {
            // The order of getCameraIdList decides the choice: the first camera reporting a flash
            // is used.
            for (String id : cameraManager.getCameraIdList()) {
                Boolean flashAvailable = cameraManager.getCameraCharacteristics(id)
                        .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                // The characteristic is a nullable Boolean, and null is treated as no flash.
                if (flashAvailable != null && flashAvailable) {
                    cameraId = id;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cameraId != null) {
            torchCallback = new CameraManager.TorchCallback() {
                @Override
                public void onTorchModeChanged(String id, boolean enabled) {
                    // Events for other camera ids are ignored.
                    if (id.equals(cameraId)) {
                        flashLightState = enabled;
                    }
                }

                @Override
                public void onTorchModeUnavailable(String id) {
                    if (id.equals(cameraId)) {
                        flashLightState = false;
                    }
                }
            };
            // Registering makes the system report the current torch mode at once, so the state
            // starts out matching the device.
            cameraManager.registerTorchCallback(torchCallback, null);
        }
    }

    /**
     * The state changes as soon as the torch call returns, so it can be read back at once. A
     * failed call leaves it as it was.
     */
    public void startFlashLight(boolean on) {
        // Calls made before init, or on devices where no flash camera was found, do nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || cameraId == null) {
            return;
        }
        try {
            cameraManager.setTorchMode(cameraId, on);
            flashLightState = on;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getFlashLightState() {
        return flashLightState;
    }

    /**
     * Turns the torch off. The torch mode API holds no camera, so there is nothing else to
     * release.
     */
    public void killFlashLight() {
        // This shares startFlashLight's checks, so before init or without a flash it has no
        // effect.
        startFlashLight(false);
    }
}
