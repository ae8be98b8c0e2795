// Stand-in for the GDT ad SDK's splash ad: loads no ad and reports onNoAD on the main looper.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    /**
     * Starts the fetch at once, as the SDK does when a container is given. Nothing is shown in the
     * container; the listener hears onNoAD after the constructor has returned.
     */
    public SplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId,
                    String posId, final SplashADListener adListener, int fetchDelay) {
        // The fetchDelay timeout plays no part; the failure is posted at once.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onNoAD(new AdError(AdError.NO_AD_CODE, "no ad"));
                }
            }
        });
    }
}
