package com.android.launcher3.aboutcustom.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the weather API reply: {"HeWeather6": [{"daily_forecast": [...]}]}. Only the
 * fields the forecast lists show are mapped.
 */
public class HeWeatherEntity {

    @SerializedName("HeWeather6")
    private List<HeWeather6Bean> HeWeather6;

    public List<HeWeather6Bean> getHeWeather6() {
        return HeWeather6;
    }

    public static class HeWeather6Bean {

        private List<DailyForecastBean> daily_forecast;

        public List<DailyForecastBean> getDaily_forecast() {
            return daily_forecast;
        }

        /**
         * One day: date as yyyy-MM-dd, temperatures in degrees as text, cond_code_d the daytime
         * condition code.
         */
        public static class DailyForecastBean {
            private String date;
            private String tmp_max;
            private String tmp_min;
            private String cond_code_d;

            public String getDate() {
                return date;
            }

            public String getTmp_max() {
                return tmp_max;
            }

            public String getTmp_min() {
                return tmp_min;
            }

            public String getCond_code_d() {
                return cond_code_d;
            }
        }
    }
}
