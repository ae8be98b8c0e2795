/*
 * Launcher calls update on every resume. It shows the stored replies at once and fetches only when
 * a city id is saved and has gone stale. While the card is attached, it also listens on RxBus for
 * CityEvent and fetches the picked city straight away. fetch sends two independent requests off
 * the main thread, stores each raw JSON reply in WeatherPreferences and then redraws. showWeather
 * always rebuilds the views from those stored strings. Every subscription goes into mDisposables
 * and is dropped when the card leaves the window.
 */
package com.android.launcher3.aboutcustom.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.R;
import com.android.launcher3.aboutcustom.CustomFormatUtils;
import com.android.launcher3.aboutcustom.RxBus;
import com.android.launcher3.aboutcustom.SharePreferenceUtils;
import com.android.launcher3.aboutcustom.WeatherPreferences;
import com.android.launcher3.aboutcustom.activity.WeatherCitiesActivity;
import com.android.launcher3.aboutcustom.adapter.ForecastColumnAdapter;
import com.android.launcher3.aboutcustom.adapter.ForecastRowAdapter;
import com.android.launcher3.aboutcustom.entity.HeWeatherEntity;
import com.android.launcher3.aboutcustom.network.RetrofitApi;
import com.android.launcher3.aboutcustom.network.RetrofitApiManager;
import com.google.gson.Gson;

import java.util.Calendar;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * The Launcher's weather card: the saved city's weather and air quality from the weather server,
 * kept in WeatherPreferences and fetched again once older than WEATHER_UPDATE_GAP, or at once when
 * another city is picked. Tapping it opens the city picker.
 */
