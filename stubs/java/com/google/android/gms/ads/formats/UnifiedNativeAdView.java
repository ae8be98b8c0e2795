// Stand-in for the AdMob SDK's native ad container: a plain FrameLayout that can be inflated from
// a layout.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallToActionView(View view) {
    }

    /**
     * This is ignored, while the real view registers the ad for tracking.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }
}
