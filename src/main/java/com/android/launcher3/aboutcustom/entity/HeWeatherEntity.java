/*
 * Gson fills these classes through their private fields, with no setters involved. Nested field
 * names match the JSON keys exactly, and only the top-level list carries a SerializedName. Every
 * leaf is a String, so numbers arrive as text and keys that are missing from a reply stay null.
 * WeatherCard parses both replies into this one class, reads only the first list entry, and uses
 * that entry only when its status is "ok".
 */
package com.android.launcher3.aboutcustom.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the weather API reply: {"HeWeather6": [{"daily_forecast": [...]}]}, and of the
 * air-quality reply, {"HeWeather6": [{"air_now_city": {...}}]}. Only the fields the forecast lists
 * and the Launcher's weather card show are mapped.
 */
public class HeWeatherEntity {

    @SerializedName("HeWeather6")
    private List<HeWeather6Bean> HeWeather6;

    public List<HeWeather6Bean> getHeWeather6() {
        return HeWeather6;
    }

    /**
     * Declared static so that Gson can build it without an outer instance.
     */
    public static class HeWeather6Bean {

        private String status;
        private BasicBean basic;
        private NowBean now;
        /**
         * Names with underscores mirror the JSON keys one for one; renaming them without a
         * SerializedName silently leaves them null.
         */
        private AirNowCityBean air_now_city;
        private List<DailyForecastBean> daily_forecast;

        /**
         * "ok" for a reply that holds the city's data.
         */
        public String getStatus() {
            return status;
        }

        public BasicBean getBasic() {
            return basic;
        }

        public NowBean getNow() {
            return now;
        }

        public AirNowCityBean getAir_now_city() {
            return air_now_city;
        }

        public List<DailyForecastBean> getDaily_forecast() {
            return daily_forecast;
        }

        /**
         * Only location is mapped; WeatherCard shows it as the city name.
         */
        public static class BasicBean {
            private String location;

            public String getLocation() {
                return location;
            }
        }

        /**
         * The current weather: cond_code the condition code, tmp the temperature in degrees.
         */
        public static class NowBean {
            private String cond_code;
            private String tmp;

            /**
             * WeatherCard passes this, together with the current hour, to
             * CustomFormatUtils.getWeatherResourceByHour to pick the icon.
             */
            public String getCond_code() {
                return cond_code;
            }

            public String getTmp() {
                return tmp;
            }
        }

        /**
         * The city's air quality: aqi the index, qlty its grade in words.
         */
        public static class AirNowCityBean {
            private String aqi;
            private String qlty;

            public String getAqi() {
                return aqi;
            }

            public String getQlty() {
                return qlty;
            }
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
