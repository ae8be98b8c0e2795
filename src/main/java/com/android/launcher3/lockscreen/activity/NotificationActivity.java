/*
 * Shows which of the app's two notification-listener services are not yet enabled in the system
 * setting, then closes on its own. In onCreate, each row is hidden if its component string already
 * appears in the enabled-listener setting. If both rows are hidden, the activity finishes at once.
 * Otherwise a task 300 ms later plays a finger slide and turns on the switch of each visible row.
 * One Handler carries both that task and the auto-close runnable that onResume posts, and
 * onDestroy empties it.
 */
package com.android.launcher3.lockscreen.activity;

import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.R;
import com.android.launcher3.lockscreen.fragment.StatusBarFragment;
import com.android.launcher3.lockscreen.service.MusicControlService;
import com.android.launcher3.lockscreen.service.NotificationService;
import com.kyleduo.switchbutton.SwitchButton;

public class NotificationActivity extends BaseActivity {
    /**
     * One handler per instance; onDestroy drops what is still pending, so nothing keeps a closed
     * activity.
     */
    private final Handler handler = new Handler();

    /**
     * Finishes the activity whether or not the user tapped anything.
     */
    private final Runnable autoClose = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };
    SwitchButton notificationSwitchButton;
    SwitchButton musicControlSwitchButton;
    private StatusBarFragment statusBarFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        statusBarFragment = new StatusBarFragment(findViewById(R.id.status_bar));
        statusBarFragment.onCreate();

        // Tapping anywhere on the root view closes the screen early.
        View notificationWindowRootView = findViewById(R.id.window_notification_root);
        notificationWindowRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final View notificationView = findViewById(R.id.window_notification_layout);
        final View musicControlView = findViewById(R.id.window_music_control_layout);

        notificationSwitchButton = findViewById(R.id.window_notification_switchButton);
        musicControlSwitchButton = findViewById(R.id.window_music_control_switchButton);

        // Both switches start unchecked, so the delayed setChecked(true) has an off-to-on change
        // to animate.
        notificationSwitchButton.setChecked(false);
        musicControlSwitchButton.setChecked(false);

        final View musicControlFingerView = findViewById(R.id.window_music_control_finger_imageView);
        final View notificationFingerView = findViewById(R.id.window_notification_finger_imageView);

        // Builds "package/fully.qualified.ClassName" strings to look for in the setting.
        String musicControlCanonicalName = this.getPackageName() + "/" + MusicControlService.class.getCanonicalName();
        String notificationCanonicalName = this.getPackageName() + "/" + NotificationService.class.getCanonicalName();

        // This secure setting lists the enabled notification-listener components as one
        // colon-separated string. It may be null or empty when none are enabled, which is why both
        // checks below use isEmpty.
        String flat = Settings.Secure.getString(this.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            // A plain substring test: the row is hidden if its string occurs anywhere in the
            // setting.
            if (flat.contains(musicControlCanonicalName)) {
                musicControlView.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(flat)) {
            if (flat.contains(notificationCanonicalName)) {
                notificationView.setVisibility(View.GONE);
            }
        }

        // With neither row visible there is nothing to show, so the activity finishes right away.
        if (notificationView.getVisibility() == View.VISIBLE || musicControlView.getVisibility() == View.VISIBLE) {
            // Posted on the shared handler, so onDestroy removes it if the activity closes within
            // the first 300 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (notificationView.getVisibility() == View.VISIBLE) {
                        bindFingerAnimation(notificationFingerView, 1200);
                        // The switch takes the same 1200 ms as the finger slide, so both move
                        // together.
                        notificationSwitchButton.setAnimationDuration(1200);
                        notificationSwitchButton.setChecked(true);
                    }
                    if (musicControlView.getVisibility() == View.VISIBLE) {
                        bindFingerAnimation(musicControlFingerView, 1200);
                        musicControlSwitchButton.setAnimationDuration(1200);
                        musicControlSwitchButton.setChecked(true);
                    }
                }
            }, 300);
        } else {
            finish();
        }


    }

    /**
     * Moves the finger view 20 dp to the right once, slowing near the end. Example: at density
     * 3.0, moveLength is (int) 60.5 = 60 px.
     */
    private void bindFingerAnimation(View fingerView, long duration) {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        int moveLength = (int) (20.0F * density + 0.5F);
        TranslateAnimation animation = new TranslateAnimation(
                0f,
                moveLength,
                0,
                0
        );
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(duration);
        // Fill-after and fill-enabled keep the view drawn at its final offset once the animation
        // ends, instead of snapping back.
        animation.setFillAfter(true);
        animation.setRepeatCount(0);
        animation.setFillEnabled(true);
        // The finger view is made visible only here, as its slide begins.
        fingerView.setVisibility(View.VISIBLE);
        fingerView.startAnimation(animation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusBarFragment.onResume();
        // Every resume posts a fresh 3-second auto-close in place of an earlier one.
        handler.removeCallbacks(autoClose);
        handler.postDelayed(autoClose, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (statusBarFragment != null) statusBarFragment.onDestroy();
    }
}
