/*
 * Formats the current date and time as strings for the lockscreen, reading month and weekday names
 * from string-array resources of the held Context. getDate picks a layout from the configured
 * locale's language and builds it from getWeek, getMonth and getDay. Each of these reads the clock
 * separately.
 */
package com.android.launcher3.lockscreen.util;

import android.content.Context;

import com.android.launcher3.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class  CalendarHelper {

    private Context context;

    public CalendarHelper(Context context) {
        this.context = context;
    }

    /**
     * Calendar.MONTH is zero-based, so January reads element 0 of R.array.months. A missing or
     * short array is caught and yields an empty string.
     */
    public String getMonth() {
        String month = "";
        try {
            Calendar cal = Calendar.getInstance();
            int monthInt = cal.get(Calendar.MONTH);
            String[] months = context.getResources().getStringArray(R.array.months);
            month = months[monthInt];
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return month;
    }

    public String getDay() {
        Calendar cal = Calendar.getInstance();
        int iDay = cal.get(Calendar.DAY_OF_MONTH);
        // There is no zero padding, so the 5th gives "5".
        String day = "" + iDay;
        return day;
    }

    public String getDate() {
        String date = "";
        String lan = context.getResources().getConfiguration().locale.getLanguage();
        // The language code is matched by suffix. In the default branch a weekday W, month M and
        // day 5 give "W,  M 5", with two spaces after the comma from ", " + " ".
        if (lan.endsWith("zh")) {
            date = getMonth() + getDay() + "日" + "  " + getWeek();
        } else if (lan.endsWith("ja")) {
            date = getMonth() + getDay() + "日" + getWeek();
        } else if (lan.endsWith("ko")) {
            date = getMonth() + " " + getDay() + "일" + "  " + getWeek();
        } else if(lan.endsWith("pt")) {

            date = getWeek() + ", " + " "
                    + getDay() + " de " + getMonth();

        }else if(lan.endsWith("es")){

            date =  getWeek() + " "+ " "
                    + getDay() + " de " + getMonth();
        }else if(lan.endsWith("th")){

            date = getWeek()+" "+ getDay() + " "
                    + getMonth() ;

        } else {
            date = getWeek() + ", " + " "
                    + getMonth() + " " + getDay();
        }
        return date;
    }

    public String getWeek() {
        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Sunday maps to element 0. The
        // weekday stays empty unless the array has exactly seven entries.
        int index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        String week = "";
        try {
            String[] weeks = context.getResources().getStringArray(R.array.weekdays);
            if (index < 0) index = 0;
            if (weeks.length == 7 && index >= 0 && index < 7)
                week = weeks[index];
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return week;
    }

    public String hhmm() {
        String time = new SimpleDateFormat("hh:mm", Locale.getDefault()).format(new Date());
        try {
            char[] times = time.toCharArray();
            // A leading zero is dropped from the 12-hour form, so "09:30" becomes "9:30" while
            // "12:05" stays as it is.
            if ("0".equals("" + times[0])) {
                String str = "";
                for (int i = 1; i < times.length; i++) {
                    str += times[i];
                }
                time = str;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return time;
    }

    public String HHmm() {
        // The 24-hour form keeps its leading zero, for example "09:30".
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        return time;
    }
}
