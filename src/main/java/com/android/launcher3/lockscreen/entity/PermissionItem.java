/*
 * Created with only its id. title and content stay null until their setters are called, so readers
 * of an unfilled item get null.
 */
package com.android.launcher3.lockscreen.entity;

/**
 * A missing permission shown in the lock settings panel. The id is the request code used to ask
 * for it.
 */
public class PermissionItem {
    private int id;
    private String title;
    private String content;

    public PermissionItem(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
