/*
 * Checks the Launcher's home screen against the apps TestApps installs: the grid's titles, the
 * default theme on the hotseat, which screen each Launcher entry starts, and the path from tapping
 * an app through SplashActivity to that app's own intent. setUp starts StandIn before building the
 * Launcher because the splash reads its config from that server. Started activities are taken from
 * Robolectric's shadow queue and built by hand, because Robolectric does not launch them itself.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.launcher3.aboutcustom.activity.CustomFuncEditActivity;
import com.android.launcher3.aboutcustom.activity.CustomSearchActivity;
import com.android.launcher3.aboutcustom.activity.MoreSettingsActivity;
import com.android.launcher3.aboutcustom.activity.PhoneBoostActivity;
import com.android.launcher3.gdtbanner.GDTBannerJsonUtil;
import com.android.launcher3.setting.SettingActivity;
import com.android.launcher3.util.ThemePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private Launcher launcher;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        TestApps.installPhoneApps();
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
    }

    /**
     * Asks the adapter for a new row at the position, passing null as convertView, so the title
     * can be read whether or not that row is on screen.
     */
    private String titleAt(GridView apps, int position) {
        return ((TextView) apps.getAdapter().getView(position, null, apps).findViewById(R.id.app_icon_title)).getText().toString();
    }

    @Test
    public void listsInstalledAppsByTitleWithDefaultsInTheThemedHotseat() {
        GridView apps = launcher.findViewById(R.id.apps_view);
        assertEquals(6, apps.getAdapter().getCount());
        assertEquals("Browser", titleAt(apps, 0));
        assertEquals("Phone", titleAt(apps, 5));
        // The default theme from assets/theme.zip is installed as theme -1 and skins the hotseat.
        assertEquals(-1, ThemePreferences.getInstance(launcher).getCurrentThemeCode());
        Hotseat hotseat = launcher.findViewById(R.id.hotseat);
        // The hotseat holds four children, and its non-null background is what shows that theme -1
        // skinned it.
        assertEquals(4, hotseat.getLayout().getChildCount());
        assertNotNull(hotseat.getLayout().getBackground());
    }

    @Test
    public void eachEntryOpensItsScreen() {
        int[] entries = {R.id.launcher_search, R.id.launcher_settings, R.id.launcher_more_settings,
                R.id.launcher_boost, R.id.launcher_custom};
        Class<?>[] screens = {CustomSearchActivity.class, SettingActivity.class, MoreSettingsActivity.class,
                PhoneBoostActivity.class, CustomFuncEditActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // getNextStartedActivity removes the intent it returns, so each click is matched only
            // against what that click started; entries and screens must stay in the same order.
            launcher.findViewById(entries[i]).performClick();
            Intent started = shadowOf(launcher).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void tappingAnAppGoesThroughTheSplashToItsIntent() throws Exception {
        GridView apps = launcher.findViewById(R.id.apps_view);
        // Position 5 is Phone, as the first test asserts; tapping it starts SplashActivity rather
        // than the dialer.
        View phone = apps.getAdapter().getView(5, null, apps);
        phone.performClick();
        Intent splashIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());

        // Both permissions are granted before the splash is built, so its setup runs with them
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        assertEquals("Phone running...", ((TextView) splash.findViewById(R.id.tv_title)).getText().toString());
        // The config comes from the stand-in server, on the fetch's own thread.
        for (int i = 0; i < 50 && !GDTBannerJsonUtil.getGDTBanner(splash).getSplash().get(0).isEnabled(); i++) {
            TimeUnit.MILLISECONDS.sleep(100);
        }
        assertEquals("standin-splash", GDTBannerJsonUtil.getGDTBanner(splash).getSplash().get(0).getUnit_id());
        // Advances the paused main looper's clock by 3 seconds so the splash's delayed step runs:
        // it finishes and forwards to the tapped app, here the dialer package that TestApps
        // installed as Phone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        Intent forwarded = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.android.dialer", forwarded.getComponent().getPackageName());
    }

    @Test
    public void leavingTheSplashBeforeItsDelayOpensNothing() throws Exception {
        GridView apps = launcher.findViewById(R.id.apps_view);
        apps.getAdapter().getView(5, null, apps).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        // The splash is destroyed before its 3 seconds pass, so idling afterwards shows that the
        // delayed step was dropped.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
