/*
 * Keeps the title, preview image and "used" marker views of one theme row, looked up once by id
 * when the row is inflated.
 */
package com.android.launcher3.theme.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.R;

public class ThemeHolder extends RecyclerView.ViewHolder {
    public View fltUsed;
    public ImageView ivLogo;
    public TextView tvTitle;

    public ThemeHolder(View itemView) {
        super(itemView);
        ivLogo = itemView.findViewById(R.id.iv_logo);
        fltUsed =  itemView.findViewById(R.id.flt_used);
        tvTitle = itemView.findViewById(R.id.tv_title);
    }

}
