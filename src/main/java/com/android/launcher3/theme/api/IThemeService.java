/*
 * Retrofit endpoints that page through themes sorted by update time or popularity, each returning
 * an Observable of ThemePreviewBean.
 */
package com.android.launcher3.theme.api;

import com.android.launcher3.theme.bean.ThemePreviewBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IThemeService {
    /**
     * Base URL read from the launcher.theme_api system property, with a fallback default;
     * ThemeAdapter also puts it in front of relative preview paths.
     */
    String COMMON_API = System.getProperty("launcher.theme_api", "http://203.0.113.10/");

    @GET("api/themes/sort-by-update")
    Observable<ThemePreviewBean> getUpdateList(@Query("limit") Integer limit, @Query("start") Integer start);

    @GET("api/themes/sort-by-hot")
    Observable<ThemePreviewBean> getHotList(@Query("limit") Integer limit, @Query("start") Integer start);
}