public class WeatherCard extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "WeatherCard";
    private TextView city;
    private TextView air;
    private ImageView nowIcon;
    private TextView nowTemperature;
    private ForecastColumnAdapter mColumnAdapter;
    private ForecastRowAdapter mRowAdapter;
    /**
     * The condition code of the weather currently shown, passed to the city picker as "code". It
     * stays "" until a stored reply has been shown.
     */
    private String mCode = "";
    /**
     * clear disposes what the container holds but leaves the container usable, so a card that is
     * attached again can subscribe again.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    public WeatherCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.weather_card, this);
        city = findViewById(R.id.weather_city);
        air = findViewById(R.id.weather_air);
        nowIcon = findViewById(R.id.weather_now_icon);
        nowTemperature = findViewById(R.id.weather_now_temperature);
        mColumnAdapter = new ForecastColumnAdapter(context);
        RecyclerView columns = findViewById(R.id.weather_columns);
        // The same forecast list feeds a horizontal list and a vertical list, and showWeather
        // updates both adapters together.
        columns.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        columns.setAdapter(mColumnAdapter);
        mRowAdapter = new ForecastRowAdapter(context);
        RecyclerView rows = findViewById(R.id.weather_rows);
        rows.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rows.setAdapter(mRowAdapter);
        setOnClickListener(this);
    }

    /**
     * Shows the card only while the custom-functions switch "show_weather" is on (its default).
     */
    public void update() {
        // A hidden card returns before showing or fetching anything, so no requests go out while
        // the switch is off.
        boolean show = SharePreferenceUtils.getBoolean(getContext(), "show_weather", true);
        setVisibility(show ? VISIBLE : GONE);
        if (!show) {
            return;
        }
        showWeather();
        String cityId = WeatherPreferences.restoreCityId(getContext());
        // The update time is saved only with the weather reply, so the air-quality data follows
        // the weather's schedule. A save at time T is fetched again only by an update that runs
        // after T + WEATHER_UPDATE_GAP.
        if (!TextUtils.isEmpty(cityId) && System.currentTimeMillis()
                - WeatherPreferences.restoreUpdateTime(getContext()) > WeatherPreferences.WEATHER_UPDATE_GAP) {
            fetch(cityId);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribing on attach and clearing on detach means a card that is off screen ignores
        // city picks; events posted in that window are lost, because the bus keeps none.
        mDisposables.add(RxBus.getDefault().toObservable(WeatherCitiesActivity.CityEvent.class)
                .subscribe(new Consumer<WeatherCitiesActivity.CityEvent>() {
                    @Override
                    public void accept(WeatherCitiesActivity.CityEvent event) {
                        // Runs on the thread that posted the event. fetch only sets up the
                        // requests, which run on io and deliver their results on the main thread.
                        fetch(event.cityId);
                    }
                }));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDisposables.clear();
    }

    @Override
    public void onClick(View v) {
        // Passes mCode so the picker can show the current condition; it is "" when no weather has
        // been shown yet.
        getContext().startActivity(new Intent(getContext(), WeatherCitiesActivity.class).putExtra("code", mCode));
    }

    /**
     * The weather and the air quality are kept each as it arrives; a failed fetch, or a reply
     * without the city's data, keeps what was there and leaves the update time, so the next update
     * tries again.
     */
    private void fetch(String cityId) {
        // A new client and API object for every fetch, shared by its two requests.
        RetrofitApi api = RetrofitApiManager.provideWeatherClient(RetrofitApi.WEATHER_BASE).create(RetrofitApi.class);
        mDisposables.add(text(api.getCityWeather(cityId)).subscribe(new Consumer<String>() {
            @Override
            public void accept(String weather) {
                // parse rejects malformed text and any status other than "ok", so only a valid
                // reply replaces the stored one.
                if (parse(weather) != null) {
                    WeatherPreferences.saveWeatherInfo(getContext(), weather);
                    WeatherPreferences.saveUpdateTime(getContext(), System.currentTimeMillis());
                    showWeather();
                }
            }
        }, mOnError));
        mDisposables.add(text(api.getCityAirQuality(cityId)).subscribe(new Consumer<String>() {
            @Override
            public void accept(String airQuality) {
                if (parse(airQuality) != null) {
                    WeatherPreferences.saveAirQuality(getContext(), airQuality);
                    showWeather();
                }
            }
        }, mOnError));
    }

    /**
     * The field initializer runs at construction, before any fetch uses it. Supplying an error
     * consumer keeps RxJava from routing the failure to its global handler; logging is the only
     * effect.
     */
    private Consumer<Throwable> mOnError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            Log.e(TAG, "fetch: ", throwable);
        }
    };

    /**
     * body.string() reads the whole body and closes it. Because it blocks, it runs inside map,
     * below subscribeOn(io). Results are delivered on the main thread, where the views can be
     * touched.
     */
    private static Flowable<String> text(Flowable<ResponseBody> reply) {
        return reply.map(new Function<ResponseBody, String>() {
            @Override
            public String apply(ResponseBody body) throws Exception {
                return body.string();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private void showWeather() {
        // Rebuilt from stored text every time, so the card shows data before any fetch and after a
        // restart.
        HeWeatherEntity.HeWeather6Bean weather = parse(WeatherPreferences.restoreWeatherInfo(getContext()));
        if (weather != null) {
            city.setText(weather.getBasic().getLocation());
            mCode = weather.getNow().getCond_code();
            // The local hour (0 to 23) is passed along with the code, and CustomFormatUtils picks
            // the icon from both.
            nowIcon.setImageResource(CustomFormatUtils.getWeatherResourceByHour(mCode,
                    Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
            // The temperature text is shown as received with a degree sign added, so "21" becomes
            // "21°".
            nowTemperature.setText(weather.getNow().getTmp() + "°");
            mColumnAdapter.updateForecasts(weather.getDaily_forecast());
            mRowAdapter.updateForecasts(weather.getDaily_forecast());
        }
        HeWeatherEntity.HeWeather6Bean airQuality = parse(WeatherPreferences.restoreAirQuality(getContext()));
        if (airQuality != null) {
            // The string resource takes aqi and then qlty as its two format arguments.
            air.setText(getResources().getString(R.string.weather_air_quality,
                    airQuality.getAir_now_city().getAqi(), airQuality.getAir_now_city().getQlty()));
        }
    }

    /**
     * The first HeWeather6 entry of a reply whose status is "ok", or null for nothing kept or a
     * reply of another form.
     */
    private static HeWeatherEntity.HeWeather6Bean parse(String json) {
        try {
            // Gson returns null for null or empty text, which makes the chained getter throw a
            // NullPointerException. An empty list throws an index exception, and bad JSON throws a
            // syntax exception. All of these are RuntimeExceptions, so each one ends in null.
            HeWeatherEntity.HeWeather6Bean bean = new Gson().fromJson(json, HeWeatherEntity.class).getHeWeather6().get(0);
            return "ok".equals(bean.getStatus()) ? bean : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
