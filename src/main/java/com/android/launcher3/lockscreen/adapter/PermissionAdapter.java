/*
 * Binds PermissionItem entries to permission_item rows through BaseQuickAdapter, setting the title
 * and hint text and playing a scale animation. On each bind a new PanelTouchEvent takes over the
 * row's touch listener. Its click callback goes to the permission listener, and its touch callback
 * dims the row while it is pressed.
 */
package com.android.launcher3.lockscreen.adapter;

import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import com.android.launcher3.R;
import com.android.launcher3.lockscreen.animation.PanelTouchEvent;
import com.android.launcher3.lockscreen.entity.PermissionItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PermissionAdapter extends BaseQuickAdapter<PermissionItem, BaseViewHolder> {
    public PermissionAdapter(@Nullable List<PermissionItem> data) {
        super(R.layout.permission_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PermissionItem item) {
        helper.setText(R.id.permission_item_title_textView, item.getTitle());
        helper.setText(R.id.permission_item_hint_textView, item.getContent());
        // A new PanelTouchEvent is made on each bind, so its callbacks capture the item now shown
        // and replace the handler left by an earlier bind.
        PanelTouchEvent panelTouchEvent = new PanelTouchEvent();
        helper.itemView.setOnTouchListener(panelTouchEvent.getOnTouchListener());
        panelTouchEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set are dropped.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, item);
                }
            }
        });
        panelTouchEvent.setCallback(new PanelTouchEvent.Callback() {
            @Override
            public void onTouch(View v, MotionEvent event) {
                // The row is at half opacity from down to up or cancel. Other actions, such as
                // move, leave the alpha unchanged.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        helper.itemView.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        helper.itemView.setAlpha(1f);
                        break;
                }
            }
        });
        // This runs on every bind, including rebinds of a row that is already visible. The cast
        // needs the permission_up_down resource to define a scale animation.
        ScaleAnimation scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(helper.itemView.getContext(), R.anim.permission_up_down);
        helper.itemView.startAnimation(scaleAnimation);
    }

    public void setOnPermissionItemClickListener(OnPermissionItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnPermissionItemClickListener {
        void onItemClick(View view, PermissionItem item);
    }

    private OnPermissionItemClickListener onItemClickListener;
}
