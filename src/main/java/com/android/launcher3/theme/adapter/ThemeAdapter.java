/*
 * Shows a grid or list of theme previews and opens a detail screen for the tapped theme. Rows come
 * in through setList, which adds to the existing rows and redraws all of them. Each bind sets the
 * title and sizes the preview image. It loads the first preview URL with Glide and marks the row
 * whose id matches the theme code saved in ThemePreferences. A tap on the image starts
 * ThemeDetailActivity for a result, so the adapter needs an Activity rather than a plain Context.
 */
package com.android.launcher3.theme.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.R;
import com.android.launcher3.theme.ThemeActivity;
import com.android.launcher3.theme.ThemeDetailActivity;
import com.android.launcher3.theme.adapter.holder.ThemeHolder;
import com.android.launcher3.theme.api.IThemeService;
import com.android.launcher3.theme.bean.ThemePreviewBean;
import com.android.launcher3.util.DisplayUtil;
import com.android.launcher3.util.ThemePreferences;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeHolder> {

    private Activity context;
    private List<ThemePreviewBean.DataBean.ThemesBean> list;

    /**
     * Appends to the current rows instead of replacing them, so passing the same page twice shows
     * its rows twice; each call redraws every row.
     */
    public void setList(List<ThemePreviewBean.DataBean.ThemesBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so edits made through it appear only when the rows are next
     * bound or notified.
     */
    public List<ThemePreviewBean.DataBean.ThemesBean> getList() {
        return list;
    }

    public ThemeAdapter(Activity context) {
        this.context = context;
        this.list = new ArrayList<>();
    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.theme_item_list, parent, false);
        return new ThemeHolder(item);
    }

    @Override
    public void onBindViewHolder(ThemeHolder themeHolder, int position) {
        final ThemePreviewBean.DataBean.ThemesBean themeBean = list.get(position);
        themeHolder.tvTitle.setText(themeBean.getTitle());
        // preview height is three quarters of the screen width
        themeHolder.ivLogo.getLayoutParams().height = DisplayUtil.SCREEN_WIDTH_PIXELS / 4 * 3;
        // With no preview or an empty first URL, nothing is loaded into the image.
        if (null != themeBean.getPreviews() && !themeBean.getPreviews().isEmpty()) {
            String url = themeBean.getPreviews().get(0);
            if (!TextUtils.isEmpty(url)) {
                // Matches both http and https; any other value counts as a path relative to
                // COMMON_API, so "img/a.png" loads COMMON_API + "img/a.png".
                if (url.startsWith("http")) {
                    Glide.with(context).load(url).dontAnimate().into(themeHolder.ivLogo);
                } else {
                    Glide.with(context).load(IThemeService.COMMON_API + url).dontAnimate().into(themeHolder.ivLogo);
                }
            }
        }
        // Runs on every bind, so the marker follows the saved theme code whenever rows are redrawn
        // after it changes.
        if (ThemePreferences.getInstance(context).getCurrentThemeCode() == themeBean.getId()) {
            themeHolder.fltUsed.setVisibility(View.VISIBLE);
        } else {
            themeHolder.fltUsed.setVisibility(View.GONE);
        }
        // The listener captures this row's bean, and the result arrives in the activity under
        // ThemeActivity.REQUEST_CODE_THEME.
        themeHolder.ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ThemeDetailActivity.class);
                intent.putExtra("bean", themeBean);
                context.startActivityForResult(intent, ThemeActivity.REQUEST_CODE_THEME);
            }
        });
    }


    /**
     * Ids equal positions, so a row's id changes when rows before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
