package com.android.launcher3.aboutcustom.network;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RetrofitApi {

    String AD_URL = "https://raw.githubusercontent.com/";

    String AD_PATH = "example-user/inad/master/ads.cc";

    /**
     * The system property launcher.weather_base points the weather server elsewhere.
     */
    String WEATHER_BASE = System.getProperty("launcher.weather_base", "http://203.0.113.1:6868");

    @GET("api/air")
    Flowable<ResponseBody> getCityAirQuality(@Query("city_id") String cityId);

    @GET("api/weather")
    Flowable<ResponseBody> getCityWeather(@Query("city_id") String cityId);


    /**
     * The path is resolved against the base URL of the Retrofit instance that creates this API.
     * It is passed encoded, so the slashes of a path such as AD_PATH stay separators.
     */
    @GET("{path}")
    Observable<ResponseBody> getAds(@Path(value = "path", encoded = true) String path) ;
}
