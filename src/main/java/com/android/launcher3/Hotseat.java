/*
 * A frame around the dock layout, which it looks up in onFinishInflate. Launcher fills that layout
 * on every resume through bindApps, which clears it and adds one view per matching app, each built
 * by Launcher.createAppView. getContext must be the Launcher activity, or the cast in getLauncher
 * fails.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.launcher3.util.ShortcutUtil;

import java.util.List;

/**
 * The dock at the bottom of the home screen. Its inner layout holds the default apps' icons and
 * carries the theme's background.
 */
public class Hotseat extends FrameLayout {
    private ViewGroup mContent;

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = findViewById(R.id.hotseat_content);
    }

    public Launcher getLauncher() {
        return (Launcher) getContext();
    }

    public ViewGroup getLayout() {
        return mContent;
    }

    /**
     * Shows the installed apps among ShortcutUtil's shortcuts, in its order.
     */
    public void bindApps(List<AppInfo> apps) {
        // The layout is cleared first because bindApps runs on every resume; without this, icons
        // would pile up.
        mContent.removeAllViews();
        for (String packageName : ShortcutUtil.getShortcuts(getContext())) {
            // The first app with a matching package wins. A package with several launcher
            // activities appears only once, and a shortcut whose package is not installed is
            // skipped. The work grows as the number of shortcuts times the number of apps.
            for (AppInfo app : apps) {
                if (app.componentName.getPackageName().equals(packageName)) {
                    mContent.addView(getLauncher().createAppView(app, mContent));
                    break;
                }
            }
        }
    }
}
