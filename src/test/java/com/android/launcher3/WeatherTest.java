/*
 * Tests the launcher's weather card end to end. Each test builds a Launcher, clicks the card or
 * the custom functions entry, builds the activity that click started from the recorded intent,
 * then checks the card and the saved preferences. Replies that come back on other threads are
 * awaited with waitFor, so the assertions after it see the card already updated. State is shared
 * through WeatherPreferences and SharePreferenceUtils on the launcher's context, and pausing then
 * resuming the controller makes the card read that state again.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.launcher3.aboutcustom.SharePreferenceUtils;
import com.android.launcher3.aboutcustom.WeatherPreferences;
import com.android.launcher3.aboutcustom.activity.CustomFuncEditActivity;
import com.android.launcher3.aboutcustom.activity.WeatherCitiesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    private ActivityController<Launcher> controller;
    private Launcher launcher;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // setup() takes the Launcher through create, start and resume, so the card's views exist
        // for findViewById in every test.
        controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
    }

    /**
     * Runs the main looper until done holds, as replies come in on other threads.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times with a 50 ms sleep, about five seconds in all; each pass drains
        // the main looper so callbacks posted from worker threads run before the condition is
        // checked again.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a timeout fails here and not at some later
        // assertion.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Clicks the card, checks the code extra on the intent it started, and builds the picker from
     * that same intent so the picker gets exactly what the card sent.
     */
    private WeatherCitiesActivity openPicker(String code) {
        launcher.findViewById(R.id.weather_card).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(code, intent.getStringExtra("code"));
        return Robolectric.buildActivity(WeatherCitiesActivity.class, intent).setup().get();
    }

    private static RecyclerView search(WeatherCitiesActivity picker, String query) {
        EditText queryContent = picker.findViewById(R.id.query_content);
        queryContent.setText(query);
        // The search is fired through the editor's search action, as the keyboard's search key
        // would; idling after it lets the adapter take the result before the list is returned.
        queryContent.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        return picker.findViewById(R.id.cities);
    }

    private String text(int id) {
        return ((TextView) launcher.findViewById(id)).getText().toString();
    }

    @Test
    public void aCityPickedFromTheCardGetsItsForecastOnTheCard() throws Exception {
        WeatherCitiesActivity picker = openPicker("");
        RecyclerView cities = picker.findViewById(R.id.cities);
        // Six entries show that the full list has loaded, which must happen before a search can
        // filter it.
        waitFor(() -> cities.getAdapter().getItemCount() == 6);
        // The full list loads in the background; a search finds the province's three cities.
        waitFor(() -> search(picker, "Guangdong").getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 of the three filtered entries is the city whose id is asserted below; the
        // click must save that id and finish the picker.
        cities.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(picker.isFinishing());
        assertEquals("CN101280601", WeatherPreferences.restoreCityId(launcher));

        // Once the air quality text matches, the forecast for the saved id has been bound, so the
        // remaining fields are asserted without waiting.
        waitFor(() -> text(R.id.weather_air).equals("AQI 38 优"));
        assertEquals("深圳", text(R.id.weather_city));
        assertEquals("22°", text(R.id.weather_now_temperature));
        RecyclerView columns = launcher.findViewById(R.id.weather_columns);
        RecyclerView rows = launcher.findViewById(R.id.weather_rows);
        assertEquals(3, columns.getAdapter().getItemCount());
        assertEquals(3, rows.getAdapter().getItemCount());
        // The current condition colours the picker next time.
        openPicker("101");
    }

    @Test
    public void searchAsksForANameAndTellsOfNoMatch() throws Exception {
        WeatherCitiesActivity picker = openPicker("");
        // An empty query does not search: it only shows a toast asking for a city name.
        search(picker, "");
        assertEquals("请输入城市名", ShadowToast.getTextOfLatestToast());
        // The search is repeated on each poll until the reply arrives, and the reply must both
        // empty the list and show the not-found view.
        waitFor(() -> search(picker, "Atlantis").getAdapter().getItemCount() == 0
                && picker.findViewById(R.id.not_found).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, picker.findViewById(R.id.hot_city_label).getVisibility());
    }

    @Test
    public void keptWeatherServesUntilTheGapAndAFailedFetchKeepsIt() throws Exception {
        // A minimal reply with one location and a current condition is enough for the card to show
        // the city from saved preferences.
        String kept = "{\"HeWeather6\":[{\"status\":\"ok\",\"basic\":{\"location\":\"Kept\"},\"now\":{\"cond_code\":\"100\",\"tmp\":\"1\"}}]}";
        WeatherPreferences.saveWeatherInfo(launcher, kept);
        WeatherPreferences.saveCityId(launcher, "CN101010100");
        // The last update is one minute inside the gap, so the resume treats the kept weather as
        // fresh and shows it without a fetch.
        WeatherPreferences.saveUpdateTime(launcher, System.currentTimeMillis() - WeatherPreferences.WEATHER_UPDATE_GAP + 60000);
        controller.pause().resume();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kept", text(R.id.weather_city));

        // An unknown city's fetch fails: the kept weather and its time stay, to be fetched again.
        long stale = System.currentTimeMillis() - WeatherPreferences.WEATHER_UPDATE_GAP - 1;
        // One millisecond past the gap, so the next resume must fetch.
        WeatherPreferences.saveUpdateTime(launcher, stale);
        WeatherPreferences.saveCityId(launcher, "CN000");
        controller.pause().resume();
        // The failed fetch leaves the card unchanged, so a log under the WeatherCard tag is what
        // shows it has finished.
        waitFor(() -> !ShadowLog.getLogsForTag("WeatherCard").isEmpty());
        assertEquals("Kept", text(R.id.weather_city));
        // The saved time still equals stale, so a failed fetch does not count as an update and the
        // next resume tries again.
        assertEquals(stale, WeatherPreferences.restoreUpdateTime(launcher));

        // With a known id and the time still stale, this resume fetches and replaces the kept
        // weather.
        WeatherPreferences.saveCityId(launcher, "CN101010100");
        controller.pause().resume();
        waitFor(() -> text(R.id.weather_city).equals("北京"));
    }

    @Test
    public void theCustomFunctionsSwitchHidesTheCard() {
        launcher.findViewById(R.id.launcher_custom).performClick();
        CustomFuncEditActivity custom = Robolectric.buildActivity(CustomFuncEditActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        custom.findViewById(R.id.weather_switch).performClick();
        // show_weather reads as true when absent; one click on the switch must store false.
        assertEquals(false, SharePreferenceUtils.getBoolean(launcher, "show_weather", true));
        // The card reads the switch on resume, so its visibility changes only after the pause and
        // resume.
        controller.pause().resume();
        assertEquals(View.GONE, launcher.findViewById(R.id.weather_card).getVisibility());
    }
}
