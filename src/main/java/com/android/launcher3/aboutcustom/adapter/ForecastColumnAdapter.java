/*
 * Shows daily forecasts in a RecyclerView, with any number of header and footer views around them.
 * Positions run headers first, then forecasts, then footers. Headers and footers are stored in
 * SparseArrays keyed by HEADER or FOOTER plus their insertion index, and those keys also serve as
 * view types, while forecast rows use type 0. onCreateViewHolder maps a view type back to its
 * stored view, and onBindViewHolder fills only forecast rows, offsetting the position by the
 * header count.
 */
package com.android.launcher3.aboutcustom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.R;
import com.android.launcher3.aboutcustom.CustomFormatUtils;
import com.android.launcher3.aboutcustom.entity.HeWeatherEntity;

import java.util.List;

public class ForecastColumnAdapter extends RecyclerView.Adapter<ForecastColumnAdapter.BaseHolder> {


    private static final int HEADER = 10000;
    private static final int FOOTER = 20000;
    private List<HeWeatherEntity.HeWeather6Bean.DailyForecastBean> mDailyForecasts;
    /**
     * Keys are HEADER, HEADER+1 and so on, in insertion order; because SparseArray keeps its keys
     * sorted, keyAt(i) is the i-th header's view type.
     */
    private SparseArray<View> headers = new SparseArray<>();
    private SparseArray<View> footers = new SparseArray<>();
    private Context mContext;
    private LayoutInflater mInflater;

    public ForecastColumnAdapter(Context context) {
        this(context, null);
    }

    public ForecastColumnAdapter(Context context, List<HeWeatherEntity.HeWeather6Bean.DailyForecastBean> dailyForecasts) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDailyForecasts = dailyForecasts;
    }

    public void updateForecasts(List<HeWeatherEntity.HeWeather6Bean.DailyForecastBean> forecasts) {
        // Replaces the list reference and redraws every item; null is allowed and counts as zero
        // forecasts.
        this.mDailyForecasts = forecasts;
        notifyDataSetChanged();
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder;
        // A header or footer type gets a holder that wraps the stored view itself, so each such
        // view belongs to one holder; any other type inflates a new forecast column.
        if (hasHeader() && headers.get(viewType) != null) {
            holder = new BaseHolder(headers.get(viewType));
        } else if (hasFooter() && footers.get(viewType) != null) {
            holder = new BaseHolder(footers.get(viewType));
        } else {
            holder = new ColumnHolder(mInflater.inflate(R.layout.recycler_forecast_column, parent, false));
        }
        return holder;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(BaseHolder holder, int position) {
        if (!isFooter(position) && !isHeader(position)) {
            // With two headers, position 2 binds mDailyForecasts.get(0).
            int pos = position - getHeaderSize();
            ColumnHolder dailyHolder = (ColumnHolder) holder;
            HeWeatherEntity.HeWeather6Bean.DailyForecastBean dailyForecastBean = mDailyForecasts.get(pos);
            dailyHolder.dailyWeek.setText(dailyForecastBean.getDate());
            dailyHolder.dailyMaxTemperature.setText(dailyForecastBean.getTmp_max() + "°");
            dailyHolder.dailyMinTemperature.setText(dailyForecastBean.getTmp_min() + "°");
            dailyHolder.dailyWeather.setImageResource(CustomFormatUtils.getWeatherResourceByHour(dailyForecastBean.getCond_code_d(), -1));
        }
    }

    public void addHeader(View header) {
        // The new key uses the count from before insertion, so the first header gets 10000; after
        // put, getHeaderSize()-1 is the new header's position.
        headers.put(HEADER + getHeaderSize(), header);
        notifyItemInserted(getHeaderSize() - 1);
    }

    public void addFooter(View footer) {
        footers.put(FOOTER + getFooterSize(), footer);
        int pos;
        if (mDailyForecasts == null) {
            pos = getFooterSize() - 1;
        } else {
            // The new footer is always the last item: with 1 header, 7 forecasts and now 2
            // footers, pos = 2 + 7 - 1 + 1 = 9.
            pos = getFooterSize() + mDailyForecasts.size() - 1;
        }
        if (hasHeader()) {
            pos += getHeaderSize();
        }
        notifyItemInserted(pos);
    }

    @Override
    public int getItemViewType(int position) {
        // A footer's index is its position minus the forecasts and headers: with 1 header and 7
        // forecasts, position 8 gives footers.keyAt(0), which is 20000.
        return isHeader(position) ? headers.keyAt(position)
                : isFooter(position) ? footers.keyAt(position - getForecastSize() - getHeaderSize())
                : 0;
    }

    @Override
    public int getItemCount() {
        return getFooterSize() + getForecastSize() + getHeaderSize();
    }

    private boolean hasHeader() {
        return headers.size() > 0;
    }

    private boolean hasFooter() {
        return footers.size() > 0;
    }

    private boolean isHeader(int pos) {
        return hasHeader() && pos < getHeaderSize();
    }

    private boolean isFooter(int pos) {
        return hasFooter() && pos >= getForecastSize() + getHeaderSize();
    }

    private int getHeaderSize() {
        return headers.size();
    }

    private int getFooterSize() {
        return footers.size();
    }

    private int getForecastSize() {
        return mDailyForecasts == null ? 0 : mDailyForecasts.size();
    }

    class BaseHolder extends RecyclerView.ViewHolder {

        BaseHolder(View itemView) {
            super(itemView);
        }
    }

    class ColumnHolder extends BaseHolder {
        TextView dailyWeek;
        TextView dailyMinTemperature;
        TextView dailyMaxTemperature;
        ImageView dailyWeather;

        ColumnHolder(View itemView) {
            super(itemView);

            dailyWeek = itemView.findViewById(R.id.daily_week);
            dailyMinTemperature = itemView.findViewById(R.id.daily_min_temperature);
            dailyMaxTemperature = itemView.findViewById(R.id.daily_max_temperature);
            dailyWeather = itemView.findViewById(R.id.daily_weather);
        }
    }
}
