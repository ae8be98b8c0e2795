/*
 * Gson fills these nested classes from the theme list reply by matching field names, so the fields
 * must keep the server's JSON keys, total_downloads included. The classes expose getters only.
 */
package com.android.launcher3.theme.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the theme list endpoints: {"data": {"themes": [...]}}. A ThemesBean travels to the
 * detail screen as the "bean" extra, hence Serializable.
 */
public class ThemePreviewBean implements Serializable {

    /**
     * Null when the reply has no data object; ThemeListFragment then marks the list as finished.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Can be null as well. A list shorter than the page size marks the last page in
         * ThemeListFragment.
         */
        private List<ThemesBean> themes;

        public List<ThemesBean> getThemes() {
            return themes;
        }

        /**
         * One theme. previews are image URLs, absolute or relative to IThemeService.COMMON_API.
         * version stays null when the server sends none.
         */
        public static class ThemesBean implements Serializable {
            /**
             * When a key is missing, the primitive fields default to 0, while the boxed version
             * stays null, which keeps an absent version apart from 0.
             */
            private int id;
            private String title;
            private String description;
            private List<String> previews;
            private int total_downloads;
            private Integer version;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public List<String> getPreviews() {
                return previews;
            }

            public int getTotal_downloads() {
                return total_downloads;
            }

            public Integer getVersion() {
                return version;
            }
        }
    }
}
