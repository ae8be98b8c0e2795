/*
 * Builds the lock screen settings screen: a permission panel listing the system grants still
 * missing, and below it an expandable list of lock, theme, pass code, wallpaper and appearance
 * settings. The settings rows are built from SettingPreferences in onCreate, and each toggle or
 * tap either writes back through SettingDataHelper or opens another screen. The permission panel
 * is rebuilt from live system checks on each resume and when grant screens report back, and it
 * swallows touches meant for the list while any grant is missing. The pass code row is re-synced
 * on resume because the pass code screen can change its stored state. KeyguardService is started
 * on create and again when the foreground option changes.
 */
package com.android.launcher3.lockscreen.activity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.R;
import com.android.launcher3.lockscreen.adapter.PermissionAdapter;
import com.android.launcher3.lockscreen.adapter.SettingAdapter;
import com.android.launcher3.lockscreen.dao.SettingDataHelper;
import com.android.launcher3.lockscreen.entity.NotificationPermission;
import com.android.launcher3.lockscreen.entity.PermissionItem;
import com.android.launcher3.lockscreen.entity.SettingExpandableItem;
import com.android.launcher3.lockscreen.entity.SettingItem;
import com.android.launcher3.lockscreen.entity.SettingPreferences;
import com.android.launcher3.lockscreen.entity.SettingThemeItem;
import com.android.launcher3.lockscreen.entity.Theme;
import com.android.launcher3.lockscreen.event.NotificationPrivateEvent;
import com.android.launcher3.lockscreen.fragment.StatusBarFragment;
import com.android.launcher3.lockscreen.service.KeyguardService;
import com.android.launcher3.lockscreen.service.MusicControlService;
import com.android.launcher3.lockscreen.service.NotificationService;
import com.android.launcher3.lockscreen.util.NotificationPermissionHelper;
import com.android.launcher3.lockscreen.util.WallpaperStorageHelper;
import com.android.launcher3.lockscreen.windows.HandleWindow;
import com.android.launcher3.lockscreen.windows.SlideToUnlockWindow;
import com.android.launcher3.theme.ThemeActivity;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings screen whose rows are grouped under five expandable headers and whose permission panel
 * sits above them.
 */
public class LockSettingsActivity extends BaseActivity {

