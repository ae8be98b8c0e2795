/*
 * A settings-list row model for the multi-item adapter library. It carries an id, an optional
 * title, a switch capability, a checked state and an enabled flag. Its constructors differ only in
 * which of these they fill. Subclasses override getItemType so the adapter can choose a different
 * layout for them.
 */
package com.android.launcher3.lockscreen.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SettingItem implements MultiItemEntity {
    protected boolean switchAble = false;
    protected boolean checked = false;
    protected int id;
    protected String title = null;
    /**
     * Every constructor leaves this true; only setEnabled turns it off.
     */
    protected boolean enabled = true;

    /**
     * Leaves switchAble false and title null, so the row carries only its id.
     */
    public SettingItem(int id) {
        this.id = id;
    }

    /**
     * Always marks the row switchable, whatever the checked value passed.
     */
    public SettingItem(int id, String title, boolean checked) {
        this.title = title;
        switchAble = true;
        this.checked = checked;
        this.id = id;
    }

    /**
     * Like the titled constructor but leaves title null.
     */
    public SettingItem(int id, boolean checked) {
        this.switchAble = true;
        this.checked = checked;
        this.id = id;
    }

    /**
     * switchAble ends as the argument passed, because the later assignment replaces the earlier
     * true.
     */
    public SettingItem(int id, boolean switchAble, boolean checked) {
        this.switchAble = true;
        this.checked = checked;
        this.switchAble = switchAble;
        this.id = id;
    }

    @Override
    public int getItemType() {
        return SettingItemType.TYPE_SETTING;
    }

    public int getId() {
        return id;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSwitchAble() {
        return switchAble;
    }

    public void setSwitchAble(boolean switchAble) {
        this.switchAble = switchAble;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
