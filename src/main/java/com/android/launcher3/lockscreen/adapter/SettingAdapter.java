/*
 * Drives a settings list with three row types: section headers, setting rows with an optional
 * switch, and theme rows with a checked marker. Each row's title comes from its item; when that is
 * null, the item id is used as a string resource id. Switch taps, row taps and theme taps go to
 * three separate optional listeners. updateItem() swaps in a new SettingItem for the entry with
 * the same id.
 */
package com.android.launcher3.lockscreen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.android.launcher3.R;
import com.android.launcher3.lockscreen.entity.SettingExpandableItem;
import com.android.launcher3.lockscreen.entity.SettingItem;
import com.android.launcher3.lockscreen.entity.SettingItemType;
import com.android.launcher3.lockscreen.entity.SettingThemeItem;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

public class SettingAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private Context context;
    public SettingAdapter(Context context, List<MultiItemEntity> data) {
        super(data);
        // Each entity's item type must be one of these three constants, or convert() matches no
        // case and leaves the row unbound.
        addItemType(SettingItemType.TYPE_EXPANDABLE, R.layout.settings_expandable_item);
        addItemType(SettingItemType.TYPE_SETTING, R.layout.settings_item);
        addItemType(SettingItemType.TYPE_THEME, R.layout.settings_theme_item);
        this.context = context;
    }

    /**
     * Scans the list in order and replaces only the first SettingItem whose id matches. With no
     * match, nothing changes.
     */
    public void updateItem(SettingItem settingItem) {
        for (MultiItemEntity multiItemEntity : getData()) {
            // Theme items also pass this check, since convert() hands them to a listener that
            // takes SettingItem, so SettingThemeItem is a SettingItem subtype.
            if (multiItemEntity instanceof SettingItem) {
                if (((SettingItem)multiItemEntity).getId() == settingItem.getId()) {
                    int itemIndex = getData().indexOf(multiItemEntity);
                    setData(itemIndex, settingItem);
                    break;
                }
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case SettingItemType.TYPE_EXPANDABLE:
                SettingExpandableItem settingExpandableItem = (SettingExpandableItem) item;
                TextView textView = helper.getView(R.id.settings_expandable_item_textView);
                // With a null title, the id must be a valid string resource, or getString throws
                // Resources.NotFoundException.
                if (settingExpandableItem.getTitle() == null) {
                    textView.setText(helper.itemView.getContext().getResources().getString(settingExpandableItem.getId()));
                } else {
                    textView.setText(settingExpandableItem.getTitle());
                }
                break;
            case SettingItemType.TYPE_SETTING:
                final SettingItem settingItem = (SettingItem) item;
                TextView textViewItem = helper.getView(R.id.settings_item_textView);
                // A switchable row gets white text and a visible switch that shows the item's
                // checked and enabled state. Otherwise the text is blue and the switch is
                // INVISIBLE, so it still takes up its space.
                if (settingItem.isSwitchAble()) {
                    textViewItem.setTextColor(Color.parseColor("#ffffff"));
                    final SwitchButton switchButton = helper.getView(R.id.settings_item_switchButton);
                    switchButton.setVisibility(View.VISIBLE);
                    switchButton.setChecked(settingItem.isChecked());
                    switchButton.setEnabled(settingItem.isEnabled());
                    // A click listener is used rather than a checked-change listener, so the
                    // setChecked() call during binding does not report a change. The state passed
                    // on is whatever isChecked() returns when the click is handled.
                    switchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkedChangeListener != null) {
                                checkedChangeListener.onCheckedChanged(settingItem, switchButton.isChecked());
                            }
                        }
                    });
                } else {
                    textViewItem.setTextColor(Color.parseColor("#89c1fd"));
                    helper.getView(R.id.settings_item_switchButton).setVisibility(View.INVISIBLE);
                }
                if (settingItem.getTitle() == null) {
                    textViewItem.setText(textViewItem.getContext().getResources().getString(settingItem.getId()));
                } else {
                    textViewItem.setText(settingItem.getTitle());
                }

                // Row taps go to clickListener apart from switch taps, so tapping the switch and
                // tapping the text can lead to different actions.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onClick(settingItem);
                        }
                    }
                });
                break;
            case SettingItemType.TYPE_THEME:
                final SettingThemeItem themeItem = (SettingThemeItem) item;
                TextView themeTextViewItem = helper.getView(R.id.settings_theme_item_textView);
                // On theme rows, switchability changes only the text color and whether the
                // settings_item_switchButton view is hidden.
                if (themeItem.isSwitchAble()) {
                    themeTextViewItem.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    themeTextViewItem.setTextColor(Color.parseColor("#89c1fd"));
                    helper.getView(R.id.settings_item_switchButton).setVisibility(View.INVISIBLE);
                }
                View themeChecked = helper.getView(R.id.settings_theme_item_checkView);
                // The checked flag picks between the on and off backgrounds of the marker view.
                if (themeItem.isChecked()) {
                    themeChecked.setBackgroundResource(R.drawable.setting_theme_on);
                } else {
                    themeChecked.setBackgroundResource(R.drawable.setting_theme_off);
                }

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (themeItemClickListener != null) {
                            themeItemClickListener.onClick(themeItem);
                        }
                    }
                });
                if (themeItem.getTitle() == null) {
                    themeTextViewItem.setText(themeTextViewItem.getContext().getResources().getString(themeItem.getId()));
                } else {
                    themeTextViewItem.setText(themeItem.getTitle());
                }
                break;
        }
    }

    /**
     * All three listeners are optional; while one is null, its taps are dropped. Theme rows share
     * the OnSettingItemClickListener type but report through themeItemClickListener.
     */
    private OnSettingItemClickListener clickListener;
    private OnCheckedChangeListener checkedChangeListener;
    private OnSettingItemClickListener themeItemClickListener;

    public void setClickListener(OnSettingItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setThemeClickListener(OnSettingItemClickListener themeItemClickListener) {
        this.themeItemClickListener = themeItemClickListener;
    }

    public interface OnSettingItemClickListener {
        void onClick(SettingItem item);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SettingItem item, boolean checked);
    }
}
