// Stand-in for the GDT ad SDK's banner view: an empty FrameLayout that loads no ad.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {

    private AbstractBannerADListener adListener;

    /**
     * The app and placement ids are ignored here, while the real view uses them to request ads.
     */
    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    /**
     * Refresh interval in seconds. Nothing is ever refreshed here.
     */
    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.adListener = listener;
    }

    /**
     * Reports onNoAD on the main looper; the view stays empty.
     */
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
}