    /**
     * Each of these five codes does two jobs: it is the id of a PermissionItem built in
     * createPermissionItems and the request code for the grant screen that row opens, so
     * onActivityResult can map a result back to a permission.
     */
    private static final int REQUEST_CODE_OVER_APP = 1001;
    private static final int REQUEST_CODE_CAMERA = 1002;
    private static final int REQUEST_CODE_NOTIFICATION = 1003;
    private static final int REQUEST_CODE_SYSTEM_SETTINGS = 1004;
    private static final int REQUEST_CODE_NOTIFICATION_POLICY_ACCESS = 1005;
    /**
     * Request codes for screens that are not permission grants: the image picker and the theme
     * chooser, both handled in onActivityResult.
     */
    private static final int REQUEST_CODE_GALLERY = 100;
    private static final int REQUEST_CODE_THEME = 2222;
    /**
     * Static, so one Handler is shared by every instance of this screen; it is used for delayed
     * posts and is handed to WallpaperStorageHelper when a picked image is stored.
     */
    private static Handler mHandler = new Handler();
    /**
     * Top-level rows handed to SettingAdapter; the check-change and theme listeners look up rows
     * by id in this same list.
     */
    List<MultiItemEntity> multiItemEntities = new ArrayList<>();
    private View permissionsView;
    private PermissionAdapter permissionAdapter;
    private SettingAdapter settingsAdapter;
    /**
     * Plain alias of this, used where code inside an anonymous listener needs the Activity.
     */
    private Activity activity;
    /**
     * Drives the status bar view at the top of the layout; its onCreate, onResume and onDestroy
     * are called by hand from this activity's lifecycle methods.
     */
    private StatusBarFragment statusBarFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_lock_settings);

        TextView titleTextView = findViewById(R.id.setting_title);
        titleTextView.setText(R.string.lock_settings);

        // The fragment is built around an existing view and started by hand here, so onResume and
        // onDestroy below must forward to it too.
        statusBarFragment = new StatusBarFragment(findViewById(R.id.status_bar));
        statusBarFragment.onCreate();

        // Must run before onResume, because refreshPermissionsView relies on permissionsView and
        // permissionAdapter being set here.
        initPermissionPart();

        SettingPreferences settingPreferences = SettingDataHelper.getSettingPreferences(getApplicationContext());

        RecyclerView settingsRecyclerView = findViewById(R.id.setting_recyclerView);
        LinearLayoutManager settingsRecyclerLayoutManager = new LinearLayoutManager(this);
        settingsRecyclerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        settingsRecyclerView.setLayoutManager(settingsRecyclerLayoutManager);

        // A row built with true as its second argument is a toggle whose third argument is the
        // initial checked state; the single-argument rows are plain tap targets handled by
        // settingOnItemClickListener.
        SettingExpandableItem lockScreenSetting = new SettingExpandableItem(R.string.settings_screen_lock_title);
        lockScreenSetting.addSubItem(new SettingItem(R.string.settings_screen_lock_enable, true, settingPreferences.isLockEnabled()));
        // This row is never checked from preferences; tapping it opens the system password screen
        // instead.
        lockScreenSetting.addSubItem(new SettingItem(R.string.settings_screen_lock_system_enable, false, false));
        lockScreenSetting.addSubItem(new SettingItem(R.string.settings_screen_lock_enable_foreground, true, settingPreferences.isForeground()));
        SettingExpandableItem passCodeItem = new SettingExpandableItem(R.string.settings_pass_code_title);

        // The shown state is the stored flag and a stored pass code together: a stored true with a
        // null or empty pass code still shows unchecked, so the toggle never claims a lock that
        // has no code.
        boolean passCodeEnabled = settingPreferences.isPassCodeEnabled();
        String simplePassCode = SettingDataHelper.getSettingPreferences(getApplicationContext()).getPassCodeValues();
        if (simplePassCode == null || simplePassCode.length() <= 0) {
            passCodeEnabled = false;
        }
        passCodeItem.addSubItem(new SettingItem(R.string.settings_pass_code_enable, true, passCodeEnabled));
        passCodeItem.addSubItem(new SettingItem(R.string.settings_pass_code_change, false, false));
        passCodeItem.addSubItem(new SettingItem(R.string.settings_pass_code_notification_unlock, true, settingPreferences.isNotificationClickEnabled()));
        passCodeItem.addSubItem(new SettingItem(R.string.settings_private_notification, true, settingPreferences.isPrivateNotification()));
        // The music control row only exists on Lollipop and later, so on older devices its id
        // never reaches the check-change handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            passCodeItem.addSubItem(new SettingItem(R.string.settings_music_control_enable, true, settingPreferences.isMusicControlEnabled()));
        }

        SettingExpandableItem wallpaperItem = new SettingExpandableItem(R.string.settings_wallpaper_title);
        wallpaperItem.addSubItem(new SettingItem(R.string.settings_wallpaper_apple));
        wallpaperItem.addSubItem(new SettingItem(R.string.settings_wallpaper_gallery));
        wallpaperItem.addSubItem(new SettingItem(R.string.settings_wallpaper_theme));

        SettingExpandableItem appearanceItem = new SettingExpandableItem(R.string.settings_appearance_title);
        appearanceItem.addSubItem(new SettingItem(R.string.settings_appearance_slide2unlock_edit));
        appearanceItem.addSubItem(new SettingItem(R.string.settings_appearance_carrier_edit));
        appearanceItem.addSubItem(new SettingItem(R.string.settings_appearance_vibration, true, settingPreferences.isVibration()));
        appearanceItem.addSubItem(new SettingItem(R.string.settings_appearance_sound, true, settingPreferences.isUnlockSound()));
        appearanceItem.addSubItem(new SettingItem(R.string.settings_appearance_timeformat_24hour, true, settingPreferences.isTwentyFourFormat()));
        appearanceItem.addSubItem(new SettingItem(R.string.settings_appearance_battery_percentage, true, settingPreferences.isBatteryPercentage()));

        // One row per lock theme, in Theme order: a row's position there is the stored theme index.
        SettingExpandableItem themeItem = new SettingExpandableItem(R.string.settings_theme_title);
        List<SettingThemeItem> themeItems = Theme.getSettingThemeItems();
        for (int i = 0; i < themeItems.size(); i++) {
            // Only the row whose position equals the stored theme index is checked; an index
            // outside 0 to size minus 1 leaves every theme unchecked.
            themeItems.get(i).setChecked(i == settingPreferences.getUsingThemeIndex());
            themeItem.addSubItem(themeItems.get(i));
        }

        // This order fixes the on-screen order of the groups: lock screen, theme, pass code,
        // wallpaper, appearance.
        multiItemEntities.add(lockScreenSetting);
        multiItemEntities.add(themeItem);
        multiItemEntities.add(passCodeItem);
        multiItemEntities.add(wallpaperItem);
        multiItemEntities.add(appearanceItem);

        settingsAdapter = new SettingAdapter(LockSettingsActivity.this, multiItemEntities);
        // Every group is expanded at once, so all sub-rows are visible without the user opening a
        // header.
        settingsAdapter.expandAll();

        settingsRecyclerView.setAdapter(settingsAdapter);
        settingsAdapter.setCheckedChangeListener(settingOnCheckedChangeListener);
        settingsAdapter.setClickListener(settingOnItemClickListener);
        settingsAdapter.setThemeClickListener(themeOnItemClickListener);

        // Starts KeyguardService each time this screen is created, whatever the lock-enabled
        // setting holds.
        startService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Guards against statusBarFragment never being set, which happens if onCreate did not get
        // far enough to assign it.
        if (statusBarFragment != null) {
            statusBarFragment.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the first one after onCreate, so the permission panel
        // reflects grants the user changed in system settings while away.
        statusBarFragment.onResume();
        refreshPermissionsView();
        if (permissionsView.getVisibility() != View.VISIBLE) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 20000);
        }

        // Re-syncs the pass code toggle with storage, since PassCodeActivity, opened from the
        // check-change handler, may have saved a new code or flag; for example a toggle left
        // checked while no code was saved turns back to unchecked here.
        List<MultiItemEntity> list = settingsAdapter.getData();
        for (MultiItemEntity item : list) {
            if (item instanceof SettingItem) {
                SettingItem si = (SettingItem) item;
                if (si.getId() == R.string.settings_pass_code_enable) {
                    try {
                        SettingItem passCodeItem = si;

                        SettingPreferences settingPreferences = SettingDataHelper.getSettingPreferences(getApplicationContext());

                        boolean passCodeEnabled = settingPreferences.isPassCodeEnabled();
                        String simplePassCode = settingPreferences.getPassCodeValues();
                        if (simplePassCode == null || simplePassCode.length() <= 0) {
                            passCodeEnabled = false;
                        }

                        // The row is found again by identity in the adapter data and written back
                        // at the same position so the adapter redraws just that row; any exception
                        // here is printed and the row keeps its old state.
                        int position = settingsAdapter.getData().indexOf(item);
                        passCodeItem.setChecked(passCodeEnabled);
                        settingsAdapter.setData(position, passCodeItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only one pass code toggle exists, so the scan stops at the first match.
                    break;
                }
            }
        }
    }

    /**
     * Wires the permission panel: the list is filled once here and refreshed by
     * refreshPermissionsView, and each row's click opens the matching system grant flow.
     */
    private void initPermissionPart() {
        permissionsView = findViewById(R.id.permissions);

        List<PermissionItem> permissionItems = createPermissionItems();

        RecyclerView permissionRecyclerView = permissionsView.findViewById(R.id.permission_recyclerView);
        LinearLayoutManager permissionRecyclerLayoutManager = new LinearLayoutManager(this);
        permissionRecyclerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        permissionRecyclerView.setLayoutManager(permissionRecyclerLayoutManager);

        permissionAdapter = new PermissionAdapter(permissionItems);
        permissionRecyclerView.setAdapter(permissionAdapter);

        permissionAdapter.setOnPermissionItemClickListener(
                new PermissionAdapter.OnPermissionItemClickListener() {

                    @Override
                    public void onItemClick(View view, PermissionItem permissionItem) {
                        // The id was set from a REQUEST_CODE constant in createPermissionItems, so
                        // each case here pairs with one check there.
                        switch (permissionItem.getId()) {
                            // Overlay rows are only created on Marshmallow and later, matching the
                            // version check before opening the overlay settings for this package.
                            case REQUEST_CODE_OVER_APP:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, REQUEST_CODE_OVER_APP);
                                }
                                break;
                            case REQUEST_CODE_CAMERA:
                                // Camera is a runtime permission, so it is asked through the
                                // AndPermission dialog rather than a settings screen; on grant the
                                // panel is rebuilt at once, and a denial leaves the row in place.
                                AndPermission.with(LockSettingsActivity.this)
                                        .permission(Manifest.permission.CAMERA)
                                        .onGranted(new Action() {
                                            @Override
                                            public void onAction(List<String> permissions) {
                                                refreshPermissionsView();
                                            }
                                        })
                                        .onDenied(new Action() {
                                            @Override
                                            public void onAction(List<String> permissions) {
                                            }
                                        }).start();
                                break;
                            case REQUEST_CODE_NOTIFICATION:
                                // Both branches open the notification listener settings with the
                                // same request code, so the result is handled the same way on
                                // every version.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                                    startActivityForResult(intent, REQUEST_CODE_NOTIFICATION);
                                } else {
                                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                                    startActivityForResult(intent, REQUEST_CODE_NOTIFICATION);
                                }

                                // After 300 ms NotificationActivity is launched on top of the
                                // listener settings screen that was just opened.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startActivity(new Intent(getApplicationContext(), NotificationActivity.class));
                                    }
                                }, 300);
                                break;
                            case REQUEST_CODE_SYSTEM_SETTINGS:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, REQUEST_CODE_SYSTEM_SETTINGS);
                                }
                                break;
                            // Started without a result code, so onActivityResult never sees it;
                            // the panel is instead updated by the refresh in onResume when the
                            // user comes back.
                            case REQUEST_CODE_NOTIFICATION_POLICY_ACCESS:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                                    startActivity(intent);
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Builds a fresh list of only the grants that are still missing, in display order: overlay,
     * camera and write-settings (Marshmallow and later), notification listener (every version),
     * then notification policy access (Nougat and later); an empty list means nothing is missing.
     */
    private List<PermissionItem> createPermissionItems() {
        List<PermissionItem> permissionItems = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On versions before Marshmallow these three are granted at install time, so no row is
            // added for them.
            if (!Settings.canDrawOverlays(this)) {
                PermissionItem item = new PermissionItem(REQUEST_CODE_OVER_APP);
                item.setContent(getString(R.string.permission_draw_over_apps_content));
                item.setTitle(getString(R.string.permission_draw_over_apps_title));
                permissionItems.add(item);
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                PermissionItem item = new PermissionItem(REQUEST_CODE_CAMERA);
                item.setContent(getString(R.string.permission_camera_content));
                item.setTitle(getString(R.string.permission_camera_title));
                permissionItems.add(item);

            }

            if (!Settings.System.canWrite(getApplicationContext())) {
                PermissionItem item = new PermissionItem(REQUEST_CODE_SYSTEM_SETTINGS);
                item.setContent(getString(R.string.permission_modify_system_content));
                item.setTitle(getString(R.string.permission_modify_system_title));
                permissionItems.add(item);
            }
        }

        if (!isNotificationListenersEnabled()) {
            PermissionItem item = new PermissionItem(REQUEST_CODE_NOTIFICATION);
            item.setContent(getString(R.string.permission_notification_content));
            item.setTitle(getString(R.string.permission_notification_title));
            permissionItems.add(item);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // A null NotificationManager skips the row rather than showing one that could not be
            // checked.
            if (notificationManager != null && !notificationManager.isNotificationPolicyAccessGranted()) {
                PermissionItem item = new PermissionItem(REQUEST_CODE_NOTIFICATION_POLICY_ACCESS);
                item.setContent(getString(R.string.permission_notification_policy_access_content));
                item.setTitle(getString(R.string.permission_notification_policy_access_title));
                permissionItems.add(item);
            }
        }

        return permissionItems;
    }

    /**
     * Decides whether every listener component from NotificationPermissionHelper is switched on,
     * by reading the secure setting that lists enabled listeners as flattened component names.
     */
    private boolean isNotificationListenersEnabled() {
        List<NotificationPermission> notificationPermissions = NotificationPermissionHelper.getNotificationPermissions(getApplicationContext());
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        int unEnabledCount = 0;
        if (flat != null && !TextUtils.isEmpty(flat)) {
            for (NotificationPermission notificationPermission : notificationPermissions) {
                // A component counts as enabled if its flattened name, the package name, a slash
                // and the class's canonical name, appears anywhere in the setting; for package p
                // and class p.S the text searched for is p/p.S.
                final boolean enabled = flat.contains(pkgName + "/" + notificationPermission.getCanonicalName());
                if (!enabled) {
                    unEnabledCount++;
                }
            }

            // True only when no required component is missing; with an empty list from
            // NotificationPermissionHelper and a non-empty setting this is true.
            return unEnabledCount == 0;
        }

        // A null or empty setting means no listener is enabled at all, so the answer is false even
        // when no components are required.
        return false;
    }



    /**
     * Rebuilds the permission rows from live checks, shows or hides the panel, and re-registers
     * the listener services once notification access is granted.
     */
    private void refreshPermissionsView() {
        List<PermissionItem> permissionItems = createPermissionItems();
        permissionAdapter.setNewData(permissionItems);

        if (permissionAdapter.getData().size() > 0) {
            // While the panel is showing, its touch listener returns true for every event, so
            // touches that land on it are consumed there and do not reach the settings list behind
            // it.
            permissionsView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            permissionsView.setVisibility(View.VISIBLE);
        } else {
            permissionsView.setVisibility(View.GONE);
        }

        // Disabling and then re-enabling each listener component, with DONT_KILL_APP so the app
        // process is not killed, prompts the system to unbind and bind it again; this runs on
        // every refresh in which access is granted.
        if (isNotificationListenersEnabled()) {
            PackageManager p = getPackageManager();
            p.setComponentEnabledSetting(new ComponentName(LockSettingsActivity.this, NotificationService.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            p.setComponentEnabledSetting(new ComponentName(LockSettingsActivity.this, NotificationService.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            p.setComponentEnabledSetting(new ComponentName(LockSettingsActivity.this, MusicControlService.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            p.setComponentEnabledSetting(new ComponentName(LockSettingsActivity.this, MusicControlService.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Sends a start request to KeyguardService; called from onCreate and again after the
     * foreground option changes.
     */
    private void startService() {
        Intent intent = new Intent();
        intent.setClass(this, KeyguardService.class);
        startService(intent);
    }

    /**
     * Handles toggle rows: it updates the matching row, saves the new value through
     * SettingDataHelper, and for some settings starts a follow-up action.
     */
    private SettingAdapter.OnCheckedChangeListener settingOnCheckedChangeListener = new SettingAdapter.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SettingItem item, boolean newValue) {
            // Rows are matched by id, which is the row's string resource, and the first match ends
            // the scan.
            for (int i = 0; i < multiItemEntities.size(); i++) {
                if (multiItemEntities.get(i) instanceof SettingItem) {
                    SettingItem si = (SettingItem) multiItemEntities.get(i);
                    if (si.getId() == item.getId()) {
                        si.setChecked(newValue);
                        settingsAdapter.updateItem(si);

                        SettingPreferences settingPreferences = SettingDataHelper.getSettingPreferences(getApplicationContext());
                        switch (si.getId()) {
                            case R.string.settings_screen_lock_enable:
                                settingPreferences.setLockEnabled(newValue);
                                SettingDataHelper.setSettingPreferences(getApplicationContext(), settingPreferences);
                                break;
                            case R.string.settings_screen_lock_enable_foreground:
                                settingPreferences.setForeground(newValue);
                                SettingDataHelper.setSettingPreferences(getApplicationContext(), settingPreferences);
                                // The service gets a new start request only after the new
                                // foreground value is saved.
                                startService();
                                break;
                            case R.string.settings_pass_code_enable:
                                String simplePassCode = settingPreferences.getPassCodeValues();
                                // The requested value is passed to PassCodeActivity as an extra
                                // instead of being saved here, while the row already shows it;
                                // onResume later resets the row from what was actually stored.
                                if (simplePassCode == null || simplePassCode.length() <= 0) {
                                    // no pass code set yet: let the user create one first
                                    Intent intent = new Intent();
                                    intent.putExtra("pass_code_enabled", newValue);
                                    intent.setClass(activity, PassCodeActivity.class);
                                    activity.startActivity(intent);
                                } else {
                                    settingPreferences.setPassCodeEnabled(newValue);
                                    SettingDataHelper.setSettingPreferences(getApplicationContext(), settingPreferences);
                                }
                                break;
                            case R.string.settings_pass_code_notification_unlock:
                                settingPreferences.setNotificationClickEnabled(newValue);
                                SettingDataHelper.setSettingPreferences(getApplicationContext(), settingPreferences);
                                break;
                            case R.string.settings_private_notification:
                                settingPreferences.setPrivateNotification(newValue);
                                SettingDataHelper.setSettingPreferences(getApplicationContext(), settingPreferences);
                                // Posted after saving, so subscribers that read the preferences on
                                // receipt see the new privacy value.
                                EventBus.getDefault().post(new NotificationPrivateEvent(1));
                                break;
                            case R.string.settings_music_control_enable:
                                settingPreferences.setMusicControlEnabled(newValue);
                                SettingDataHelper.setSettingPreferences(getApplicationContext(), settingPreferences);
                                break;
                            case R.string.settings_appearance_vibration:
                                settingPreferences.setVibration(newValue);
                                SettingDataHelper.setSettingPreferences(getApplicationContext(), settingPreferences);
                                break;
                            case R.string.settings_appearance_sound:
                                settingPreferences.setUnlockSound(newValue);
                                SettingDataHelper.setSettingPreferences(getApplicationContext(), settingPreferences);
                                break;
                            case R.string.settings_appearance_timeformat_24hour:
                                settingPreferences.setTwentyFourFormat(newValue);
                                SettingDataHelper.setSettingPreferences(getApplicationContext(), settingPreferences);
                                // The status bar's resume step runs again after saving so it can
                                // apply the new clock format; the battery-percentage case below
                                // does the same.
                                statusBarFragment.onResume();
                                break;
                            case R.string.settings_appearance_battery_percentage:
                                settingPreferences.setBatteryPercentage(newValue);
                                SettingDataHelper.setSettingPreferences(getApplicationContext(), settingPreferences);
                                statusBarFragment.onResume();
                            default:
                                break;
                        }
                        break;
                    }
                }
            }
        }
    };

    /**
     * Handles taps on non-toggle rows, each of which opens a screen, picker or edit window chosen
     * by the row's id.
     */
    private SettingAdapter.OnSettingItemClickListener settingOnItemClickListener = new SettingAdapter.OnSettingItemClickListener() {
        @Override
        public void onClick(SettingItem settingItem) {
            switch (settingItem.getId()) {
                case R.string.settings_wallpaper_apple:
                    Intent intent = new Intent();
                    intent.setClass(LockSettingsActivity.this, LockWallpaperActivity.class);
                    startActivity(intent);
                    break;

                // Picks an image from any app that handles GET_CONTENT; the picked URI is handled
                // in onActivityResult under REQUEST_CODE_GALLERY, and a failure to launch is only
                // printed.
                case R.string.settings_wallpaper_gallery:
                    try {
                        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); //"android.intent.action.GET_CONTENT"
                        String IMAGE_UNSPECIFIED = "image/*";
                        innerIntent.setType(IMAGE_UNSPECIFIED); // 查看类型
                        startActivityForResult(innerIntent, REQUEST_CODE_GALLERY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                // Opened for a result so that a RESULT_OK from the theme chooser can close this
                // screen as well, as onActivityResult does.
                case R.string.settings_wallpaper_theme:
                    intent = new Intent();
                    intent.setClass(LockSettingsActivity.this, ThemeActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_THEME);
                    break;
                case R.string.settings_appearance_slide2unlock_edit:
                    // The slide-to-unlock text is edited in a shared singleton window shown over
                    // this activity.
                    SlideToUnlockWindow.getInstance().showWindow(LockSettingsActivity.this);
                    break;

                case R.string.settings_appearance_carrier_edit:
                    final SettingPreferences settingPreferences = SettingDataHelper.getSettingPreferences(getApplicationContext());

                    String title = getResources().getString(R.string.settings_appearance_carrier_edit);
                    String message = "";
                    // The edit window is prefilled with the saved carrier text, or with the
                    // literal Carrier when none is saved.
                    String defaultMessage = settingPreferences.getCarrier();
                    if (defaultMessage.length() == 0) {
                        defaultMessage = "Carrier";
                    }
                    HandleWindow.ConfirmListener confirmListener = new HandleWindow.ConfirmListener() {
                        @Override
                        public void onPositiveClick(Object result) {
                            // A null result is ignored; any string, even an empty one, is saved.
                            String newString = (String) result;
                            if (newString != null) {
                                settingPreferences.setCarrier(newString);
                                SettingDataHelper.setSettingPreferences(getApplicationContext(), settingPreferences);
                                // Calls this activity's own onResume after saving, which reruns
                                // the permission refresh and pass code re-sync along with the
                                // status bar's resume step.
                                LockSettingsActivity.this.onResume();
                            }
                        }

                        @Override
                        public void onNegativeClick(Object result) {

                        }
                    };

                    HandleWindow.getInstance().showHandleWin(activity, title, message, defaultMessage, confirmListener);
                    break;
                // Opens PassCodeActivity without the pass_code_enabled extra, unlike the pass code
                // toggle path.
                case R.string.settings_pass_code_change:
                    Intent intentPassCode = new Intent();
                    intentPassCode.setClass(LockSettingsActivity.this.activity, PassCodeActivity.class);
                    LockSettingsActivity.this.activity.startActivity(intentPassCode);
                    break;
                // Opens the system screen for setting a device password; any exception from the
                // launch, such as no activity handling the action, is caught and printed.
                case R.string.settings_screen_lock_system_enable:
                    try {
                        Intent newIntent = new Intent();
                        newIntent.setAction(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                        LockSettingsActivity.this.startActivity(newIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };

    /**
     * Saves the tapped theme's position in Theme as the theme index and moves the check mark to it.
     */
    private SettingAdapter.OnSettingItemClickListener themeOnItemClickListener = new SettingAdapter.OnSettingItemClickListener() {
        @Override
        public void onClick(SettingItem settingItem) {
            List<SettingThemeItem> themeItems = Theme.getSettingThemeItems();
            for (int i = 0; i < themeItems.size(); i++) {
                // Ids are compared across the two lists; if more than one theme shared an id, the
                // last matching position would be the one saved.
                if (themeItems.get(i).getId() == settingItem.getId()) {
                    SettingPreferences settingPreferences = SettingDataHelper.getSettingPreferences(getApplicationContext());
                    settingPreferences.setUsingThemeIndex(i);
                    SettingDataHelper.setSettingPreferences(getApplicationContext(), settingPreferences);
                }
            }
            // Check marks move on the rows already in multiItemEntities, and a full redraw follows
            // so every theme row shows its new state.
            for (MultiItemEntity item : multiItemEntities) {
                if (item instanceof SettingThemeItem) {
                    ((SettingThemeItem) item).setChecked(((SettingThemeItem) item).getId() == settingItem.getId());
                }
            }
            settingsAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Routes results from the grant screens, the image picker and the theme chooser, keyed by the
     * request code each was started with.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_OVER_APP:
            case REQUEST_CODE_CAMERA:
            case REQUEST_CODE_NOTIFICATION:
            case REQUEST_CODE_SYSTEM_SETTINGS:
                // These codes only rebuild the permission panel; the result code is ignored, since
                // the live checks decide what is still missing.
                refreshPermissionsView();
                break;
            case REQUEST_CODE_GALLERY:
                // Data is null when the picker returns nothing, for example when the user backs
                // out, and then no wallpaper is stored.
                if (data == null) {
                    System.out.println("data is null");
                } else {
                    try {
                        ContentResolver resolver = getContentResolver();
                        Uri originalUri = data.getData(); //获得图片的uri
                        InputStream inputStream = resolver.openInputStream(originalUri);
                        // The stream from the picked URI is handed to WallpaperStorageHelper with
                        // the shared handler; an exception from opening the stream or storing the
                        // wallpaper is printed and the old wallpaper is kept.
                        WallpaperStorageHelper.getInstance().putWallpaper(getApplicationContext(), mHandler, inputStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_CODE_THEME:
                // A chosen theme is passed up to whatever started this screen, which then closes;
                // any other result keeps this screen open.
                if (resultCode == RESULT_OK) {
                    setResult(resultCode);
                    finish();
                }
                break;
        }
    }
}
