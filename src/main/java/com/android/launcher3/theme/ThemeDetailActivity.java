/*
 * Shows the details of one theme passed in the intent extra "bean", with a swipeable pager of
 * preview images, one dot indicator per preview, and a single button whose job changes with the
 * state of the local theme package. initThemeData checks for the package zip, the current theme
 * code and the stored version, and sets the button to download, to show the theme in use, or to
 * apply. A download streams progress into the button text, unpacks the zip in unzip and then
 * switches the button to apply through setTheme. Applying stores the theme code and finishes with
 * RESULT_OK. The isAutoSwitch flag, set by the lifecycle methods, decides whether a finished
 * download applies the theme by itself.
 */
package com.android.launcher3.theme;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.R;
import com.android.launcher3.theme.adapter.ThemeDetailPagerAdapter;
import com.android.launcher3.theme.api.IThemeService;
import com.android.launcher3.theme.bean.ThemeBean;
import com.android.launcher3.theme.bean.ThemePreviewBean;
import com.android.launcher3.util.DownloadUtils;
import com.android.launcher3.util.IconCacheUtil;
import com.android.launcher3.util.ThemePreferences;
import com.android.launcher3.util.ThemeUtil;
import com.android.launcher3.util.ZipUtil;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The lists views and dots stay index-aligned, one page and one dot per preview URL, and both
 * carry that index as their tag.
 */
