/*
 * Previews a wallpaper image behind a clock and date and lets the user apply it. The image URL
 * arrives as the "image_url" extra and Glide draws it. The set button opens a PreviewMenuWindow,
 * whose reported position picks the lock screen, the home screen, both or neither, and then the
 * activity finishes. The lock-screen choice is stored through SettingDataHelper as an
 * asset-relative path with a timestamp. The home-screen choice streams the asset into the system
 * wallpaper. A receiver refreshes the time and date only between onResume and onPause.
 */
package com.android.launcher3.lockscreen.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.R;
import com.android.launcher3.lockscreen.dao.SettingDataHelper;
import com.android.launcher3.lockscreen.entity.WallpaperItem;
import com.android.launcher3.lockscreen.fragment.StatusBarFragment;
import com.android.launcher3.lockscreen.util.CalendarHelper;
import com.android.launcher3.lockscreen.util.FontHelper;
import com.android.launcher3.lockscreen.windows.PreviewMenuWindow;
import com.bumptech.glide.Glide;

import java.io.InputStream;

public class PreviewActivity extends BaseActivity {

    /**
     * Lets the nested listeners refer to the activity directly.
     */
    private Activity activity;
    private TextView timeTextView;
    private TextView dateTextView;
    private TextView titleTextView;
    private ImageView backImageView;
    private View cancelButton, setButton;
    private TextView cancelTextView, setTextView;
    private StatusBarFragment statusBarFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_preview);
        statusBarFragment = new StatusBarFragment(findViewById(R.id.status_bar));
        statusBarFragment.onCreate();

        Intent intent = getIntent();
        // Precondition: the starting intent carries an "image_url" string extra, which
        // LockWallpaperActivity sets.
        final String previewUrl = (String)intent.getExtras().get("image_url");

        titleTextView = findViewById(R.id.preview_title);
        timeTextView = findViewById(R.id.preview_time);
        dateTextView = findViewById(R.id.preview_date);
        cancelButton = findViewById(R.id.preview_cancel);
        setButton = findViewById(R.id.preview_set);
        cancelTextView = findViewById(R.id.preview_cancel_textview);
        setTextView = findViewById(R.id.preview_set_textview);
        backImageView = findViewById(R.id.preview_back);


        // The thin typeface is for the large clock; the regular one is for all other text.
        Typeface timeTypeface = FontHelper.getInstance().getThinTypeface(activity);
        Typeface dateTypefaceRegular = FontHelper.getInstance().getRegularTypeface(activity);

        timeTextView.setTypeface(timeTypeface);
        dateTextView.setTypeface(dateTypefaceRegular);
        titleTextView.setTypeface(dateTypefaceRegular);
        cancelTextView.setTypeface(dateTypefaceRegular);
        setTextView.setTypeface(dateTypefaceRegular);

        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreviewMenuWindow.OnClickListener onClickListener = new PreviewMenuWindow.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                        // Positions from the menu: 0 sets the lock screen, 1 the home screen, 2
                        // both, and 3 only closes. Any other value leaves the activity open.
                        switch (position) {
                            case 0: {
                                setLockScreen(previewUrl);
                                activity.finish();
                                break;
                            }
                            case 1: {
                                setHomeScreen(previewUrl);
                                activity.finish();
                                break;
                            }
                            case 2: {
                                // For both, the lock screen setting is written first. Each call
                                // catches its own failures, so one failing does not stop the
                                // other.
                                setLockScreen(previewUrl);
                                setHomeScreen(previewUrl);
                                activity.finish();
                                break;
                            }
                            case 3: {
                                activity.finish();
                                break;
                            }
                        }
                    }
                };
                PreviewMenuWindow.getInstance().showWindow(activity, onClickListener);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // Loads the same URL the grid used, so the preview shows the tapped image.
        Glide.with(activity).load(previewUrl).into(backImageView);


        // Fills in the clock now; the receiver only handles later updates.
        updateTime();
    }

    private void setLockScreen(String previewUrl) {
        try {
            previewUrl = previewUrl.replace("file:///android_asset/", "");
            SettingDataHelper.setWallpaperItem(getApplicationContext(), new WallpaperItem(previewUrl, System.currentTimeMillis()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setHomeScreen(String previewUrl) {
        try {
            previewUrl = previewUrl.replace("file:///android_asset/", "");
            // Opens the asset-relative path through AssetManager, because setWallpaper needs a
            // stream. Try-with-resources closes the stream even if setWallpaper throws.
            try (InputStream inputStream = activity.getAssets().open(previewUrl)) {
                activity.setWallpaper(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusBarFragment.onResume();
        // TIME_TICK arrives every minute and reaches only receivers registered in code, which is
        // why registration happens here. The other actions cover clock, time zone and locale
        // changes.
        IntentFilter timeFilter = new IntentFilter();
        timeFilter.addAction(Intent.ACTION_TIME_TICK);
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        timeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(timeReceiver.get(), timeFilter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so each register has one unregister and no
        // updates run while paused.
        unregisterReceiver(timeReceiver.get());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (statusBarFragment != null) statusBarFragment.onDestroy();
    }

    /**
     * A ThreadLocal gives one receiver per thread. onResume and onPause both run on the main
     * thread, so they get the same instance.
     */
    private final ThreadLocal<BroadcastReceiver> timeReceiver = new ThreadLocal<BroadcastReceiver>() {
        @Override
        protected BroadcastReceiver initialValue() {
            return new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    updateTime();
                }
            };
        }
    };

    private void updateTime() {
        CalendarHelper calendarHelper = new CalendarHelper(activity);

        String date = calendarHelper.getDate();
        dateTextView.setText(date);

        String time = calendarHelper.hhmm();
        timeTextView.setText(time);

    }
}
