/*
 * Header entry for an expandable list built on AbstractExpandableItem, whose children are
 * SettingItem rows.
 */
package com.android.launcher3.lockscreen.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A group header in the settings list. The id is the string resource of its label, and the title
 * stays null so the adapter shows that string.
 */
public class SettingExpandableItem extends AbstractExpandableItem<SettingItem> implements MultiItemEntity {
    private int id;
    private String title = null;

    public SettingExpandableItem(int stringResId) {
        this.id = stringResId;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getLevel() {
        // Level 0 marks a top-level item, which the expandable adapter can expand or collapse.
        return 0;
    }

    @Override
    public int getItemType() {
        // TYPE_EXPANDABLE lets a multi-type adapter pick the header layout for this item.
        return SettingItemType.TYPE_EXPANDABLE;
    }
}
