package com.info.internet.speed.meter;

import java.text.SimpleDateFormat;

/**
 * Lists rows from the "year_speed" table as MonthFragment lists months. Stored years must match
 * "yyyy" and are shown as "yyyy".
 */
public class YearFragment extends MonthFragment {

    public YearFragment() {
        table = "year_speed";
        monthFormat = new SimpleDateFormat("yyyy");
        recordMonthFormat = new SimpleDateFormat("yyyy");
    }

    public static YearFragment newInstance() {
        return new YearFragment();
    }
}
