/*
 * Builds the extra launcher settings page as an expandable RecyclerView list. It holds two groups
 * of SettingItem rows, each keyed by its string resource id, shown by SettingAdapter with every
 * group expanded. Toggles go through settingOnCheckedChangeListener, which updates the matching
 * row and saves the iOS status bar choice. Taps go through settingOnItemClickListener, which opens
 * the home chooser, wallpaper, theme or privacy page. When ThemeActivity returns RESULT_OK, this
 * activity passes that result to its caller and closes. onResume refreshes a pass-code row if the
 * adapter data contains one.
 */
package com.android.launcher3.aboutcustom.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.R;
import com.android.launcher3.aboutcustom.Rom;
import com.android.launcher3.lockscreen.activity.LockSettingsActivity;
import com.android.launcher3.lockscreen.activity.LockWallpaperActivity;
import com.android.launcher3.lockscreen.activity.WebViewActivity;
import com.android.launcher3.lockscreen.adapter.SettingAdapter;
import com.android.launcher3.lockscreen.dao.LauncherSettingPreferences;
import com.android.launcher3.lockscreen.dao.SettingDataHelper;
import com.android.launcher3.lockscreen.entity.SettingExpandableItem;
import com.android.launcher3.lockscreen.entity.SettingItem;
import com.android.launcher3.lockscreen.entity.SettingPreferences;
import com.android.launcher3.lockscreen.fragment.StatusBarFragment;
import com.android.launcher3.theme.ThemeActivity;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MoreSettingsActivity extends BaseActivity {

    /**
     * Links the ThemeActivity launch to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_THEME = 2222;
    private SettingAdapter settingsAdapter;
    /**
     * This list is passed to SettingAdapter, and the checked listener scans it for the SettingItem
     * whose id matches the toggled row.
     */
    List<MultiItemEntity> multiItemEntities = new ArrayList();
    private StatusBarFragment statusBarFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_settings);
        ((TextView) findViewById(R.id.setting_title)).setText(R.string.doc_settings);
        statusBarFragment = new StatusBarFragment(findViewById(R.id.status_bar));
        statusBarFragment.onCreate();
        // Read once here to set the initial state of the iOS status switch; the checked listener
        // reads a fresh copy before it saves.
        LauncherSettingPreferences settingPreferences = SettingDataHelper.getLauncherSettingPreferences(getApplicationContext());
        final RecyclerView settingsRecyclerView = findViewById(R.id.setting_recyclerView);
        LinearLayoutManager settingsRecyclerLayoutManager = new LinearLayoutManager(this);
        settingsRecyclerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        settingsRecyclerView.setLayoutManager(settingsRecyclerLayoutManager);
        // 桌面设置
        SettingExpandableItem launcherSetting = new SettingExpandableItem(R.string.launcher_setting);
        // Each row's id is its string resource. Only the iOS status row passes true as its second
        // argument, and it passes the saved enabled state as its third.
        launcherSetting.addSubItem(new SettingItem(R.string.choose_launcher, false, false));
        launcherSetting.addSubItem(new SettingItem(R.string.settings_wallpaper_apple, false, false));
        launcherSetting.addSubItem(new SettingItem(R.string.use_ios_status, true, settingPreferences.isIosStatusEnabled()));
        launcherSetting.addSubItem(new SettingItem(R.string.settings_wallpaper_theme, false, false));
        // 其他
        SettingExpandableItem otherSetting = new SettingExpandableItem(R.string.others);
        otherSetting.addSubItem(new SettingItem(R.string.settings_appearance_privacy_policy, false, false));
        multiItemEntities.add(launcherSetting);
        multiItemEntities.add(otherSetting);
        settingsAdapter = new SettingAdapter(MoreSettingsActivity.this, multiItemEntities);
        // Expanding before setAdapter means every sub row is visible when the list first appears.
        settingsAdapter.expandAll();
        settingsRecyclerView.setAdapter(settingsAdapter);
        settingsAdapter.setCheckedChangeListener(settingOnCheckedChangeListener);
        settingsAdapter.setClickListener(settingOnItemClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (statusBarFragment != null)
            statusBarFragment.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusBarFragment.onResume();
        // 刷新密码锁数据
        List<MultiItemEntity> itemEntities = settingsAdapter.getData();
        for (MultiItemEntity itemEntity : itemEntities) {
            // No pass-code row is built in onCreate, so this block runs only if such a row is in
            // the adapter data; the first match ends the loop.
            if (itemEntity instanceof SettingItem && ((SettingItem) itemEntity).getId() == R.string.settings_pass_code_enable) {
                try {
                    SettingItem passCodeItem = (SettingItem) itemEntity;
                    SettingPreferences settingPreferences = SettingDataHelper.getSettingPreferences(getApplicationContext());
                    boolean passCodeEnabled = settingPreferences.isPassCodeEnabled();
                    String simplePassCode = settingPreferences.getPassCodeValues();
                    // A null or empty stored code forces the row to show as unchecked, even when
                    // the enabled flag is set.
                    if(simplePassCode == null || simplePassCode.length() <= 0) {
                        passCodeEnabled = false;
                    }
                    // The row's current index is looked up so that setData replaces it at the same
                    // position.
                    int position = settingsAdapter.getData().indexOf(itemEntity);
                    passCodeItem.setChecked(passCodeEnabled);
                    settingsAdapter.setData(position, passCodeItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_THEME:
                // Only RESULT_OK from the theme page closes this screen, and it forwards the same
                // result code to its own caller; any other result leaves the screen open.
                if (resultCode == Activity.RESULT_OK) {
                    setResult(resultCode);
                    finish();
                }
                break;
        }
    }

    private SettingAdapter.OnCheckedChangeListener settingOnCheckedChangeListener = new SettingAdapter.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SettingItem item, boolean isChecked) {
            // Finds the row by id in a linear scan; the inner break stops the loop at the first
            // match.
            for (int i = 0; i < multiItemEntities.size(); i++) {
                if (multiItemEntities.get(i) instanceof SettingItem) {
                    SettingItem settingItem = (SettingItem) multiItemEntities.get(i);
                    if (settingItem.getId() == item.getId()) {
                        settingItem.setChecked(isChecked);
                        settingsAdapter.updateItem(settingItem);
                        // 保存 or 执行开关操作
                        LauncherSettingPreferences preferences = SettingDataHelper.getLauncherSettingPreferences(getApplicationContext());
                        switch (settingItem.getId()) {
                            // The choice is saved before the window changes. Turning it on goes
                            // full screen and shows the status bar fragment again; turning it off
                            // clears full screen, makes the system bar transparent and hides the
                            // fragment.
                            case R.string.use_ios_status:
                                preferences.setIosStatusEnabled(isChecked);
                                SettingDataHelper.setLauncherSettingsPreferences(MoreSettingsActivity.this, preferences);
                                if (isChecked) {
                                    fullScreen();
                                    statusBarFragment.onReshow();
                                } else {
                                    clearFull();
                                    transparentStatus();
                                    statusBarFragment.onHide();
                                }
                                break;
                        }
                        break;
                    }
                }
            }
        }
    };

    private SettingAdapter.OnSettingItemClickListener settingOnItemClickListener = new SettingAdapter.OnSettingItemClickListener() {
        @Override
        public void onClick(SettingItem item) {
            switch (item.getId()) {
                case R.string.choose_launcher:
                    // Opens the chooser after a 100 ms delay. new Handler binds to the current
                    // thread's looper, which here is the main thread running the click.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // On EMUI, four targets are tried in order: the vendor resolver, the
                            // system Home settings page, the ACTION_HOME_SETTINGS action, and then
                            // the platform ResolverActivity. Each failed startActivity falls
                            // through to the next target, and a failure of the last one is printed
                            // and reported to MobclickAgent.
                            if (Rom.isEmui()) {
                                try {
                                    intent.setComponent(new ComponentName("com.huawei.android.internal.app", "com.huawei.android.internal.app.HwResolverActivity"));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    try {
                                        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$HomeSettingsActivity"));
                                        startActivity(intent);
                                    } catch (Exception e1) {
                                        try {
                                            startActivity(new Intent(Settings.ACTION_HOME_SETTINGS));
                                        } catch (Exception e2) {
                                            try {
                                                intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
                                                startActivity(intent);
                                            } catch (Exception e5) {
                                                e5.printStackTrace();
                                                MobclickAgent.reportError(MoreSettingsActivity.this, e5);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // On other ROMs the intent targets the platform ResolverActivity
                                // directly, and startActivity is called after the try block,
                                // outside it.
                                try {
                                    intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    MobclickAgent.reportError(MoreSettingsActivity.this, e);
                                }
                                startActivity(intent);
                            }
                        }
                    }, 100);
                    break;
                case R.string.settings_wallpaper_apple:
                    // This intent variable is declared in the switch scope, so the theme case
                    // below reuses it by reassignment.
                    Intent intent = new Intent();
                    intent.setClass(MoreSettingsActivity.this, LockWallpaperActivity.class);
                    startActivity(intent);
                    break;
                case R.string.settings_wallpaper_theme:
                    intent = new Intent();
                    intent.setClass(MoreSettingsActivity.this, ThemeActivity.class);
                    // Started for a result so that onActivityResult can close this page when
                    // ThemeActivity returns RESULT_OK.
                    startActivityForResult(intent, REQUEST_CODE_THEME);
                    break;
                // onCreate builds no lock settings row, so this case fires only if such a row
                // reaches the adapter.
                case R.string.lock_settings:
                    startActivity(new Intent(MoreSettingsActivity.this, LockSettingsActivity.class));
                    break;
                case R.string.settings_appearance_privacy_policy:
                    // The privacy page address is handed to WebViewActivity as the "url" extra.
                    Intent privacyIntent = new Intent(getApplicationContext(), WebViewActivity.class);
                    privacyIntent.putExtra("url", "https://launcher.example/privacy-policy");
                    startActivity(privacyIntent);
                    break;
            }
        }
    };
}
