/*
 * Shows the bundled lock-screen wallpapers as a three-column grid of thumbnails and opens a
 * preview of the one tapped. WallpaperLoader builds one WallpaperItem for each file in the asset
 * folder "wps". The Adapter works out each cell's size from the screen width and loads its image
 * through Glide. An item click sends that item's path to PreviewActivity as the "image_url" extra.
 * The status bar helper is created in onCreate, and onResume and onDestroy then forward to it.
 */
package com.android.launcher3.lockscreen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.R;
import com.android.launcher3.lockscreen.fragment.StatusBarFragment;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LockWallpaperActivity extends BaseActivity {
    private StatusBarFragment statusBarFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_lock_wallpaper);
        // Created before the first resume, because onResume calls into it without a null check.
        statusBarFragment = new StatusBarFragment(findViewById(R.id.status_bar));
        statusBarFragment.onCreate();
        View cancelView = findViewById(R.id.wallpaper_cancel_textView);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.wallpaper_recyclerView);
        GridLayoutManager recyclerLayoutManager = new GridLayoutManager(this, 3);
        recyclerLayoutManager.setOrientation(OrientationHelper.VERTICAL);

        recyclerView.setLayoutManager(recyclerLayoutManager);
        // The loader runs on the main thread while the activity is being created. An empty asset
        // folder or a failed listing gives an empty grid, not an error.
        final Adapter wallpaperAdapter = new Adapter(this, WallpaperLoader.load(this));
        recyclerView.setAdapter(wallpaperAdapter);

        wallpaperAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String imageUrl = wallpaperAdapter.getData().get(position).path;
                Intent intent = new Intent();
                intent.setClass(LockWallpaperActivity.this, PreviewActivity.class);
                intent.putExtra("image_url", imageUrl);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (statusBarFragment != null) statusBarFragment.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusBarFragment.onResume();
    }


    /**
     * A grid adapter whose cell size and margins are computed once, in the constructor, and
     * applied to every view it binds.
     */
    private static class Adapter extends BaseQuickAdapter<WallpaperItem, BaseViewHolder> {

        private Context context;
        private int cellHorizontalMargin;
        private int cellVerticalMargin;
        private int cellWidth;
        private int cellHeight;

        /**
         * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating.
         * For example, 6 dp at density 2.0 gives 12, and at density 2.625 gives (int) 16.25 = 16.
         */
        private int dp2Px(float value) {
            float density = context.getResources().getDisplayMetrics().density;
            return (int) (value * density + 0.5f);
        }

        Adapter(Context context, @Nullable List<WallpaperItem> data) {
            super(R.layout.wallpaper_item, data);

            this.context = context;

            this.cellHorizontalMargin = this.dp2Px(6);
            this.cellVerticalMargin = this.cellHorizontalMargin;

            DisplayMetrics dm = new DisplayMetrics();
            // Precondition: the context must be an Activity, since the window manager is read from
            // it. The activity passes itself.
            Activity a = (Activity) context;
            a.getWindowManager().getDefaultDisplay().getMetrics(dm);


            // Subtracts four margins from the screen width and splits the rest into three columns.
            // Example: a screen 1080 px wide at density 3.0 has a margin of 18, so each cell is
            // (1080 - 72) / 3 = 336 px wide. The height line below then gives (int) (336 * 1.78) =
            // 598 px.
            this.cellWidth = (dm.widthPixels - cellHorizontalMargin * 2 - cellHorizontalMargin * 2) / 3;
            this.cellHeight = (int) (this.cellWidth * 1.78F);
        }

        @Override
        protected void convert(BaseViewHolder helper, WallpaperItem item) {
            ImageView imageView = helper.getView(R.id.wallpaper_item_imageView);
            // This cast needs the item layout to give the image view margin-capable layout params.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            params.width = this.cellWidth;
            params.height = this.cellHeight;
            // All four margins are equal, because the vertical margin is copied from the
            // horizontal one.
            params.setMargins(this.cellHorizontalMargin, this.cellVerticalMargin, this.cellHorizontalMargin, this.cellVerticalMargin);
            imageView.setLayoutParams(params);

            Glide.with(context).load(item.path).into(imageView);
        }
    }

    private static class WallpaperItem {
        String path;
        WallpaperItem(String path) {
            this.path = path;

        }
    }

    private static class WallpaperLoader {
        static List<WallpaperItem> load(Context context) {
            List<WallpaperItem> wallpaperItems = new ArrayList<>();

            AssetManager assetManager = context.getAssets();
            try {
                // The listing returns bare file names, so each one is prefixed to form a full
                // asset URL. Items keep the order AssetManager returns.
                String[] images = assetManager.list("wps");
                for (int i = 0; i < images.length; i++) {
                    wallpaperItems.add(new WallpaperItem("file:///android_asset/wps/" + images[i]));
                }
            } catch (IOException e) {
                // The failure is only logged, and the list built so far is returned.
                e.printStackTrace();
            }
            return wallpaperItems;
        }
    }
}
