/*
 * A RecyclerView adapter in which positions 0 to apps-1 are app rows and the last position is the
 * footer, once one is set. getItemViewType and getItemCount both go through getAppSize, so a null
 * list counts as empty. A click on a row records the package in the CURRENT_APP_PKGS preference,
 * starts the app and closes the hosting activity.
 */
package com.android.launcher3.aboutcustom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.R;
import com.android.launcher3.aboutcustom.SharePreferenceUtils;
import com.android.launcher3.aboutcustom.activity.CustomSearchActivity;
import com.android.launcher3.aboutcustom.entity.CustomAppInfo;

import java.util.List;

/**
 * Search results, one row per app, followed by the footer view once one is added. Tapping a row
 * puts the package first in the recent list and launches it.
 */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_APP = 0;
    private static final int TYPE_FOOTER = 1;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<CustomAppInfo> mApps;
    private View mFooter;

    public SearchAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * The footer is set before notifying, so getItemCount already counts it and count - 1 is the
     * footer's position; with 3 apps that is position 3. Calling this again swaps the view but
     * still reports an insertion.
     */
    public void addFooter(View footer) {
        this.mFooter = footer;
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Replaces the results. Null clears them; the footer stays.
     */
    public void updateApps(List<CustomAppInfo> apps) {
        this.mApps = apps;
        notifyDataSetChanged();
    }

    private int getAppSize() {
        return mApps == null ? 0 : mApps.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 apps, positions 0 to 2 are app rows and position 3 is the footer.
        return position < getAppSize() ? TYPE_APP : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // ViewHolder is abstract, so the single footer view is wrapped in an empty anonymous
            // subclass.
            return new RecyclerView.ViewHolder(mFooter) {
            };
        }
        return new SearchHolder(mInflater.inflate(R.layout.recycler_search_app, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder needs no binding.
        if (!(holder instanceof SearchHolder)) {
            return;
        }
        // position is within mApps here, because only app positions are given a SearchHolder.
        final CustomAppInfo info = mApps.get(position);
        SearchHolder searchHolder = (SearchHolder) holder;
        searchHolder.appIcon.setImageDrawable(info.getAppIcon());
        searchHolder.appName.setText(info.getAppName());
        searchHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pkg = info.getPkgName();
                // Same comma-terminated, most-recent-first list as RecentAppAdapter keeps.
                String got = SharePreferenceUtils.getString(mContext, CustomSearchActivity.CURRENT_APP_PKGS);
                if (got.contains(pkg)) {
                    got = got.replace(pkg + ",", "");
                }
                SharePreferenceUtils.saveString(mContext, CustomSearchActivity.CURRENT_APP_PKGS, pkg + "," + got);
                // getLaunchIntentForPackage returns null when the package has no launcher activity
                // or is no longer installed. In that case nothing starts, though the recent list
                // has already been updated.
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(pkg);
                if (intent != null) {
                    // NEW_TASK is required when mContext is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return getAppSize() + (mFooter == null ? 0 : 1);
    }

    class SearchHolder extends RecyclerView.ViewHolder {

        ImageView appIcon;
        TextView appName;

        SearchHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.search_app_icon);
            appName = itemView.findViewById(R.id.search_app_name);
        }
    }
}
