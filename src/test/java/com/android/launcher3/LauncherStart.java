/*
 * Starts the Launcher under Robolectric after StandIn and TestApps have run, prints every visible
 * non-empty text on its screen, and writes a picture of the window as a PNG. start() works in a
 * fixed order: build the Launcher, let its queued main-thread work run, walk the view tree with
 * printTexts, then draw the decor view into a bitmap and compress it to the file.
 */
package com.android.launcher3;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here: the application from the manifest, then the
 * Launcher, on a device with a phone's usual apps. Prints the texts on the screen and writes target/launcher.png. Not a test: run it with
 * mvn test -Dtest=LauncherStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class LauncherStart {
    @Test
    public void start() throws Exception {
        StandIn.start();
        TestApps.installPhoneApps();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Runs the tasks the Launcher posted to the main looper during setup, so the printed texts
        // and the picture show the screen after that work.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = launcher.getWindow().getDecorView();
        System.out.println("Launcher shows:");
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size, which follows the 411 by 731 dp screen
        // that the Config qualifiers set.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first in child order; a view that is not VISIBLE is skipped along with
     * its whole subtree, so texts inside hidden or gone panels are never printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
