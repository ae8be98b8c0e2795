/*
 * Immutable pair of a wallpaper url and a timestamp, both set once in the constructor.
 */
package com.android.launcher3.lockscreen.entity;

/**
 * The chosen lock wallpaper: its url (an asset path, or "wallpaper" for the saved file) and when
 * it was chosen.
 */
public class WallpaperItem {
    private String url;
    private long timestamp;

    public WallpaperItem(String url, long timestamp) {
        this.url = url;
        this.timestamp = timestamp;
    }

    public String getUrl() {
        return url;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
