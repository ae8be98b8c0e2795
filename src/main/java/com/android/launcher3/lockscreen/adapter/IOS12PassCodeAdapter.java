/*
 * Supplies the twelve cells of a passcode keypad: digits 1 to 9, a blank cell, 0 and another blank
 * cell, each with its letter label. Calling show(), hide() or setSize() changes shared state and
 * then calls notifyDataSetChanged(), so every cell is bound again. getView() sets each cell's size
 * only when the cell is inflated, but sets visibility and the show animation on every bind. Taps
 * on cells numbered -1 are dropped, and other taps go to the OnClickListener if one is registered.
 */
package com.android.launcher3.lockscreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.launcher3.R;
import com.android.launcher3.lockscreen.entity.PassCode;
import com.android.launcher3.lockscreen.util.IOS12PanelAnimation;
import com.android.launcher3.lockscreen.widget.PassCodeView;

import java.util.ArrayList;
import java.util.List;

public class IOS12PassCodeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PassCode> passCodeList = new ArrayList<>();
    /**
     * Set only by show() and hide(); it decides whether the digit cells are visible on the next
     * bind.
     */
    private boolean viewsShowed = false;
    /**
     * Indexed in step with passCodeNumbers. Positions 9 and 11 pair an empty label with -1, which
     * marks a blank cell.
     */
    private static String[] passCodeTexts = new String[] {"", "A B C", "D E F", "G H I", "J K L",
            "M N O", "P Q R S", "T U V", "W X Y Z", "", "", ""};
    private static int[] passCodeNumbers = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, -1, 0, -1};

    /**
     * When false, cells change visibility without starting or clearing any animation.
     */
    private boolean animationAble = true;

    private int width;
    private int height;

    public boolean isAnimationAble() {
        return animationAble;
    }

    public void setAnimationAble(boolean animationAble) {
        this.animationAble = animationAble;
    }

    public IOS12PassCodeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // If the two tables ever differ in length, the list stays empty and getCount() returns 0.
        if (passCodeTexts.length == passCodeNumbers.length) {
            for (int i = 0; i < passCodeTexts.length; i++) {
                PassCode passCode = new PassCode(passCodeNumbers[i], passCodeTexts[i]);
                passCodeList.add(passCode);
            }
        }
    }

    public void show() {
        viewsShowed = true;
        notifyDataSetChanged();
    }

    public void hide() {
        viewsShowed = false;
        notifyDataSetChanged();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return passCodeList.size();
    }

    @Override
    public Object getItem(int position) {
        return passCodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.ios12_lock_pass_code_item, null);
            holder = new ViewHolder();
            holder.passCodeView = convertView
                    .findViewById(R.id.ios12_passCode_item_passCodeView);
            // The size is applied only here, so a recycled cell keeps the size it was inflated
            // with, even after a later setSize().
            holder.passCodeView.getLayoutParams().width = width;
            holder.passCodeView.getLayoutParams().height = height;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PassCode passCode = passCodeList.get(position);
        holder.passCodeView.setNumberValue(passCode.getNumber());
        holder.passCodeView.setLetterValue(passCode.getText());
        // The listener is set again on each bind so that a recycled view reports the PassCode at
        // its current position.
        holder.passCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null && passCode.getNumber() != -1) {
                    onClickListener.onClick(passCode);
                }
            }
        });
        // The blank-cell check comes first, so positions 9 and 11 stay invisible even after
        // show().
        if (passCode.getNumber() == -1) {
            holder.passCodeView.setVisibility(View.INVISIBLE);
        } else if (viewsShowed) {
            holder.passCodeView.setVisibility(View.VISIBLE);
            if (animationAble) {
                IOS12PanelAnimation.bindPassCodeShowAnimation(holder.passCodeView);
            }
        } else {
            // clearAnimation() stops any show animation still running before the cell is hidden.
            if (animationAble) {
                holder.passCodeView.clearAnimation();
            }
            holder.passCodeView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private static class ViewHolder {
        PassCodeView passCodeView;
    }

    private OnClickListener onClickListener = null;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(PassCode passCode);
    }
}
