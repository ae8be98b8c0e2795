/*
 * Registers itself with ActivityController when created and unregisters when destroyed, so the
 * controller holds only activities that are still alive.
 */
package com.android.launcher3.lockscreen.activity;

import android.app.Activity;
import android.os.Bundle;

import com.android.launcher3.lockscreen.util.ActivityController;

/**
 * An empty, see-through activity started under the lock overlay each time the screen locks. It is
 * kept in ActivityController, so unlocking finishes it.
 */
public class DimActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate, once the activity is fully set up.
        ActivityController.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityController.removeActivity(this);
    }
}
