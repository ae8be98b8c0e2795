/*
 * Robolectric tests that start the Launcher, click its entry points and drive the screens those
 * open, as a user would. setUp installs a set of phone apps and builds a fresh Launcher for each
 * test. open clicks an entry, builds the activity from the intent the Launcher started, and idles
 * the main looper so the screen's posted work finishes. Tests then check views, started intents,
 * saved preferences and whether a screen is finishing. The screen-size qualifier and the wallpaper
 * drawable shadow fix what the layouts and wallpaper code read.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.launcher3.aboutcustom.SharePreferenceUtils;
import com.android.launcher3.aboutcustom.activity.CustomFuncEditActivity;
import com.android.launcher3.aboutcustom.activity.CustomSearchActivity;
import com.android.launcher3.aboutcustom.activity.MoreSettingsActivity;
import com.android.launcher3.lockscreen.activity.LockSettingsActivity;
import com.android.launcher3.lockscreen.activity.LockWallpaperActivity;
import com.android.launcher3.lockscreen.activity.WebViewActivity;
import com.android.launcher3.lockscreen.dao.SettingDataHelper;
import com.android.launcher3.setting.SettingActivity;
import com.android.launcher3.theme.ThemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

/**
 * The screens behind the Launcher's entries: settings menu, more settings, custom functions and
 * app search, each opened as a user opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp", shadows = ShadowWallpaperDrawable.class)
public class LauncherScreensTest {
    /**
     * The Robolectric application, used to send broadcasts, grant permissions and read the
     * preferences the screens write.
     */
    private Application app;
    /**
     * Built anew for every test, so each test opens its screens from a Launcher in its starting
     * state.
     */
    private Launcher launcher;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // The search and recent-app tests rely on these apps, such as Camera, Calculator and
        // Phone.
        TestApps.installPhoneApps();
        app = RuntimeEnvironment.getApplication();
        // setup() runs create, start, post-create, resume and visible, so the Launcher's views
        // exist and can be clicked.
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
    }

    /**
     * A click only records the started intent in the shadow; the activity itself still has to be
     * built from that intent, which start does. The cast to T is unchecked, so the caller's type
     * must match the started class or a ClassCastException follows.
     */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(int entry) throws Exception {
        launcher.findViewById(entry).performClick();
        return (T) start(shadowOf(launcher).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>)
                Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches only the RecyclerView's laid-out children, so a row that is not on screen is not
     * found. Throws AssertionError when no label matches.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.settings_item_textView);
            if (label != null && label.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * The broadcast is sticky, so a receiver registered later gets it on registration; idling the
     * looper makes receivers already registered handle it now. Level and scale are only added when
     * scale is non-null, so passing null leaves both extras out.
     */
    private void battery(int status, Integer level, Integer scale) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status);
        if (scale != null) {
            intent.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale);
        }
        app.sendStickyBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statusBarShowsCarrierClockAndBatteryEvenWithoutAScale() throws Exception {
        // 45 of 50 is 90%, so the expected text proves the percentage divides level by scale
        // rather than showing the level.
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 45, 50);
        // The settings screen is opened after the sticky broadcast and reads the charging state
        // when it starts.
        Activity settings = open(R.id.launcher_settings);
        assertEquals("Carrier", text(settings, R.id.ios12_statusBar_carrier_textView));
        // Only the HH:MM shape is checked, because the time depends on the clock.
        assertTrue(text(settings, R.id.ios12_statusBar_time).matches("\\d\\d:\\d\\d"));
        assertEquals("90%", text(settings, R.id.ios12_statusBar_battery_percentage_textView));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ios12_statusBar_battery_charging_imageView).getVisibility());
        // A broadcast without level and scale reads as 0 of 0.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, null, null);
        assertEquals("0%", text(settings, R.id.ios12_statusBar_battery_percentage_textView));
        // The charging icon is expected GONE, not INVISIBLE, once the status is no longer
        // charging.
        assertEquals(View.GONE, settings.findViewById(R.id.ios12_statusBar_battery_charging_imageView).getVisibility());
    }

    @Test
    public void settingsMenuOpensThemesAndLockSettingsAndGoesBack() throws Exception {
        // Each entry is tried on a freshly opened settings screen, because choosing themes
        // finishes the settings screen.
        Activity settings = open(R.id.launcher_settings);
        settings.findViewById(R.id.tv_theme).performClick();
        assertEquals(ThemeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());

        settings = open(R.id.launcher_settings);
        settings.findViewById(R.id.tv_lock_setting).performClick();
        // Only the started class is checked for lock settings; whether the settings screen stays
        // open is not asserted.
        assertEquals(LockSettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings = open(R.id.launcher_settings);
        // Back finishes the screen without starting anything.
        settings.findViewById(R.id.iv_back).performClick();
        assertTrue(settings.isFinishing());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void iosStatusBarSwitchIsSavedAndTakesTheScreensFullScreen() throws Exception {
        MoreSettingsActivity more = open(R.id.launcher_more_settings);
        RecyclerView list = more.findViewById(R.id.setting_recyclerView);
        // The row count pins the list's contents; adding or removing a setting changes this
        // number.
        assertEquals(7, list.getAdapter().getItemCount());
        View statusBar = more.findViewById(R.id.status_bar);
        // INVISIBLE rather than GONE keeps the status bar's space reserved while the option is
        // off.
        assertEquals(View.INVISIBLE, statusBar.getVisibility());

        // The switch is found inside the row with that label, so the test holds wherever the row
        // sits in the list.
        row(list, more.getString(R.string.use_ios_status)).findViewById(R.id.settings_item_switchButton).performClick();
        // The choice is saved through SettingDataHelper, which the other screens read.
        assertTrue(SettingDataHelper.getLauncherSettingPreferences(app).isIosStatusEnabled());
        assertEquals(View.VISIBLE, statusBar.getVisibility());
        // FLAG_FULLSCREEN hides the system status bar, so the in-app one takes its place.
        assertTrue((more.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The other screens follow the saved choice.
        Activity settings = open(R.id.launcher_settings);
        // A screen opened after the change applies the saved choice to its own window when it is
        // created.
        assertTrue((settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.status_bar).getVisibility());

        // A second click turns the option off, and all three effects are undone.
        row(list, more.getString(R.string.use_ios_status)).findViewById(R.id.settings_item_switchButton).performClick();
        assertFalse(SettingDataHelper.getLauncherSettingPreferences(app).isIosStatusEnabled());
        assertEquals(View.INVISIBLE, statusBar.getVisibility());
        // Masking with the flag and comparing with 0 checks that bit alone, whatever other window
        // flags are set.
        assertEquals(0, more.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void moreSettingsRowsOpenTheirScreensAndAnAppliedThemeClosesIt() throws Exception {
        MoreSettingsActivity more = open(R.id.launcher_more_settings);
        RecyclerView list = more.findViewById(R.id.setting_recyclerView);

        // The chooser starts after a delay, so the looper is advanced 100 ms before the started
        // intent is read.
        row(list, more.getString(R.string.choose_launcher)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent chooser = shadowOf(more).getNextStartedActivity();
        // The system resolver with CATEGORY_HOME is the picker for the default home app.
        assertEquals(new ComponentName("android", "com.android.internal.app.ResolverActivity"), chooser.getComponent());
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));

        row(list, more.getString(R.string.settings_wallpaper_apple)).performClick();
        assertEquals(LockWallpaperActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());

        row(list, more.getString(R.string.settings_appearance_privacy_policy)).performClick();
        // The policy screen is built so that its WebView, the first child of the content view, can
        // be checked for the address it loaded.
        WebViewActivity policy = (WebViewActivity) start(shadowOf(more).getNextStartedActivity());
        WebView page = (WebView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://launcher.example/privacy-policy", shadowOf(page).getLastLoadedUrl());

        row(list, more.getString(R.string.settings_wallpaper_theme)).performClick();
        Intent themes = shadowOf(more).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), themes.getComponent().getClassName());
        // receiveResult delivers RESULT_OK from the theme screen to the more-settings screen,
        // which is expected to finish with the same code.
        shadowOf(more).receiveResult(themes, Activity.RESULT_OK, null);
        assertTrue(more.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
    }

    @Test
    public void chooseLauncherOnEmuiTriesEachChooserInTurn() throws Exception {
        MoreSettingsActivity more = open(R.id.launcher_more_settings);
        View chooseLauncher = row((RecyclerView) more.findViewById(R.id.setting_recyclerView), more.getString(R.string.choose_launcher));
        // The manufacturer value takes the chooser down its other path. checkActivities(true)
        // makes startActivity fail for intents that no installed activity handles, which is how
        // each attempt is made to fail.
        ShadowBuild.setManufacturer("HUAWEI");
        shadowOf(app).checkActivities(true);
        // No chooser at all: the failure is reported, nothing starts.
        chooseLauncher.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(shadowOf(more).getNextStartedActivity());
        // Neither Huawei's resolver nor the Settings class: the home settings action.
        TestApps.install("com.android.settings", "Settings", true, Settings.ACTION_HOME_SETTINGS);
        chooseLauncher.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(more).getNextStartedActivity().getAction());
    }

    @Test
    public void customFunctionsShowTheBlurredWallpaperAndKeepTheirSwitches() throws Exception {
        // Granted first because the screen reads the wallpaper as soon as it opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CustomFuncEditActivity edit = open(R.id.launcher_custom);
        // The wallpaper here is supplied by ShadowWallpaperDrawable, configured for this class.
        Bitmap wallpaper = ((BitmapDrawable) WallpaperManager.getInstance(app).getDrawable()).getBitmap();
        Bitmap background = ((BitmapDrawable) edit.findViewById(R.id.edit_container).getBackground()).getBitmap();
        // The background is the wallpaper scaled to a tenth of its width, so a 1080 px wallpaper
        // gives 108 px. The corner-pixel comparison checks that the colour at that spot is kept.
        assertEquals(wallpaper.getWidth() / 10, background.getWidth());
        assertEquals(wallpaper.getPixel(0, 0), background.getPixel(0, 0));

        Switch contact = edit.findViewById(R.id.contact_switch);
        Switch weather = edit.findViewById(R.id.weather_switch);
        // Defaults: contact off, weather on.
        assertFalse(contact.isChecked());
        assertTrue(weather.isChecked());
        contact.performClick();
        weather.performClick();
        // Finish saves both switches, as reopening the screen shows them flipped and the
        // show_contact preference set.
        edit.findViewById(R.id.finish).performClick();
        assertTrue(edit.isFinishing());

        edit = open(R.id.launcher_custom);
        assertTrue(((Switch) edit.findViewById(R.id.contact_switch)).isChecked());
        assertFalse(((Switch) edit.findViewById(R.id.weather_switch)).isChecked());
        assertTrue(SharePreferenceUtils.getBoolean(app, "show_contact", false));
    }

    /**
     * Polls at most 50 times with 50 ms sleeps, about 2.5 s, while the loading view is visible,
     * idling the main looper each round so the posted result gets applied. The sleep is in real
     * time because the query runs on a real background thread.
     */
    private static void type(CustomSearchActivity search, String text) throws Exception {
        ((TextView) search.findViewById(R.id.search_content)).setText(text);
        // The query runs on a 200 ms timer off the main thread.
        for (int i = 0; i < 50 && search.findViewById(R.id.search_loading).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void searchFindsAppsLaunchesOneAndPutsItFirstInTheRecentApps() throws Exception {
        // Recent apps are saved as a comma-separated list with a trailing comma, most recent
        // first.
        SharePreferenceUtils.saveString(app, CustomSearchActivity.CURRENT_APP_PKGS, "com.android.dialer,com.android.camera2,");
        CustomSearchActivity search = open(R.id.launcher_search);
        assertEquals(View.GONE, search.findViewById(R.id.flt_banner).getVisibility());
        // "ca" matches Calculator and Camera by name.
        type(search, "ca");
        RecyclerView results = search.findViewById(R.id.search_result);
        // While a query has results, the installed list is shown and the recent apps are hidden.
        assertEquals(View.VISIBLE, search.findViewById(R.id.installed).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.recent_container).getVisibility());
        // Calculator, Camera and the web-search footer.
        assertEquals(3, results.getAdapter().getItemCount());
        // Calculator comes first in the results, so Camera is child 1.
        View camera = results.getChildAt(1);
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.search_app_name)).getText().toString());
        camera.performClick();
        assertEquals("com.android.camera2", shadowOf(search).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(search.isFinishing());
        // Launching moves Camera to the front and keeps the trailing comma, so the entry is moved
        // rather than added a second time.
        assertEquals("com.android.camera2,com.android.dialer,", SharePreferenceUtils.getString(app, CustomSearchActivity.CURRENT_APP_PKGS));

        search = open(R.id.launcher_search);
        RecyclerView recent = search.findViewById(R.id.recent_list);
        View first = recent.getChildAt(0);
        assertEquals("Camera", ((TextView) first.findViewById(R.id.recent_name)).getText().toString());
        // With only two recent apps there is nothing to expand, so the More toggle is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.recent_more).getVisibility());
    }

    @Test
    public void aRecentAppSinceUninstalledShowsBlankAndOpensNothing() throws Exception {
        // com.example.gone is not installed, so the second recent entry names a missing package.
        SharePreferenceUtils.saveString(app, CustomSearchActivity.CURRENT_APP_PKGS, "com.android.dialer,com.example.gone,");
        CustomSearchActivity search = open(R.id.launcher_search);
        RecyclerView.Adapter adapter = ((RecyclerView) search.findViewById(R.id.recent_list)).getAdapter();
        // The row scrolled out for the dialer is reused for the uninstalled app.
        RecyclerView.ViewHolder row = adapter.createViewHolder((RecyclerView) search.findViewById(R.id.recent_list), 0);
        // Binding one holder to position 0 and then 1 checks that a missing package clears the
        // name left by the earlier binding instead of keeping "Phone".
        adapter.bindViewHolder(row, 0);
        assertEquals("Phone", ((TextView) row.itemView.findViewById(R.id.recent_name)).getText().toString());
        adapter.bindViewHolder(row, 1);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.recent_name)).getText().toString());
        // Clicking the blank row starts nothing.
        row.itemView.performClick();
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void searchWithNoMatchOffersTheWebAndClearingBringsBackTheRecentApps() throws Exception {
        SharePreferenceUtils.saveString(app, CustomSearchActivity.CURRENT_APP_PKGS,
                "com.android.dialer,com.android.messaging,com.android.browser,com.android.camera2,com.android.calculator2,");
        CustomSearchActivity search = open(R.id.launcher_search);
        RecyclerView recent = search.findViewById(R.id.recent_list);
        TextView more = search.findViewById(R.id.recent_more);
        // Five apps are saved, and four are shown until More expands the list.
        assertEquals(4, recent.getAdapter().getItemCount());
        more.performClick();
        assertEquals(5, recent.getAdapter().getItemCount());
        assertEquals("Less", more.getText().toString());
        more.performClick();
        // The collapse only shows after the looper has been advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, recent.getAdapter().getItemCount());
        assertEquals("More", more.getText().toString());

        // A query with no matches shows the no-apps view and hides the installed list.
        type(search, "zz top");
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_apps).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.installed).getVisibility());
        // Clearing the query brings back the recent apps and hides the no-apps view.
        type(search, "");
        assertEquals(View.VISIBLE, search.findViewById(R.id.recent_container).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.no_apps).getVisibility());

        type(search, "zz top");
        RecyclerView results = search.findViewById(R.id.search_result);
        // With no matches, the only result row is the web-search footer, whose search_page view
        // opens the query in a browser.
        results.getChildAt(0).findViewById(R.id.search_page).performClick();
        Intent web = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The query is URL-encoded, so the space appears as %20.
        assertEquals("https://www.google.com/search?q=zz%20top", web.getDataString());
    }
}
