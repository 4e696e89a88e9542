/*
 * Carries one row of a usage table, with the date and the mobile, wifi and total sizes kept as
 * text and filled field by field through the setters. id can be set, but the class offers no
 * getter for it.
 */
package com.info.internet.speed.meter.utility;

/**
 * One row of day_speed, month_speed or year_speed, with every value kept as text.
 */
public class DataRecord {

    private String id, date, mobileData, wifiData, totalData;

    public void setId(String id) { this.id = id; }

    public String getDate() { return date; }

    public void setDate(String date) { this.date = date; }

    public String getMobileData() { return mobileData; }

    public void setMobileData(String mobileData) { this.mobileData = mobileData; }

    public String getWifiData() { return wifiData; }

    public void setWifiData(String wifiData) { this.wifiData = wifiData; }

    public String getTotalData() { return totalData; }

    public void setTotalData(String totalData) { this.totalData = totalData; }
}
