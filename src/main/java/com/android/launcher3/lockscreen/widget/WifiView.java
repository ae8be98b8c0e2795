/*
 * Image view that shows one of four wifi signal images chosen by level, starting at level 0 in
 * every constructor.
 */
package com.android.launcher3.lockscreen.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.android.launcher3.R;

public class WifiView extends AppCompatImageView {
    public WifiView(Context context) {
        super(context);

        setImageResource(R.mipmap.ios12_status_bar_wifi_0);
    }

    public WifiView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setImageResource(R.mipmap.ios12_status_bar_wifi_0);
    }

    public WifiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setImageResource(R.mipmap.ios12_status_bar_wifi_0);
    }

    public void setWifiSignalLevel(int level) {
        // Levels 0 to 3 each map to their own image; any other value, negative or above 3, falls
        // back to the level-0 image.
        switch (level) {
            case 0:
                setImageResource(R.mipmap.ios12_status_bar_wifi_0);
                break;
            case 1:
                setImageResource(R.mipmap.ios12_status_bar_wifi_1);
                break;
            case 2:
                setImageResource(R.mipmap.ios12_status_bar_wifi_2);
                break;
            case 3:
                setImageResource(R.mipmap.ios12_status_bar_wifi_3);
                break;
            default:
                setImageResource(R.mipmap.ios12_status_bar_wifi_0);
                break;
        }
    }
}
