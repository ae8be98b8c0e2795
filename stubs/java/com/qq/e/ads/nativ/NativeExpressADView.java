// Stand-in for the GDT ad SDK's native template view. The stand-in SDK never creates one.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    /**
     * No ad is ever bound, so there is no data.
     */
    public AdData getBoundData() {
        return null;
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    /**
     * This does nothing, so onRenderSuccess and onRenderFail never follow.
     */
    public void render() {
    }

    public void destroy() {
    }
}
