/*
 * Drives the theme store end to end from the Launcher's settings and More settings entries against
 * themes served by StandInServer. It covers listing and paging both tabs, downloading with
 * progress, applying a theme, re-skinning the Launcher, marking the used theme, replacing an
 * outdated copy and failing on bad packages. Each screen is built from the intent its opener
 * queued, and results are passed back by hand with receiveResult. ThemePreferences holds the
 * current theme code, -1 for the default theme, which the tests check after each step.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.aboutcustom.activity.MoreSettingsActivity;
import com.android.launcher3.setting.SettingActivity;
import com.android.launcher3.theme.ThemeActivity;
import com.android.launcher3.theme.ThemeDetailActivity;
import com.android.launcher3.theme.bean.ThemePreviewBean;
import com.android.launcher3.util.ThemePreferences;
import com.android.launcher3.util.ThemeUtil;
import com.android.launcher3.util.ZipUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The theme store from the Launcher's entries, against the stand-in server's twelve themes.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
    private ActivityController<Launcher> launcherController;
    private Launcher launcher;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        TestApps.installPhoneApps();
        // The controller is kept so tests can send the Launcher to the background and bring it
        // back before checking its skin.
        launcherController = Robolectric.buildActivity(Launcher.class).setup();
        launcher = launcherController.get();
    }

    /**
     * Runs the main looper until the condition holds; the network answers on other threads.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of a 50 ms sleep, about 10 seconds; idling after each sleep runs the
        // callbacks that network threads posted, which a sleep alone would leave queued.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    static <T extends Activity> T start(Class<T> type, Activity from) {
        // Takes the intent that the from activity last started and builds that activity through
        // setup(); the intent is consumed, so a second call for the same start finds nothing.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The list of tab page 0 (new) or 1 (hot). */
    static RecyclerView list(ThemeActivity store, int page) {
        // Relies on the fragment manager listing the two tab fragments in tab order, with each
        // fragment's view being the RecyclerView itself.
        return (RecyclerView) store.getSupportFragmentManager().getFragments().get(page).getView();
    }

    static View row(RecyclerView list, int position) {
        // Builds and binds a fresh holder of view type 0 instead of reading the list's children,
        // so any position can be checked whether or not it is laid out.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String titleAt(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_title)).getText().toString();
    }

    /** Taps a theme's preview in the store and opens the detail screen it starts. */
    static ActivityController<ThemeDetailActivity> openDetail(ThemeActivity store, int page, int position) throws Exception {
        final RecyclerView list = list(store, page);
        waitFor(() -> list.getAdapter().getItemCount() > position);
        row(list, position).findViewById(R.id.iv_logo).performClick();
        // The detail is started for a result, which the store later receives under
        // REQUEST_CODE_THEME.
        IntentForResult toDetail = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(ThemeActivity.REQUEST_CODE_THEME, toDetail.requestCode);
        return Robolectric.buildActivity(ThemeDetailActivity.class, toDetail.intent).setup();
    }

    /** The detail screen's button texts from now on. */
    static List<String> buttonTexts(ThemeDetailActivity detail) {
        // Only changes made after the watcher is added are recorded, so call this before the tap
        // whose progress is to be checked.
        final List<String> shown = new ArrayList<>();
        ((TextView) detail.findViewById(R.id.tv_download)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        return shown;
    }

    ThemeActivity openStoreFromSettings() {
        launcher.findViewById(R.id.launcher_settings).performClick();
        SettingActivity settings = start(SettingActivity.class, launcher);
        settings.findViewById(R.id.tv_theme).performClick();
        return start(ThemeActivity.class, settings);
    }

    @Test
    public void fromSettingsTheStoreListsBothTabsFromTheServerAndPages() throws Exception {
        ThemeActivity store = openStoreFromSettings();
        final RecyclerView newest = list(store, 0), hot = list(store, 1);
        // Each tab's first page holds 10 themes.
        waitFor(() -> newest.getAdapter().getItemCount() == 10 && hot.getAdapter().getItemCount() == 10);
        assertEquals("Sunset", titleAt(newest, 0));
        assertEquals("Ocean", titleAt(hot, 0));
        // Scrolling to the end asks for the next page, which is appended.
        newest.scrollBy(0, 100000);
        waitFor(() -> newest.getAdapter().getItemCount() == 12);
        assertEquals("Sunset", titleAt(newest, 0));
        assertEquals("Lavender", titleAt(newest, 11));
    }

    @Test
    public void fromMoreSettingsADownloadedThemeIsAppliedAndTheLauncherReskins() throws Exception {
        launcher.findViewById(R.id.launcher_more_settings).performClick();
        // The Launcher is stopped as More settings covers it, so the restart and resume below
        // bring it back to the front.
        launcherController.pause().stop();
        MoreSettingsActivity more = start(MoreSettingsActivity.class, launcher);
        RecyclerView settings = more.findViewById(R.id.setting_recyclerView);
        ArrayList<View> found = new ArrayList<>();
        // Clicks the first settings row whose views include the wallpaper-theme text; found only
        // fills on a match, so the loop breaks there.
        for (int i = 0; i < settings.getChildCount(); i++) {
            settings.getChildAt(i).findViewsWithText(found, more.getString(R.string.settings_wallpaper_theme), View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                settings.getChildAt(i).performClick();
                break;
            }
        }
        IntentForResult toStore = shadowOf(more).getNextStartedActivityForResult();
        assertEquals(ThemeActivity.REQUEST_CODE_THEME, toStore.requestCode);
        ThemeActivity store = Robolectric.buildActivity(ThemeActivity.class, toStore.intent).setup().get();
        final ThemeDetailActivity detail = openDetail(store, 1, 0).get();
        assertEquals("Ocean", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.llt_dot)).getChildCount());
        List<String> shown = buttonTexts(detail);
        detail.findViewById(R.id.tv_download).performClick();
        waitFor(() -> detail.isFinishing());
        // The button's progress must have passed through both 0% and 100%; the whole list of texts
        // is the failure message.
        assertTrue(shown.toString(), shown.contains("0%") && shown.contains("100%"));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(1, ThemePreferences.getInstance(launcher).getCurrentThemeCode());

        // RESULT_OK travels up: the store and More settings close, and the Launcher re-skins.
        shadowOf(store).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
        assertTrue(store.isFinishing());
        // The store's own result code is handed to More settings, just as the store would return
        // it.
        shadowOf(more).receiveResult(toStore.intent, shadowOf(store).getResultCode(), null);
        assertTrue(more.isFinishing());
        // Bringing the Launcher back lets it show Ocean; sample pixels of the hotseat background,
        // the Phone icon and the wallpaper are checked.
        launcherController.restart().resume();
        Hotseat hotseat = launcher.findViewById(R.id.hotseat);
        Bitmap dock = ((BitmapDrawable) hotseat.getLayout().getBackground()).getBitmap();
        assertEquals(Color.parseColor("#0B3D80"), dock.getPixel(10, 10));
        ImageView phone = hotseat.getLayout().getChildAt(0).findViewById(R.id.app_icon_image);
        assertEquals(Color.parseColor("#1E6FD9"), ((BitmapDrawable) phone.getDrawable()).getBitmap().getPixel(52, 15));
        assertEquals(Color.parseColor("#1E6FD9"), wallpaperPixel());
    }

    int wallpaperPixel() {
        return shadowOf(WallpaperManager.getInstance(launcher)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0);
    }

    @Test
    public void theDetailDownloadsAppliesOrShowsUsingByWhatIsOnTheDevice() throws Exception {
        ThemeActivity store = openStoreFromSettings();
        ThemePreferences preferences = ThemePreferences.getInstance(launcher);
        // Forest, downloaded while the user is away from the screen, waits to be applied.
        ActivityController<ThemeDetailActivity> forest = openDetail(store, 0, 1);
        final TextView button = forest.get().findViewById(R.id.tv_download);
        button.performClick();
        // Pausing before the download ends checks that a download finished while the user is away
        // is not applied: the code stays -1 until the second tap.
        forest.pause();
        waitFor(() -> button.getText().toString().equals("应用"));
        assertEquals(-1, preferences.getCurrentThemeCode());
        forest.resume();
        button.performClick();
        assertTrue(forest.get().isFinishing());
        assertEquals(2, preferences.getCurrentThemeCode());
        // Settings closed when it opened the store; the Launcher comes back with Forest's wallpaper.
        launcherController.pause().stop().restart().resume();
        assertEquals(Color.parseColor("#2E9E44"), wallpaperPixel());
        // With Forest applied, its row at position 1 shows the used mark, and Sunset's row at 0
        // does not.
        assertEquals(View.VISIBLE, row(list(store, 0), 1).findViewById(R.id.flt_used).getVisibility());
        assertEquals(View.GONE, row(list(store, 0), 0).findViewById(R.id.flt_used).getVisibility());
        TextView again = openDetail(store, 0, 1).get().findViewById(R.id.tv_download);
        assertEquals("Using", again.getText().toString());
        assertFalse(again.isEnabled());

        // Sunset applied; Forest's copy is from before the server's version 2, so it is dropped
        // and downloaded again.
        final ThemeDetailActivity sunset = openDetail(store, 0, 0).get();
        sunset.findViewById(R.id.tv_download).performClick();
        waitFor(() -> sunset.isFinishing());
        // Storing 1 as Forest's version makes the local copy older than the server's 2, so by the
        // time its detail is open the folder is gone; the new download then stores version 2.
        preferences.storeData("2_version", 1);
        final ThemeDetailActivity update = openDetail(store, 0, 1).get();
        assertFalse(new File(ThemeUtil.getThemePath(update, "2")).exists());
        List<String> shown = buttonTexts(update);
        update.findViewById(R.id.tv_download).performClick();
        waitFor(() -> update.isFinishing());
        assertTrue(shown.toString(), shown.contains("100%"));
        assertEquals(2, preferences.getCurrentThemeCode());
        assertEquals(2, preferences.extractData("2_version"));

        // Berry's package is missing on the server: the download fails and leaves no file.
        ActivityController<ThemeDetailActivity> berry = openDetail(store, 0, 3);
        final TextView failed = berry.get().findViewById(R.id.tv_download);
        failed.performClick();
        waitFor(() -> failed.getText().toString().equals("下载失败"));
        assertFalse(new File(ZipUtil.getZipPath(launcher) + "/12.zip").exists());
        assertEquals(2, preferences.getCurrentThemeCode());
    }

    @Test
    public void aPackageThatDoesNotUnpackIsAFailedDownloadToTryAgain() throws Exception {
        ThemeActivity store = openStoreFromSettings();
        ThemeDetailActivity detail = openDetail(store, 0, 2).get();
        // The id comes from the serialized bean in the detail's intent, so the blocking file lands
        // at that theme's own path.
        int id = ((ThemePreviewBean.DataBean.ThemesBean) detail.getIntent().getSerializableExtra("bean")).getId();
        // A file stands where the theme's folder goes, so the package cannot be unpacked.
        File folder = new File(ThemeUtil.getThemePath(detail, id + ""));
        folder.getParentFile().mkdirs();
        // createNewFile returns false if something already exists there, so this also checks that
        // the path was free.
        assertTrue(folder.createNewFile());
        final TextView button = detail.findViewById(R.id.tv_download);
        button.performClick();
        waitFor(() -> button.getText().toString().equals("下载失败"));
        // After the failure the button stays enabled for another try, the detail stays open,
        // nothing is applied and the downloaded zip is removed.
        assertTrue(button.isEnabled());
        assertFalse(detail.isFinishing());
        assertEquals(-1, ThemePreferences.getInstance(launcher).getCurrentThemeCode());
        assertFalse(new File(ZipUtil.getZipPath(launcher) + "/" + id + ".zip").exists());
    }
}
