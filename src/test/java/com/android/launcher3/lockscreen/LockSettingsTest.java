/*
 * Drives the lock-screen settings through Robolectric the way a user reaches them: the Launcher's
 * settings button records a start of SettingActivity, whose lock row records a start of
 * LockSettingsActivity, and each later screen is built from the intent the previous one recorded.
 * Static helpers find settings rows by their visible text, flip their switches, read the stored
 * SettingPreferences back and type into the passcode field. Every action whose effect is posted to
 * the main looper is followed by idle(), so assertions see settled state. Each test rebuilds this
 * chain from the Launcher and then checks what reached storage, system services or the lock
 * screen's own views.
 */
package com.android.launcher3.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.android.launcher3.lockscreen.activity.LockSettingsActivity;
import com.android.launcher3.lockscreen.activity.LockWallpaperActivity;
import com.android.launcher3.lockscreen.activity.NotificationActivity;
import com.android.launcher3.lockscreen.activity.PassCodeActivity;
import com.android.launcher3.lockscreen.activity.PreviewActivity;
import com.android.launcher3.lockscreen.dao.SettingDataHelper;
import com.android.launcher3.lockscreen.entity.SettingPreferences;
import com.android.launcher3.lockscreen.fragment.LockFragmentManager;
import com.android.launcher3.lockscreen.service.KeyguardService;
import com.android.launcher3.lockscreen.service.MusicControlService;
import com.android.launcher3.lockscreen.service.NotificationService;
import com.android.launcher3.lockscreen.util.WallpaperHelper;
import com.android.launcher3.setting.SettingActivity;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Lock settings and the screens they open, reached as a user does: the Launcher's settings entry,
 * then the lock screen row. A tall screen keeps every settings row laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class LockSettingsTest {

    /**
     * Every helper reads preferences, the content resolver and system services through this one
     * application object, so a value written by one helper is what the next one reads.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs every main-looper task that is already due. Clicks, adapter refreshes and service
     * starts that the screens post only take effect after this, so assertions made without it can
     * see stale state.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A click only records the next intent on the shadow; that recorded intent is passed to the
     * next buildActivity, so extras set by the earlier screen carry over. The controller is
     * returned instead of the activity so tests can pause and resume it, which stands for coming
     * back from a system page.
     */
    static ActivityController<LockSettingsActivity> openLockSettings() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        launcher.findViewById(R.id.launcher_settings).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.tv_lock_setting).performClick();
        ActivityController<LockSettingsActivity> controller = Robolectric.buildActivity(
                LockSettingsActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        // Lets the work posted during setup, such as filling the permission list, finish before
        // any test reads the screen.
        idle();
        return controller;
    }

    /**
     * Fails first if the recorded intent names another screen, so a click that started the wrong
     * activity is caught here instead of building the expected screen from an unrelated intent. A
     * null intent or one without a component fails with a NullPointerException.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Overlay, camera, do not disturb and both notification listeners: all the panel asks for. */
    static void grantLockPermissions() {
        // Together with the two listeners below, these are the four states whose absence the
        // permission panel lists; after this call the panel has nothing left to show.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app().getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        enableListeners(NotificationService.class, MusicControlService.class);
    }

    /**
     * Builds the colon-separated "package/class" list the secure setting holds, with a colon after
     * every entry, including the last. For two services this gives
     * "pkg/...NotificationService:pkg/...MusicControlService:". The setting is replaced, not
     * extended, so a later call with only MusicControlService drops NotificationService again.
     */
    static void enableListeners(Class<?>... services) {
        StringBuilder flat = new StringBuilder();
        for (Class<?> service : services) {
            flat.append(app().getPackageName()).append('/').append(service.getCanonicalName()).append(':');
        }
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners", flat.toString());
    }

    /** The settings row showing the given label. */
    static View row(Activity activity, int label) {
        RecyclerView list = activity.findViewById(R.id.setting_recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(activity.getString(label))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + activity.getString(label));
    }

    /**
     * Walks the tree depth first in child order, so the strings come out in layout order. Views
     * that are neither TextViews nor ViewGroups add nothing, and an empty group gives an empty
     * list.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Clicks the switch inside the row, not the row itself, then idles so the stored preference is
     * written before saved() reads it.
     */
    static void flip(Activity activity, int label) {
        row(activity, label).findViewById(R.id.settings_item_switchButton).performClick();
        idle();
    }

    /**
     * Reports which drawable resource the row's check view was inflated from, so a theme's
     * selection is compared as setting_theme_on or setting_theme_off instead of by pixels.
     */
    static int checkMark(Activity activity, int theme) {
        return shadowOf(row(activity, theme).findViewById(R.id.settings_theme_item_checkView).getBackground()).getCreatedFromResId();
    }

    /**
     * Reads storage anew on every call; an object returned earlier is a snapshot and does not
     * follow later flips.
     */
    static SettingPreferences saved() {
        return SettingDataHelper.getSettingPreferences(app());
    }

    /**
     * Each string replaces the field's whole text in turn, so the passcode screen meets each code
     * as one complete entry. "1234", "1243" is a first entry followed by a confirmation that
     * differs from it.
     */
    static void type(Activity activity, String... codes) {
        for (String code : codes) {
            ((EditText) activity.findViewById(R.id.passcode_settings_input)).setText(code);
        }
    }

    /**
     * Text of the TextView with the given id; the cast fails if that id is another kind of view.
     */
    static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap as a finger gives it: the permission rows take touches, not clicks. */
    static void tap(View view) {
        // Down and up 50 ms apart at (1, 1), inside the view's bounds, dispatched straight to the
        // view so its touch handling sees one complete gesture. performClick would skip that
        // handling altogether.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void permissionPanelListsWhatIsMissingAndSwitchesAreSaved() {
        // No permissions are granted yet, so the panel starts visible with all four entries.
        ActivityController<LockSettingsActivity> controller = openLockSettings();
        LockSettingsActivity activity = controller.get();
        View panel = activity.findViewById(R.id.permissions);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // On a fresh device all four are missing, in this order.
        assertEquals("[Draw over other apps, Camera, Notification access, Do not disturb access]", permissionTitles(activity).toString());

        // Granted on the system pages; the panel is rebuilt on return.
        grantLockPermissions();
        // Overwrites the list with the music listener alone, so notification access is still
        // counted as missing when only one of the two listeners is enabled.
        enableListeners(MusicControlService.class);
        // Pausing and resuming stands for returning from the system pages; the panel is rebuilt
        // from the current state.
        controller.pause().resume();
        idle();
        assertEquals("[Notification access]", permissionTitles(activity).toString());
        // With both listeners enabled nothing is missing, and the whole panel is hidden, not just
        // emptied.
        enableListeners(NotificationService.class, MusicControlService.class);
        controller.pause().resume();
        assertEquals(View.GONE, panel.getVisibility());

        // The lock starts enabled; vibration, sound and private notifications start off, and
        // battery percentage starts on, so each flip below inverts one default.
        assertTrue(saved().isLockEnabled());
        flip(activity, R.string.settings_screen_lock_enable);
        flip(activity, R.string.settings_appearance_vibration);
        flip(activity, R.string.settings_appearance_sound);
        flip(activity, R.string.settings_private_notification);
        flip(activity, R.string.settings_appearance_battery_percentage);
        SettingPreferences preferences = saved();
        assertFalse(preferences.isLockEnabled());
        assertTrue(preferences.isVibration());
        assertTrue(preferences.isUnlockSound());
        assertTrue(preferences.isPrivateNotification());
        assertFalse(preferences.isBatteryPercentage());
        // The status bar, the lock screen's own, follows at once.
        assertEquals(View.GONE, activity.findViewById(R.id.ios12_statusBar_battery_percentage_textView).getVisibility());
    }

    /**
     * Reads the title of each laid-out permission row in display order; every row is expected to
     * contain the title view.
     */
    static List<String> permissionTitles(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.permission_recyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.permission_item_title_textView)).getText().toString());
        }
        return titles;
    }

    @Test
    public void theForegroundRowDecidesTheLockServiceForeground() {
        LockSettingsActivity activity = openLockSettings().get();
        // Opening the lock settings already starts KeyguardService, and that start is consumed
        // here so the next recorded start is the restart caused by the flip.
        assertEquals(KeyguardService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // On by default from API 25; the row turns it off and restarts the service.
        flip(activity, R.string.settings_screen_lock_enable_foreground);
        assertFalse(saved().isForeground());
        // The recorded restart intent is delivered to a fresh service with start id 1; with the
        // foreground row off, the shadow reports that the service left the foreground.
        KeyguardService service = Robolectric.buildService(KeyguardService.class,
                shadowOf(activity).getNextStartedService()).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isForegroundStopped());
        flip(activity, R.string.settings_screen_lock_enable_foreground);
        assertTrue(saved().isForeground());
        // Start id 2 for the second restart; with the row back on, the service stays in the
        // foreground.
        service = Robolectric.buildService(KeyguardService.class,
                shadowOf(activity).getNextStartedService()).create().startCommand(0, 2).get();
        assertFalse(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void theChosenThemeAndCarrierReachTheLockScreen() {
        // Permissions are granted first so the panel is gone and the theme rows sit where the row
        // lookups expect them.
        grantLockPermissions();
        LockSettingsActivity activity = openLockSettings().get();
        // The first theme is checked by default; clicking the second moves the stored index to 1
        // and moves the check mark with it.
        assertEquals(R.drawable.setting_theme_on, checkMark(activity, R.string.settings_theme_ios12_x));
        row(activity, R.string.settings_theme_phonex).performClick();
        idle();
        assertEquals(1, saved().getUsingThemeIndex());
        assertEquals(R.drawable.setting_theme_off, checkMark(activity, R.string.settings_theme_ios12_x));
        assertEquals(R.drawable.setting_theme_on, checkMark(activity, R.string.settings_theme_phonex));

        // One slide text per theme; the second theme's is edited.
        row(activity, R.string.settings_appearance_slide2unlock_edit).performClick();
        idle();
        // The slide-text editor opens as a dialog, so it is found through the latest dialog shown
        // and not through the activity.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView themes = dialog.findViewById(R.id.slide_to_unlock_window_recyclerView);
        // Rows flatten to the theme's title followed by its current slide text, one pair per
        // theme.
        assertEquals("[iOS 12 (Phone X), Swipe up to open, iOS 11 (Phone X), Swipe up to unlock]", texts(themes).toString());
        ((EditText) themes.getChildAt(1).findViewById(R.id.slide_to_unlock_window_item_content_editText)).setText("Slide, theme two");
        // The first row, scrolled out and reused for the second theme, leaves the first's text.
        themes.getAdapter().bindViewHolder(themes.getChildViewHolder(themes.getChildAt(0)), 1);
        dialog.findViewById(R.id.slide_to_unlock_window_positive_button).performClick();
        // The first theme keeps its default text although its row view was rebound with the second
        // theme's edit.
        assertEquals("Swipe up to open", SettingDataHelper.getSettingSlideTexts(app()).get(0).getSlideText());

        row(activity, R.string.settings_appearance_carrier_edit).performClick();
        idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.handle_win_et)).setText("Lakeside");
        // The carrier dialog's positive button stores the name; after an idle it is shown in the
        // settings screen's own status bar.
        dialog.findViewById(R.id.handle_win_btn_positive).performClick();
        idle();
        assertEquals("Lakeside", shown(activity, R.id.ios12_statusBar_carrier_textView));

        // Turning the screen off adds the lock view to the window manager; the last view added is
        // taken as the lock screen.
        new LockFragmentManager(app()).screenOff();
        idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
        View lock = windows.get(windows.size() - 1);
        // The lock screen shows the slide text of the chosen second theme, so both the index and
        // that theme's edited text reached it.
        assertEquals("Slide, theme two", ((TextView) lock.findViewById(R.id.ios12_lock_indicator_swipe_to_unlock_textView)).getText().toString());
        assertEquals("Lakeside", ((TextView) lock.findViewById(R.id.ios12_statusBar_carrier_textView)).getText().toString());
    }

    @Test
    public void thePassCodeIsSetFromTheSwitchAndChangedWithTheOldOne() {
        ActivityController<LockSettingsActivity> controller = openLockSettings();
        LockSettingsActivity activity = controller.get();
        flip(activity, R.string.settings_pass_code_enable);
        // With no code yet the flag waits for one.
        assertFalse(saved().isPassCodeEnabled());
        // Flipping the switch with no code stored starts PassCodeActivity instead of setting the
        // flag.
        PassCodeActivity passCode = open(PassCodeActivity.class, shadowOf(activity).getNextStartedActivity());
        type(passCode, "1234", "1243");
        // A confirmation that differs keeps the screen open with the new-code failure hint and
        // stores nothing.
        assertEquals(activity.getString(R.string.passcode_settings_new_failed_hint), shown(passCode, R.id.passcode_settings_failed_hint));
        type(passCode, "1234", "1234");
        // A matching pair closes the screen and stores both the code and the enabled flag.
        assertTrue(passCode.isFinishing());
        assertEquals("1234", saved().getPassCodeValues());
        assertTrue(saved().isPassCodeEnabled());
        // Resuming re-reads storage, so the switch now shows checked.
        controller.pause().resume();
        idle();
        assertTrue(((SwitchButton) row(activity, R.string.settings_pass_code_enable).findViewById(R.id.settings_item_switchButton)).isChecked());

        row(activity, R.string.settings_pass_code_change).performClick();
        PassCodeActivity change = open(PassCodeActivity.class, shadowOf(activity).getNextStartedActivity());
        // Changing the code asks for the old one first; a wrong old code shows its own failure
        // hint.
        assertEquals(activity.getString(R.string.passcode_settings_old_hint), shown(change, R.id.passcode_settings_hint));
        type(change, "0000");
        assertEquals(activity.getString(R.string.passcode_settings_old_failed_hint), shown(change, R.id.passcode_settings_failed_hint));
        // Three entries after the failure: the old code, then the new one and its confirmation;
        // the flag stays on.
        type(change, "1234", "5678", "5678");
        assertEquals("5678", saved().getPassCodeValues());
        assertTrue(saved().isPassCodeEnabled());
    }

    @Test
    public void aBuiltInWallpaperIsPreviewedAndSetForBothScreens() {
        LockSettingsActivity activity = openLockSettings().get();
        row(activity, R.string.settings_wallpaper_apple).performClick();
        LockWallpaperActivity wallpapers = open(LockWallpaperActivity.class, shadowOf(activity).getNextStartedActivity());
        RecyclerView grid = wallpapers.findViewById(R.id.wallpaper_recyclerView);
        // The built-in gallery holds four pictures; the second cell maps to the asset
        // wps/wp_2.png.
        assertEquals(4, grid.getAdapter().getItemCount());
        grid.getChildAt(1).performClick();
        Intent previewIntent = shadowOf(wallpapers).getNextStartedActivity();
        assertEquals("file:///android_asset/wps/wp_2.png", previewIntent.getStringExtra("image_url"));

        PreviewActivity preview = open(PreviewActivity.class, previewIntent);
        preview.findViewById(R.id.preview_set).performClick();
        // The set button opens a menu dialog whose set-both entry applies the picture to the lock
        // and home screens and closes the preview.
        ShadowDialog.getLatestDialog().findViewById(R.id.preview_menu_set_both).performClick();
        assertTrue(preview.isFinishing());
        String url = SettingDataHelper.getWallpaperItem(app()).getUrl();
        assertEquals("wps/wp_2.png", url);
        // The lock screen loads it from there; the home screen got the same picture.
        assertEquals("file:///android_asset/wps/wp_2.png", WallpaperHelper.getGlideUri(app(), url).toString());
        // The home screen's system wallpaper was set from the same picture, checked through its
        // top-left pixel.
        assertEquals(0xFF2E8B57, shadowOf(WallpaperManager.getInstance(app())).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
        // The Launcher coming back leaves it: the theme's wallpaper is set once per theme change.
        Robolectric.buildActivity(Launcher.class).setup();
        assertEquals(0xFF2E8B57, shadowOf(WallpaperManager.getInstance(app())).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
    }

    @Test
    public void aGalleryPictureBecomesTheLockWallpaperAndACancelKeepsIt() throws Exception {
        LockSettingsActivity activity = openLockSettings().get();
        row(activity, R.string.settings_wallpaper_gallery).performClick();
        // The gallery row starts a picker for any image type and waits for its result.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // A cancelled pick with no data leaves no wallpaper item stored at all.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(SettingDataHelper.getWallpaperItem(app()));

        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The content URI is backed by a bundled asset, so the activity reads a real picture
        // through the resolver.
        shadowOf(app().getContentResolver()).registerInputStream(picture, app().getAssets().open("wps/wp_3.png"));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        idle();
        String url = SettingDataHelper.getWallpaperItem(app()).getUrl();
        // A picked picture is copied into the app's files directory under the fixed name
        // "wallpaper", and that bare name is what gets stored; getGlideUri resolves it to the
        // file.
        assertEquals("wallpaper", url);
        File stored = new File(WallpaperHelper.getGlideUri(app(), url).getPath());
        assertEquals(new File(app().getFilesDir(), "wallpaper"), stored);
        // The copy decodes as a picture with width 90.
        assertEquals(90, BitmapFactory.decodeFile(stored.getPath()).getWidth());

        // A file that is no picture leaves the stored wallpaper.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Uri notAPicture = Uri.parse("content://media/external/file/8");
        shadowOf(app().getContentResolver()).registerInputStream(notAPicture, new ByteArrayInputStream("text".getBytes()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(notAPicture));
        idle();
        // The stored file still decodes with width 90, so a failed decode does not overwrite the
        // earlier copy.
        assertEquals(90, BitmapFactory.decodeFile(stored.getPath()).getWidth());
    }

    @Test
    public void notificationAccessOpensTheGuideThatClosesOnTapAfterThreeSecondsOrAtOnce() {
        LockSettingsActivity activity = openLockSettings().get();
        RecyclerView permissions = activity.findViewById(R.id.permission_recyclerView);
        // The row is found by its title, since the panel's order depends on what is missing, and
        // it is tapped with touch events because it reacts to touches.
        tap(permissions.getChildAt(permissionTitles(activity).indexOf("Notification access")));
        // The tap opens the system's listener settings for a result.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // About 300 ms later the guide screen is started on top of the settings page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent guideIntent = shadowOf(activity).getNextStartedActivity();

        NotificationActivity guide = open(NotificationActivity.class, guideIntent);
        // The guide shows the music-control part, then closes at once on a tap anywhere on its
        // root.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.window_music_control_layout).getVisibility());
        guide.findViewById(R.id.window_notification_root).performClick();
        assertTrue(guide.isFinishing());

        guide = open(NotificationActivity.class, guideIntent);
        // Without a tap, at 2900 ms the guide shows its switch on and is still open; 100 ms more,
        // 3000 ms in total, closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(((SwitchButton) guide.findViewById(R.id.window_notification_switchButton)).isChecked());
        assertFalse(guide.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(guide.isFinishing());

        enableListeners(NotificationService.class, MusicControlService.class);
        // With both listeners already enabled, the guide finishes during create, before it is ever
        // shown.
        assertTrue(Robolectric.buildActivity(NotificationActivity.class, guideIntent).create().get().isFinishing());
    }
}