public class ThemeDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    ImageView ivBack;
    TextView tvToolbarTitle;

    TextView tvTitle;
    TextView tvAuthor;
    TextView tvCount;
    TextView tvContent;
    TextView tvDownload;
    TextView tvBack;
    ViewPager vp;
    private List<View> views;
    private List<ImageView> dots;
    /**
     * Index of the selected page, whose dot is the disabled one; it starts at 0 to match dot 0,
     * which initData disables.
     */
    private int currentIndex;
    private ThemePreviewBean.DataBean.ThemesBean bean;
    private ThemeDetailPagerAdapter themeDetailPagerAdapter;
    private static final int[] pics = {R.mipmap.ic_launcher, R.mipmap.ic_launcher};

    LinearLayout lltDot;
    RelativeLayout rltPreview;
    ImageView ivThemeBorder;
    RelativeLayout toolbar;

    /**
     * Zip location built in initThemeData as the zip directory plus the theme id plus ".zip";
     * download writes to it and unzip reads and, on failure, deletes it.
     */
    private String saveFilePath;
    /**
     * True while the screen is resumed; the download finish callback reads it to apply the theme
     * without a tap, then clears it so that happens at most once.
     */
    boolean isAutoSwitch = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_activity_detail);
        // init must run first, because initData writes to the views that init looks up.
        init();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms auto-apply when the screen is back in the foreground.
        if (!isAutoSwitch) {
            isAutoSwitch = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A download that finishes while the screen is paused only switches the button to apply.
        if (isAutoSwitch) {
            isAutoSwitch = false;
        }
    }

    @Override
    protected boolean hasFullScreen() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isAutoSwitch) {
            isAutoSwitch = false;
        }
    }

    private void initData() {
        // Every later step, including the zip name and the download URL, reads this bean.
        bean = (ThemePreviewBean.DataBean.ThemesBean) getIntent().getSerializableExtra("bean");
        tvTitle.setText(bean.getTitle());
        tvContent.setText(bean.getDescription());
        tvCount.setText(bean.getTotal_downloads() + getResources().getString(R.string.settings_theme_download_count));
        tvAuthor.setText(getResources().getString(R.string.settings_theme_download_author) + bean.getVersion());

        views = new ArrayList<>();
        dots = new ArrayList<>();
        // Builds one page and one dot per preview URL; an empty preview list gives an empty pager
        // and no dots.
        for (int i = 0; i < bean.getPreviews().size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.include_theme_detail_preview, null);
            view.setTag(i);
            ImageView iv = view.findViewById(R.id.iv_logo);
            String url = bean.getPreviews().get(i);
            // An empty URL leaves the image unset; a URL starting with "http" (this also covers
            // https) loads as is, any other is loaded relative to COMMON_API.
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("http")) {
                    Glide.with(this).load(bean.getPreviews().get(i)).centerCrop().into(iv);
                } else {
                    Glide.with(this).load(IThemeService.COMMON_API + bean.getPreviews().get(i)).centerCrop().into(iv);
                }
            }

            // Passing lltDot with attachToRoot false gives the dot its layout params without
            // adding it; the explicit addView below adds it.
            ImageView dot = (ImageView) getLayoutInflater().inflate(R.layout.guide_view_dot, lltDot, false);
            // A disabled dot marks the selected page, and page 0 is selected at the start.
            if (i == 0) {
                dot.setEnabled(false);
            }
            dot.setTag(i);
            dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int curDotId = (int) v.getTag();
                    setCurView(curDotId);
                }
            });
            lltDot.addView(dot);
            dots.add(dot);
            views.add(view);
        }
        // All sizes scale by downSize; at 1.0 the pager top margin is (712 - 600) / 2 = 56 and the
        // border bottom margin is -56.
        float downSize = 1.0f;
        int marginTop = (int) (712 * downSize);
        int bgWidth = (int) (410 * downSize);
        int vpHeight = (int) (600 * downSize);
        int vpWidth = (int) (360 * downSize);
        int vpMarginTop = (marginTop - vpHeight) / 2;
        int vpMarginBottom = -(marginTop - vpHeight) / 2;

        rltPreview.getLayoutParams().height = marginTop;
        RelativeLayout.LayoutParams vpLayoutParams = (RelativeLayout.LayoutParams) vp.getLayoutParams();
        vpLayoutParams.width = vpWidth;
        vpLayoutParams.height = vpHeight;
        vpLayoutParams.setMargins(0, vpMarginTop, 0, 0);

        RelativeLayout.LayoutParams ivLayoutParams = (RelativeLayout.LayoutParams) ivThemeBorder.getLayoutParams();
        ivLayoutParams.width = bgWidth;
        ivLayoutParams.height = marginTop;
        // The negative bottom margin lets the border image extend 56 below its normal position.
        ivLayoutParams.setMargins(0, 0, 0, vpMarginBottom);

        themeDetailPagerAdapter = new ThemeDetailPagerAdapter(views);
        vp.setAdapter(themeDetailPagerAdapter);
        // A limit equal to the page count keeps every page attached, so the transformer scales all
        // of them and their images are not reloaded.
        vp.setOffscreenPageLimit(views.size());
        vp.setPageMargin(0);
        vp.setOnPageChangeListener(this);
        vp.setPageTransformer(true, new ZoomOutPageTransformer());

        // Forwards touches anywhere in the preview area to the pager, so swipes beside the 360
        // wide pager still turn pages.
        rltPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return vp.onTouchEvent(event);
            }
        });
        initThemeData();
    }

    private void initThemeData() {
        String filePath = ZipUtil.getZipPath(this) + "/"; // 设置压缩文件存储路径
        File saveFile = new File(filePath);
        //如果目录不存在，则创建一个目录
        if (!saveFile.exists()) {
            saveFile.mkdirs();
        }
        saveFilePath = filePath + bean.getId() + ".zip";
        File file = new File(saveFilePath);
        // A stored version of 0 counts as unknown, and the update branch then never runs.
        int oldVersion = ThemePreferences.getInstance(this).extractData(bean.getId() + "_version");
        // With the zip present there are three cases: the theme is in use (button disabled), a
        // newer version exists (local data dropped and download offered), or else apply is
        // offered.
        if (file.exists()) {
            if (ThemePreferences.getInstance(this).getCurrentThemeCode() == bean.getId()) {
                tvDownload.setEnabled(false);
                tvDownload.setBackgroundResource(R.drawable.button_shape_solid_grey_10);
                tvDownload.setText(R.string.settings_theme_download_using);
            } else if (bean.getVersion() != null && oldVersion != 0 && bean.getVersion() != 0 && oldVersion < bean.getVersion()) {
                //版本更新，删除本地缓存
                String themePath = ThemeUtil.getThemePath(this, bean.getId() + "");
                File filesDelete = new File(themePath);
                IconCacheUtil.deleteFile(filesDelete);
                ThemePreferences.getInstance(this).clearData(bean.getId() + "");
                tvDownload.setOnClickListener(this);
            } else {
                setTheme();
            }
        } else {
            tvDownload.setOnClickListener(this);
        }
    }

    private void setTheme() {
        // The download click disabled the button, so it is enabled again here before it becomes
        // the apply button.
        if (!tvDownload.isEnabled()) {
            tvDownload.setEnabled(true);
        }
        tvDownload.setText("应用");
        // Replaces the download listener, so later clicks apply the theme instead of starting
        // another download.
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData();
            }
        });
    }

    /**
     * Shrinks pages as they move away from the center, between 0.85 and 1.0.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MAX_SCALE = 1.0f;

        @Override
        public void transformPage(@NonNull View page, float position) {
            // The scale is 0.85 + (1 - abs(position)) * 0.15: position 0 gives 1.0, 0.5 gives
            // 0.925, and 1 gives 0.85; positions below -1 take this branch as well, so -2 gives
            // 0.70.
            if (position <= 1) {
                float scaleFactor = MIN_SCALE
                        + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
                page.setScaleX(scaleFactor);
                if (position > 0) {
                    // Shifts side pages by about two pixels toward the center, for example -1.85
                    // at position 0.5.
                    page.setTranslationX(-scaleFactor * 2);
                } else if (position < 0) {
                    page.setTranslationX(scaleFactor * 2);
                }
                page.setScaleY(scaleFactor);
            } else {
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
            }
        }
    }

    private void setData() {

        // The theme code is written only when it differs from the current one.
        if (bean.getId() != ThemePreferences.getInstance(this).getCurrentThemeCode()) {
            ThemePreferences.getInstance(this).setCurrentThemeCode(bean.getId());
        }
        // RESULT_OK tells the caller a theme was chosen; both back controls return
        // RESULT_CANCELED.
        setResult(Activity.RESULT_OK);
        finish();
    }


    void init() {
        toolbar = findViewById(R.id.toolbar);
        ivBack = findViewById(R.id.iv_back);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);

        tvTitle = findViewById(R.id.tv_title);
        tvAuthor = findViewById(R.id.tv_author);
        tvCount = findViewById(R.id.tv_count);
        tvContent = findViewById(R.id.tv_content);
        tvDownload = findViewById(R.id.tv_download);
        tvBack = findViewById(R.id.tv_back);
        vp = findViewById(R.id.view_page);

        lltDot = findViewById(R.id.llt_dot);
        rltPreview = findViewById(R.id.rlt_preview);
        ivThemeBorder = findViewById(R.id.iv_mobile_border);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the download button routes clicks here, and disabling it blocks a second download
        // while one is running.
        switch (v.getId()) {
            case R.id.tv_download:
                v.setEnabled(false);
                download();
        }
    }

    private void download() {
        String url = IThemeService.COMMON_API + "api/themes/download?id=" + bean.getId();
        Log.d("download", "download: " + url);
        DownloadUtils.download(url, saveFilePath, new DownloadUtils.DownloadFileListener() {
            @Override
            public void onStart() {
                // Each callback posts its work with runOnUiThread because it updates the button.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvDownload.setText("0%");
                    }
                });
            }

            @Override
            public void onProgress(final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvDownload.setText(progress + "%");
                    }
                });
            }

            @Override
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // unzip deletes the zip on failure, so the next visit offers a download
                        // again.
                        if (!unzip()) {
                            // Nothing usable was unpacked: a failed download, to be tried again.
                            tvDownload.setText("下载失败");
                            tvDownload.setEnabled(true);
                            return;
                        }
                        setTheme();
                        if (isAutoSwitch) {
                            isAutoSwitch = false;
                            // The click reaches the apply listener set by setTheme, which runs
                            // setData and finishes the screen.
                            tvDownload.performClick();
                        }
                    }
                });
            }

            @Override
            public void onFail(String errorInfo) {
                //下载失败
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvDownload.setText("下载失败");
                        // Enabled again with the download listener still set, so a tap retries.
                        tvDownload.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Unpacks the downloaded package. On failure the package is deleted, so this screen does not
     * offer to apply a theme that was never unpacked.
     */
    private boolean unzip() {
        try {
            // Unpacks into the theme's own directory, then reads that directory back as a
            // ThemeBean.
            ZipUtil.unzipFile(new File(saveFilePath), ThemeUtil.getThemePath(this, bean.getId() + ""));
            ThemeBean themeBean = ThemeUtil.getThemeBean(this, bean.getId() + "");
            if (bean.getVersion() != null) {
                int version = bean.getVersion();
                // Stored under id + "_version"; initThemeData reads it back as oldVersion to
                // detect a newer theme.
                ThemePreferences.getInstance(ThemeDetailActivity.this).storeData(bean.getId() + "_version", version);
            }
            if (themeBean != null) {
                // Stored under the plain id, the same key the update branch in initThemeData
                // clears.
                ThemePreferences.getInstance(this).storeData(bean.getId() + "", themeBean);
            }
            Log.d("", "run: ");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Removing the zip keeps initThemeData from offering to apply a package that was never
            // unpacked.
            new File(saveFilePath).delete();
            return false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the dots in step with swipes; taps on dots go through setCurView instead.
        setCurDot(position);
    }

    /**
     * 设置当前的小点的位置
     */
    private void setCurDot(int position) {
        // Indexes outside the pages, and the page already selected, are ignored.
        if (position < 0 || position > views.size() - 1 || currentIndex == position) {
            return;
        }

        // Disables the new dot and re-enables the old one, so exactly one dot is marked.
        dots.get(position).setEnabled(false);
        dots.get(currentIndex).setEnabled(true);

        currentIndex = position;
    }

    /**
     * 设置当前view
     */
    private void setCurView(int position) {
        // Runs for dot taps: it updates the dots the same way and also moves the pager to that
        // page.
        if (position < 0 || position > views.size() - 1 || currentIndex == position) {
            return;
        }

        dots.get(position).setEnabled(false);
        dots.get(currentIndex).setEnabled(true);

        vp.setCurrentItem(position);
        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
