// Stand-in for the Facebook Audience Network native ad base: loadAd reports onError(ad, NO_FILL)
// on the main looper, and there is never any ad content.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class NativeAdBase implements Ad {

    private NativeAdListener adListener;

    public NativeAdBase(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.adListener = listener;
    }

    @Override
    public void loadAd() {
        // Every load ends in NO_FILL, and because it is posted rather than called directly it
        // never arrives inside loadAd. The listener set when the post runs is the one told.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(NativeAdBase.this, AdError.NO_FILL);
                }
            }
        });
    }

    @Override
    public void destroy() {
    }

    public void unregisterView() {
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public enum NativeComponentTag {
        AD_ICON,
        AD_TITLE,
        AD_BODY,
        AD_MEDIA,
        AD_CALL_TO_ACTION;

        /**
         * Marks which ad part a view shows. The stand-in has no use for the mark.
         */
        public static void tagView(View view, NativeComponentTag tag) {
        }
    }
}
