/*
 * Shows a list of HeCity records in a RecyclerView, one text row per city, and passes row clicks
 * to an optional listener. The list comes from a constructor or from updateCities, which also
 * rebinds every row; onCreateViewHolder inflates the rows and onBindViewHolder fills them. Binding
 * is the only place click handlers are attached, so the listener must be set before rows are
 * bound.
 */
package com.android.launcher3.aboutcustom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.R;
import com.android.launcher3.aboutcustom.entity.HeCity;

import java.util.List;

public class WeatherCityAdapter extends RecyclerView.Adapter<WeatherCityAdapter.WeatherCityHolder> {

    private OnItemClickListener mOnItemClickListener ;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, View view);
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private List<HeCity> mCities;

    /**
     * Keeps the given list itself rather than a copy and rebinds every row. Passing null empties
     * the view, because getItemCount then reports 0.
     */
    public void updateCities(List<HeCity> cities) {
        this.mCities = cities;
        notifyDataSetChanged();
    }

    public List<HeCity> getAdapterContent() {
        return mCities;
    }

    /**
     * Starts with no list, so nothing shows until updateCities is called.
     */
    public WeatherCityAdapter(Context mContext) {
        this(mContext,null);
    }

    public WeatherCityAdapter(Context context, List<HeCity> cities) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mCities = cities;
    }

    @Override
    public WeatherCityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false gives the row the parent's layout params but leaves
        // the attaching to the RecyclerView.
        return new WeatherCityHolder(mInflater.inflate(R.layout.recycler_weather_city, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(WeatherCityHolder holder, final int position)   {
        HeCity city =mCities.get(position) ;
        // The row text is ccn followed by adcn and pcn in brackets, e.g. "A (B/C)". A null field
        // prints as "null".
        holder.cityContent.setText(city.getCcn() + " (" + city.getAdcn() + "/" + city.getPcn() + ")");

        if (mOnItemClickListener != null) {
            // The click reports the position captured when the row was bound. That value holds
            // until the row is bound again.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClickListener(position,view);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mCities == null ? 0 : mCities.size() ;
    }

    class WeatherCityHolder extends RecyclerView.ViewHolder {

        TextView cityContent;

        WeatherCityHolder(View itemView) {
            super(itemView);
            cityContent = itemView.findViewById(R.id.city_content);
        }
    }

}
