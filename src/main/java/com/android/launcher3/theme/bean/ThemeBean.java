/*
 * Holds a theme's settings and its list of per-app icon entries, and can be serialized as a whole.
 * Two sizes are measured lazily by decoding image files from the directory that ThemeUtil gives
 * for the theme code currently saved in ThemePreferences. These are the border size from
 * app_border and the icon size from the first decodable app icon. Both take the smaller side of
 * the bitmap and are cached in fields where 0 means not yet measured. AppsBean holds one app's
 * icon, its screen placement and comma-separated package names and keywords, which it splits into
 * lists on first request.
 */
package com.android.launcher3.theme.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.android.launcher3.util.ThemePreferences;
import com.android.launcher3.util.ThemeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ThemeBean implements Serializable {
    /**
     * A positive value is returned by getIconOriginalSize as is, with no decoding; 0 or null means
     * the size is measured from the app icons.
     */
    private Integer icon_size = 0;
    private Integer id;
    private Boolean random;
    private String wallpaper;
    private String app_border;
    private String folder_border;
    private String expanded_folder_border;
    private Boolean app_border_inverted;
    private Boolean hotseat_back_showing;
    private String hotseat_back_image;
    private String hotseat_back_color;
    private String indicator_focused_color;
    private String indicator_normal_color;
    private String created_at;
    private String updated_at;
    private List<AppsBean> apps;
    /**
     * Both offsets start at 0 and are only stored and returned here.
     */
    private Integer offset_x = 0;
    private Integer offset_y = 0;

    public Integer getOffset_x() {
        return offset_x;
    }

    public void setOffset_x(Integer offset_x) {
        this.offset_x = offset_x;
    }

    public Integer getOffset_y() {
        return offset_y;
    }

    public void setOffset_y(Integer offset_y) {
        this.offset_y = offset_y;
    }

    /**
     * Caches for the two measured sizes; they are not transient, so a serialized copy carries
     * whatever has been measured so far.
     */
    private int iconOriginalSize = 0;// 主题图标初始大小，计算方法见getIconOriginalSize()
    private int themeBorderSize = 0;// icon border的尺寸

    /**
     * Decodes app_border from the current theme's directory and caches its smaller side, so a
     * 120x128 border gives 120; later calls return the cached value without decoding.
     */
    public int getThemeBorderSize(Context mContext) {
        if (themeBorderSize == 0) {

            // The directory comes from the theme code saved in preferences, not from this bean's
            // id.
            String savePath = ThemeUtil.getThemePath(mContext, "" + ThemePreferences.getInstance(mContext).getCurrentThemeCode());

            Bitmap iconBitmap = BitmapFactory.decodeFile(savePath + app_border);
            // If decoding fails or a side is 0, the cache stays 0, 0 is returned and the next call
            // decodes again.
            if (iconBitmap != null && iconBitmap.getWidth() > 0 && iconBitmap.getHeight() > 0) {
                if (iconBitmap.getWidth() < iconBitmap.getHeight()) {
                    this.themeBorderSize = iconBitmap.getWidth();
                } else {
                    this.themeBorderSize = iconBitmap.getHeight();
                }
            }
        }
        return themeBorderSize;
    }

    /**
     * Returns icon_size when it is positive; otherwise it measures the first app icon that decodes
     * and caches that value in iconOriginalSize.
     */
    public int getIconOriginalSize(Context mContext) {
        if (icon_size != null && icon_size > 0) {
            // This value is returned directly and never written to iconOriginalSize, so changing
            // icon_size later takes effect at once.
            return icon_size;
        }
        if (iconOriginalSize == 0) {
            String savePath = ThemeUtil.getThemePath(mContext, "" + ThemePreferences.getInstance(mContext).getCurrentThemeCode());

            // the first decodable app icon defines the size
            Iterator<AppsBean> iterator = getApps().iterator();
            while (iterator.hasNext()) {
                AppsBean appBean = iterator.next();
                Bitmap iconBitmap = BitmapFactory.decodeFile(savePath + appBean.getIcon());
                if (iconBitmap != null && iconBitmap.getWidth() > 0 && iconBitmap.getHeight() > 0) {
                    // A 96x100 icon gives 96; the break stops at this first usable icon. If none
                    // decode, 0 is returned and every icon is tried again on the next call.
                    if (iconBitmap.getWidth() < iconBitmap.getHeight()) {
                        this.iconOriginalSize = iconBitmap.getWidth();
                    } else {
                        this.iconOriginalSize = iconBitmap.getHeight();
                    }
                    break;
                }
            }
        }
        return iconOriginalSize;
    }

    public Integer getIcon_size() {
        return icon_size;
    }

    public void setIcon_size(Integer icon_size) {
        this.icon_size = icon_size;
    }

    public String getExpanded_folder_border() {
        return expanded_folder_border;
    }

    public void setExpanded_folder_border(String expanded_folder_border) {
        this.expanded_folder_border = expanded_folder_border;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getRandom() {
        return random;
    }

    public void setRandom(Boolean random) {
        this.random = random;
    }

    public String getWallpaper() {
        return wallpaper;
    }

    public void setWallpaper(String wallpaper) {
        this.wallpaper = wallpaper;
    }

    public String getApp_border() {
        return app_border;
    }

    public void setApp_border(String app_border) {
        this.app_border = app_border;
    }

    public Boolean getApp_border_inverted() {
        return app_border_inverted;
    }

    public void setApp_border_inverted(Boolean app_border_inverted) {
        this.app_border_inverted = app_border_inverted;
    }

    public String getFolder_border() {
        return folder_border;
    }

    public void setFolder_border(String folder_border) {
        this.folder_border = folder_border;
    }

    public Boolean getHotseat_back_showing() {
        return hotseat_back_showing;
    }

    public void setHotseat_back_showing(Boolean hotseat_back_showing) {
        this.hotseat_back_showing = hotseat_back_showing;
    }

    public String getHotseat_back_image() {
        return hotseat_back_image;
    }

    public void setHotseat_back_image(String hotseat_back_image) {
        this.hotseat_back_image = hotseat_back_image;
    }

    public String getHotseat_back_color() {
        return hotseat_back_color;
    }

    public void setHotseat_back_color(String hotseat_back_color) {
        this.hotseat_back_color = hotseat_back_color;
    }

    public String getIndicator_focused_color() {
        return indicator_focused_color;
    }

    public void setIndicator_focused_color(String indicator_focused_color) {
        this.indicator_focused_color = indicator_focused_color;
    }

    public String getIndicator_normal_color() {
        return indicator_normal_color;
    }

    public void setIndicator_normal_color(String indicator_normal_color) {
        this.indicator_normal_color = indicator_normal_color;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public List<AppsBean> getApps() {
        return apps;
    }

    public void setApps(List<AppsBean> apps) {
        this.apps = apps;
    }


    /**
     * One app's entry in a theme: its icon file name, an optional border, the packages and
     * keywords it applies to, and a screen position.
     */
    public static class AppsBean implements Serializable {

        private Integer id;
        private Integer pack_id;
        private String icon;



        /**
         * Filled from package_names on the first getPackageNamesList call and kept after that.
         */
        private List<String> packageNamesList;

        /**
         * Grid position and screen start at -1 until set.
         */
        private Long cellx=-1L;
        private Long celly=-1L;
        private Long sereenid=-1L;

        public Long getCellx() {
            return cellx;
        }

        public void setCellx(Long cellx) {
            this.cellx = cellx;
        }

        public Long getCelly() {
            return celly;
        }

        public void setCelly(Long celly) {
            this.celly = celly;
        }

        public Long getSereenid() {
            return sereenid;
        }

        public void setSereenid(Long sereenid) {
            this.sereenid = sereenid;
        }

        private List<String> keywordsList;
        private String keywords;
        private String package_names;
        private String border;
        private Boolean border_inverted;
        private String updated_at;
        private String created_at;

        /**
         * Splits keywords on commas the first time and caches the list; null or empty keywords
         * give an empty list.
         */
        public List<String> getKeywordsList() {
            if (keywordsList == null) {
                keywordsList = new ArrayList<>();
                if (!TextUtils.isEmpty(keywords)) {
                    if (keywords.contains(",")) {
                        // String.split keeps spaces and drops trailing empty parts, so "a, b,"
                        // gives ["a", " b"].
                        keywordsList.addAll(Arrays.asList(keywords.split(",")));
                    } else {
                        keywordsList.add(keywords);
                    }
                }
            }
            return keywordsList;
        }

        /**
         * Works like getKeywordsList but on package_names: "p1,p2" gives ["p1", "p2"] and a value
         * without commas gives one entry.
         */
        public List<String> getPackageNamesList() {
            if (packageNamesList == null) {
                packageNamesList = new ArrayList<>();
                if (!TextUtils.isEmpty(package_names)) {
                    if (package_names.contains(",")) {
                        packageNamesList.addAll(Arrays.asList(package_names.split(",")));
                    } else {
                        packageNamesList.add(package_names);
                    }
                }
            }
            return packageNamesList;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getPack_id() {
            return pack_id;
        }

        public void setPack_id(Integer pack_id) {
            this.pack_id = pack_id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getKeywords() {
            return keywords;
        }

        /**
         * Does not reset keywordsList, so once getKeywordsList has run, the new value is ignored
         * until setKeywordsList(null) is called.
         */
        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }

        public String getPackage_names() {
            return package_names;
        }

        /**
         * Does not reset packageNamesList, so a list already built keeps the old names until
         * setPackageNamesList(null) is called.
         */
        public void setPackage_names(String package_names) {
            this.package_names = package_names;
        }

        public String getBorder() {
            return border;
        }

        public void setBorder(String border) {
            this.border = border;
        }

        public Boolean getBorder_inverted() {
            return border_inverted;
        }

        public void setBorder_inverted(Boolean border_inverted) {
            this.border_inverted = border_inverted;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        /**
         * Replaces the cached list; passing null makes the next getKeywordsList split keywords
         * again.
         */
        public void setKeywordsList(List<String> keywordsList) {
            this.keywordsList = keywordsList;
        }

        /**
         * Replaces the cached list; passing null makes the next getPackageNamesList split
         * package_names again.
         */
        public void setPackageNamesList(List<String> packageNamesList) {
            this.packageNamesList = packageNamesList;
        }
    }
}
