/*
 * Drives PhoneBoostActivity from the Launcher's boost entry. A full run ends on the result screen
 * showing the size released, a second run within a minute is refused, and leaving during the scan
 * records nothing. The time of the last boost is kept under the last_boost preference, which the
 * tests read and set through SharePreferenceUtils. Animations run on Robolectric's paused main
 * looper, so each run idles the looper forward in simulated time.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.launcher3.aboutcustom.SharePreferenceUtils;
import com.android.launcher3.aboutcustom.activity.PhoneBoostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhoneBoostTest {
    private Launcher launcher;

    @Before
    public void setUp() {
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
    }

    /**
     * Opens the boost from the Launcher's entry and lets its animations run out. On a device the
     * clean view has drawn before its animation's start is dispatched; Robolectric runs the
     * animation without drawing, so the view is drawn once first.
     */
    private PhoneBoostActivity boost() {
        launcher.findViewById(R.id.launcher_boost).performClick();
        ActivityController<PhoneBoostActivity> controller = Robolectric.buildActivity(PhoneBoostActivity.class,
                shadowOf(launcher).getNextStartedActivity()).create().start().postCreate(null).resume();
        controller.get().findViewById(R.id.clean_memory).draw(new Canvas());
        PhoneBoostActivity boost = controller.visible().get();
        // Eight seconds of simulated time let every animation step finish before the result is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        return boost;
    }

    private static String result(PhoneBoostActivity boost) {
        return ((TextView) boost.findViewById(R.id.release_result)).getText().toString();
    }

    @Test
    public void boostAnimatesToWhatItReleasedThenRefusesForAMinute() {
        PhoneBoostActivity first = boost();
        assertEquals(View.VISIBLE, first.findViewById(R.id.clean_result).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.mem_clean).getVisibility());
        // The released size must read like "Released 1.5 GB" or "Released 250 MB"; the text itself
        // is the failure message.
        assertTrue(result(first), result(first).matches("Released \\d+(\\.\\d)? (GB|MB|KB)"));
        first.findViewById(R.id.release_completed).performClick();
        assertTrue(first.isFinishing());

        // The first run has just stored its time, so a second run within the minute shows
        // boost_refuse instead of a size.
        assertEquals(launcher.getString(R.string.boost_refuse), result(boost()));
    }

    private ActivityController<PhoneBoostActivity> openBoost() {
        launcher.findViewById(R.id.launcher_boost).performClick();
        return Robolectric.buildActivity(PhoneBoostActivity.class, shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void leavingDuringTheScanEndsTheBoostUnfinished() {
        // Left while the dots still spin: no later step runs, and no boost is recorded.
        ActivityController<PhoneBoostActivity> controller = openBoost().create().start().postCreate(null).resume();
        View scan = controller.get().findViewById(R.id.clean_memory);
        scan.draw(new Canvas());
        // Runs main-looper tasks one at a time until the scan animation has started, so the
        // activity is destroyed in the middle of the scan and not before it.
        while (!scan.getAnimation().hasStarted()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(0, SharePreferenceUtils.getLong(launcher, "last_boost"));
    }

    @Test
    public void aBoostOverAMinuteAgoRunsAgain() {
        // 61000 ms is 61 seconds back, just past the one-minute refusal, so the boost runs again.
        SharePreferenceUtils.saveLong(launcher, "last_boost", System.currentTimeMillis() - 61000);
        assertTrue(result(boost()).startsWith("Released "));
    }

    @Test
    public void sizesAreShownInBinaryUnits() {
        // 1610612736 is 1.5 times 1024 cubed; 262563430 is about 250.4 MB yet is expected as "250
        // MB", while 104333312 is exactly 99.5 MB and keeps its decimal; 1024 gives "1.0 KB" and
        // 1023 stays in bytes.
        assertEquals("1.5 GB", PhoneBoostActivity.convertStorage(1610612736L));
        assertEquals("250 MB", PhoneBoostActivity.convertStorage(262563430L));
        assertEquals("99.5 MB", PhoneBoostActivity.convertStorage(104333312L));
        assertEquals("1.0 KB", PhoneBoostActivity.convertStorage(1024L));
        assertEquals("1023 B", PhoneBoostActivity.convertStorage(1023L));
    }
}
