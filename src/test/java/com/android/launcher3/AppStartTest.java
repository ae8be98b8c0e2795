/*
 * Checks under Robolectric that the application class is ProjectApplication and that the Launcher
 * activity comes up through its whole lifecycle with a GridView of apps.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsThroughProjectApplicationIntoTheLauncher() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ProjectApplication);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        GridView apps = launcher.findViewById(R.id.apps_view);
        // This test installs no apps, so the grid is expected to hold exactly one entry.
        assertEquals(1, apps.getAdapter().getCount());
    }
}
