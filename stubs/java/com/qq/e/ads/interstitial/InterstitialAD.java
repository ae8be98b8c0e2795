// Stand-in for the GDT ad SDK's interstitial ad: loads no ad and reports onNoAD on the main looper.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {

    private AbstractInterstitialADListener adListener;

    /**
     * The ids are ignored here, while the real ad uses them to request ads.
     */
    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.adListener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onNoAD(new AdError(AdError.NO_AD_CODE, "no ad"));
                }
            }
        });
    }

    /**
     * There is never an ad to show, so this does nothing.
     */
    public void show() {
    }

    public void closePopupWindow() {
    }

    public void destroy() {
    }
}
