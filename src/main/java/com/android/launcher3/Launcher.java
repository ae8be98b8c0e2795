/*
 * onCreate builds the home screen. It sets a GridView adapter over the shared AlphabeticalAppsList
 * list, a page indicator that follows the scroll position, and click handlers for the launcher's
 * own screens. onResume refreshes that list, rebinds the hotseat and reapplies the theme's hotseat
 * background and page indicator, because the activity can return after installs or theme changes.
 * Grid cells and hotseat icons both come from createAppView, so every tap on an app goes through
 * SplashActivity.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.aboutcustom.SharePreferenceUtils;
import com.android.launcher3.aboutcustom.activity.CustomFuncEditActivity;
import com.android.launcher3.aboutcustom.activity.CustomSearchActivity;
import com.android.launcher3.aboutcustom.activity.MoreSettingsActivity;
import com.android.launcher3.aboutcustom.activity.PhoneBoostActivity;
import com.android.launcher3.aboutcustom.widget.WeatherCard;
import com.android.launcher3.allapps.AlphabeticalAppsList;
import com.android.launcher3.pageindicators.PageIndicator;
import com.android.launcher3.setting.SettingActivity;
import com.android.launcher3.util.ThemePreferences;
import com.android.launcher3.util.ThemeUtil;

/**
 * The home screen: the installed apps, the hotseat and the entries to the launcher's own screens.
 * Apps open through SplashActivity.
 */
public class Launcher extends Activity implements View.OnClickListener {
    /** The theme code whose wallpaper was last set; initDefaultTheme sets the default theme's (-1). */
    private static final String WALLPAPER_THEME_CODE = "wallpaper_theme_code";

    private Hotseat mHotseat;
    private PageIndicator mPageIndicator;
    private ArrayAdapter<AppInfo> mAppsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        mHotseat = findViewById(R.id.hotseat);
        mPageIndicator = findViewById(R.id.page_indicator);
        // The adapter wraps the list object that getApps returns at this moment.
        // notifyDataSetChanged in onResume shows new apps only if updateApps changes that same
        // object. Resource id 0 is never inflated, because getView builds each cell itself and
        // ignores convertView.
        mAppsAdapter = new ArrayAdapter<AppInfo>(this, 0, AlphabeticalAppsList.mList.getApps()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return createAppView(getItem(position), parent);
            }
        };
        GridView appsView = findViewById(R.id.apps_view);
        appsView.setAdapter(mAppsAdapter);
        // A page is a screenful of rows.
        appsView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (visibleItemCount > 0) {
                    // Page math example: with 20 visible items and the first visible item at 45,
                    // the active page is 45/20 = 2. With 93 items, the page count is (93+19)/20 =
                    // 5, which is 93/20 rounded up. The check above prevents a division by zero
                    // before the grid has laid out.
                    mPageIndicator.setActivePage(firstVisibleItem / visibleItemCount,
                            (totalItemCount + visibleItemCount - 1) / visibleItemCount);
                }
            }
        });
        findViewById(R.id.launcher_search).setOnClickListener(this);
        findViewById(R.id.launcher_settings).setOnClickListener(this);
        findViewById(R.id.launcher_more_settings).setOnClickListener(this);
        findViewById(R.id.launcher_boost).setOnClickListener(this);
        findViewById(R.id.launcher_custom).setOnClickListener(this);
        ThemeUtil.initDefaultTheme(this);
    }

    /**
     * Apps may have been installed or removed, and a theme applied, since the last time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The list is refreshed before the adapter is notified and before the hotseat binds,
        // because both read this same list.
        AlphabeticalAppsList.mList.updateApps(this);
        mAppsAdapter.notifyDataSetChanged();
        mHotseat.bindApps(AlphabeticalAppsList.mList.getApps());
        ThemeUtil.setHotseatBackground(mHotseat);
        ThemeUtil.setPageIndicator(mPageIndicator);
        // Once per theme change, so a wallpaper the user sets later stays.
        long themeCode = ThemePreferences.getInstance(this).getCurrentThemeCode();
        // A missing key reads as -1. Saving the code right after switchTheme makes later resumes
        // skip the switch until the current theme code changes.
        if (SharePreferenceUtils.getLong(this, WALLPAPER_THEME_CODE, -1) != themeCode) {
            ThemeUtil.switchTheme(this);
            SharePreferenceUtils.saveLong(this, WALLPAPER_THEME_CODE, themeCode);
        }
        ((WeatherCard) findViewById(R.id.weather_card)).update();
    }

    /**
     * Package-private so that Hotseat builds its icons the same way. attachToRoot is false because
     * the caller decides where the view goes: Hotseat adds it, and the GridView takes it from
     * getView.
     */
    View createAppView(final AppInfo app, ViewGroup parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.app_icon, parent, false);
        ((ImageView) view.findViewById(R.id.app_icon_image)).setImageBitmap(app.iconBitmap);
        ((TextView) view.findViewById(R.id.app_icon_title)).setText(app.title);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SplashActivity receives the app's launch intent under "waitIntent" and its
                // package under "pkgName". These keys are the contract with that screen.
                startActivity(new Intent(Launcher.this, SplashActivity.class)
                        .putExtra("waitIntent", app.getLaunchIntent())
                        .putExtra("pkgName", app.componentName.getPackageName()));
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.launcher_search:
                startActivity(new Intent(this, CustomSearchActivity.class));
                break;
            case R.id.launcher_settings:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.launcher_more_settings:
                startActivity(new Intent(this, MoreSettingsActivity.class));
                break;
            case R.id.launcher_boost:
                // The memory figures are taken at tap time and passed in the "avail" and "total"
                // extras.
                startActivity(new Intent(this, PhoneBoostActivity.class)
                        .putExtra("avail", PhoneBoostActivity.getAvailMemory(this))
                        .putExtra("total", PhoneBoostActivity.getTotalMemory()));
                break;
            case R.id.launcher_custom:
                startActivity(new Intent(this, CustomFuncEditActivity.class));
                break;
        }
    }
}
