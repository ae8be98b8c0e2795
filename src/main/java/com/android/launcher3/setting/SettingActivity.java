/*
 * A settings menu screen with three tappable views: the back icon closes it, and the theme and
 * lock-settings entries each open their own screen and then close this one. A StatusBarFragment
 * built on the status_bar view follows this activity's lifecycle, being created in onCreate,
 * resumed in onResume and destroyed in onDestroy.
 */
package com.android.launcher3.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.R;
import com.android.launcher3.lockscreen.activity.LockSettingsActivity;
import com.android.launcher3.lockscreen.fragment.StatusBarFragment;
import com.android.launcher3.theme.ThemeActivity;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivBack;
    private StatusBarFragment statusBarFragment;
    TextView tvTheme, tvLockSettings;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_list);
        // The status bar helper must be created here, because onResume calls it without a null
        // check.
        statusBarFragment = new StatusBarFragment(findViewById(R.id.status_bar));
        statusBarFragment.onCreate();
        initView();
        initData();
    }

    /**
     * Must run before initData, which attaches listeners to these fields; reversing the two calls
     * in onCreate would throw a NullPointerException.
     */
    void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTheme = findViewById(R.id.tv_theme);
        tvLockSettings = findViewById(R.id.tv_lock_setting);

    }

    void initData() {
        tvTheme.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvLockSettings.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusBarFragment.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (statusBarFragment != null) {
            statusBarFragment.onDestroy();
        }
    }

    /**
     * The theme and lock-setting entries start their screen and then finish this one, so pressing
     * back there does not return here; a click from any other view id falls through and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_theme:
                startActivity(new Intent(this, ThemeActivity.class));
                finish();
                break;
            case R.id.tv_lock_setting:
                startActivity(new Intent(this, LockSettingsActivity.class));
                finish();
                break;
        }
    }
}
