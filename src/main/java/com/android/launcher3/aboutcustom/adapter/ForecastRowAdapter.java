/*
 * Binds each daily forecast to one inflated row showing a shortened date, the high and low
 * temperatures, and a weather icon chosen from the daytime condition code. updateForecasts can
 * replace the list at any time and redraws all rows.
 */
package com.android.launcher3.aboutcustom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.R;
import com.android.launcher3.aboutcustom.CustomFormatUtils;
import com.android.launcher3.aboutcustom.entity.HeWeatherEntity;

import java.util.List;

public class ForecastRowAdapter extends RecyclerView.Adapter<ForecastRowAdapter.RowHolder> {

    private List<HeWeatherEntity.HeWeather6Bean.DailyForecastBean> mForecastList;

    private Context mContext;
    private LayoutInflater mInflater;

    public ForecastRowAdapter(Context context) {
        this(context, null);
    }

    public ForecastRowAdapter(Context context, List<HeWeatherEntity.HeWeather6Bean.DailyForecastBean> forecastList) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mForecastList = forecastList;
    }

    public void updateForecasts(List<HeWeatherEntity.HeWeather6Bean.DailyForecastBean> forecasts) {
        this.mForecastList = forecasts;
        notifyDataSetChanged();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(mInflater.inflate(R.layout.recycler_forecast_row, parent, false));
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RowHolder holder, int position) {
        HeWeatherEntity.HeWeather6Bean.DailyForecastBean dailyForecastBean = mForecastList.get(position);
        // The date must have at least three dash-separated parts; only the second and third are
        // shown, joined by a dash, so "yyyy-MM-dd" appears as "MM-dd".
        String[] dates = dailyForecastBean.getDate().split("-");
        holder.weekDay.setText(dates[1] + "-" + dates[2]);
        // Shows the high before the low, so 25 and 18 become "25°/18°".
        holder.temperature.setText(dailyForecastBean.getTmp_max() + "°/" + dailyForecastBean.getTmp_min() + "°");
        holder.forecastWeather.setImageResource(CustomFormatUtils.getWeatherResourceByHour(dailyForecastBean.getCond_code_d(), -1));
    }

    @Override
    public int getItemCount() {
        // A null list, as left by the one-argument constructor, shows no rows.
        return mForecastList == null ? 0 : mForecastList.size();
    }

    class RowHolder extends RecyclerView.ViewHolder {

        TextView weekDay;
        TextView temperature;
        ImageView forecastWeather;

        RowHolder(View itemView) {
            super(itemView);

            weekDay = itemView.findViewById(R.id.week_day);
            forecastWeather = itemView.findViewById(R.id.forecast_weather);
            temperature = itemView.findViewById(R.id.temperature);
        }
    }
}
