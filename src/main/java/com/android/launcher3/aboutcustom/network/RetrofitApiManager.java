/*
 * Builds and caches one Retrofit instance for ads and one for weather, both set to return RxJava 2
 * types and to convert bodies with Gson. Each is created on its first request from the base URL
 * given then, with its own OkHttpClient from genericOkClient. Later calls return the cached
 * instance whatever URL they pass.
 */
package com.android.launcher3.aboutcustom.network;

import android.support.annotation.NonNull;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitApiManager {

    private static final String TAG = "RetrofitApiManager";

    private static final int CONN_TIME = 10;
    private static final int READ_TIME = 10;
    private static final int WRITE_TIME = 30;

    /**
     * Each cache is filled once and is never reset for the life of the process.
     */
    private static Retrofit mAdRetrofit = null;
    private static Retrofit mWeatherRetrofit = null;

    private RetrofitApiManager() {
    }

    public static Retrofit provideAdClient(String adUrl) {
        if (mAdRetrofit == null) {
            mAdRetrofit = new Retrofit.Builder()
                    .baseUrl(adUrl)
                    .client(genericOkClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return mAdRetrofit;
    }

    public static Retrofit provideWeatherClient(String cityUrl) {
        if (mWeatherRetrofit == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building an instance.
            synchronized (RetrofitApiManager.class) {
                if (mWeatherRetrofit == null) {
                    mWeatherRetrofit = new Retrofit.Builder()
                            .baseUrl(cityUrl)
                            .client(genericOkClient())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                }
            }
        }
        return mWeatherRetrofit;
    }

    private static OkHttpClient genericOkClient() {
        //构建OkhttbClient ，并且设置请求的拦截器，当发送请求或者收到相应的时候，可以把数据记录到log日志中去
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(@NonNull String message) {
                Log.i("Interceptor message =>", message);
            }
        });

        // BODY level logs request and response lines, headers and full bodies. As a network
        // interceptor it sees each request as actually sent on the network, after redirects and
        // the headers OkHttp adds.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Timeouts are 10 s to connect, 10 s between reads and 30 s between writes.
        return new OkHttpClient.Builder()
                .connectTimeout(CONN_TIME, TimeUnit.SECONDS)
                .readTimeout(READ_TIME, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIME, TimeUnit.SECONDS)
                .addNetworkInterceptor(loggingInterceptor)
                .build();

    }
}
