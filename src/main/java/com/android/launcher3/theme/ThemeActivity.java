/*
 * A theme browser screen: a ViewPager of pages titled from the theme_tabs string array, kept in
 * step with a TabLayout through listeners in both directions, plus an ad container filled when the
 * screen opens. Both back controls return RESULT_CANCELED and close the screen. onActivityResult
 * forwards RESULT_OK from a child started with REQUEST_CODE_THEME, so a choice made further down
 * closes this screen too and reports success to its caller. The class also holds a helper that
 * unpacks the bundled theme.zip asset into theme slot "3", and one that sets the system wallpaper
 * from a numeric resource path through Glide.
 */
package com.android.launcher3.theme;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.R;
import com.android.launcher3.gdtbanner.GDTBannerJsonUtil;
import com.android.launcher3.gdtbanner.GDTUtil;
import com.android.launcher3.theme.adapter.ThemePagerAdapter;
import com.android.launcher3.util.DisplayUtil;
import com.android.launcher3.util.ThemeUtil;
import com.android.launcher3.util.ZipUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class ThemeActivity extends BaseActivity {
    TextView tvBack, tvTitle;
    RelativeLayout toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    ImageView ivBack;
    FrameLayout fltAd;
    ThemePagerAdapter themePagerAdapter;
    AppBarLayout appBarLayout;
    ProgressDialog progressDialog;
    public static String THEME_SHARED_PREFERENCE_NAME = "theme";
    public static String THEME_CODE = "theme_code";
    public static String THEME_BEAN = "theme_bean";
    /**
     * Base URI pointing into the theme folder of the app's packaged assets.
     */
    public static String WALLPAPER_ROOT = "file:///android_asset/theme/";
    boolean isLoading;
    /**
     * Request code that onActivityResult checks before forwarding a child's result.
     */
    public static int REQUEST_CODE_THEME = 2222;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_activity_list);

        init();
        initData();
    }

    void init() {
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.view_pager);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tabLayout = findViewById(R.id.tab_layout);
        tvBack = findViewById(R.id.tv_back);
        appBarLayout = findViewById(R.id.app_bar);
        fltAd = findViewById(R.id.flt_ad);
    }

    /**
     * Returns false to the base activity's hook; what that changes is decided in the base class.
     */
    @Override
    protected boolean hasFullScreen() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity goes away would outlive its window, so it is
        // dismissed and the reference dropped.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    void initData() {

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_CANCELED lets the caller tell a plain back press apart from a theme being
                // applied.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // One array supplies both the adapter pages and the tab titles, so page i and tab i always
        // refer to the same entry.
        String[] strings = getResources().getStringArray(R.array.theme_tabs);
        themePagerAdapter = new ThemePagerAdapter(getSupportFragmentManager(), Arrays.asList(strings));
        viewPager.setAdapter(themePagerAdapter);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

            }
        });

        //加载广告Json数据
        GDTBannerJsonUtil.checkBannerUrl(this, null);
        //加载广告
        GDTUtil.loadNativeExpressAD(this, fltAd, DisplayUtil.SCREEN_WIDTH_DP / 2, GDTBannerJsonUtil.NEGATIVE_INDEX);

        // Swiping the pager moves the tab indicator, and tapping a tab moves the pager; both
        // listeners are needed for the two-way sync.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        // Builds a custom view for each tab: index 0 gets the "new" icon, index 1 the "hot" icon,
        // and later tabs have no icon.
        for (int i = 0; i < strings.length; i++) {
            // Inflated with no parent and attachToRoot false, because the TabLayout takes
            // ownership of the view through setCustomView.
            View view = getLayoutInflater().inflate(R.layout.tab_item_view, null, false);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            ImageView ivLogo = view.findViewById(R.id.iv_logo);

            switch (i) {
                case 0:
                    ivLogo.setImageResource(R.drawable.tab_item_new);
                    break;
                case 1:
                    ivLogo.setImageResource(R.drawable.tab_item_hot);
                    break;
                default:
                    break;
            }
            String title = strings[i];
            tvTitle.setText(title);
            // Tabs are appended in array order, which keeps tab positions aligned with pager
            // positions.
            tabLayout.addTab(tabLayout.newTab().setCustomView(view));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Copies the asset theme.zip out to the zip directory, creates the directory for theme "3" if
     * needed, unzips the archive into it, then loads that theme's bean; an IOException at any step
     * is printed and the remaining steps are skipped.
     */
    private void writeZip() {
        try {
            String zipFile = ZipUtil.getZipPath(this) + "/theme.zip";
            InputStream is = getResources().getAssets().open("theme.zip");
            ZipUtil.saveFile(is, zipFile);
            String destPath = ThemeUtil.getThemePath(this, "3");
            File path = new File(destPath);
            if (!path.exists()) {
                path.mkdirs();
            }
            ZipUtil.unzipFile(new File(zipFile), destPath);
            ThemeUtil.getThemeBean(this, "3");
            Log.d("", "writeZip: ");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 给定指定的壁纸路径来加载到系统中
     *
     * @param context
     * @param path    壁纸资源id
     */

    public void setThemeWallpaper(final Context context, String path) {
        // Only a digits-only path is handled, and it is parsed as an int resource id, so
        // "2131230850" loads that resource; a path such as "theme/a.png" leaves the wallpaper
        // unchanged.
        if (TextUtils.isDigitsOnly(path)) {
            final WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            // SIZE_ORIGINAL asks Glide for the full-size bitmap, so the wallpaper is not
            // downscaled to a view size.
            Glide.with(context).load(TextUtils.isDigitsOnly(path) ? Integer.parseInt(path) : path).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    try {
                        // A failure to set the wallpaper is printed and otherwise ignored, so the
                        // caller gets no signal.
                        wallpaperManager.setBitmap(resource);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    super.onLoadCleared(placeholder);
                }
            });
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a child started with REQUEST_CODE_THEME returns OK, this screen also closes and
        // passes OK up to its own caller.
        if (requestCode == REQUEST_CODE_THEME) {
            // A result other than OK leaves this screen open so the user can choose again.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
