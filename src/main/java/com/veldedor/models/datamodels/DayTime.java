package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class DayTime implements Comparable<DayTime> {

    @SerializedName("store_open_time")
    private String storeOpenTime;
    @SerializedName("store_close_time")
    private String storeCloseTime;
    @SerializedName("store_open_time_minute")
    private int storeOpenTimeMinute;
    @SerializedName("store_close_time_minute")
    private int storeCloseTimeMinute;
    @SerializedName("booking_open_time_minute")
    private int bookingOpenTimeMinute;
    @SerializedName("booking_close_time_minute")
    private int bookingCloseTimeMinute;

    public String getStoreOpenTime() {
        return storeOpenTime;
    }

    public void setStoreOpenTime(String storeOpenTime) {
        this.storeOpenTime = storeOpenTime;
    }

    public String getStoreCloseTime() {
        return storeCloseTime;
    }

    public void setStoreCloseTime(String storeCloseTime) {
        this.storeCloseTime = storeCloseTime;
    }

    public int getStoreOpenTimeMinute() {
        return storeOpenTimeMinute;
    }

    public int getStoreCloseTimeMinute() {
        return storeCloseTimeMinute;
    }

    public int getBookingOpenTimeMinute() {
        return bookingOpenTimeMinute;
    }

    public int getBookingCloseTimeMinute() {
        return bookingCloseTimeMinute;
    }

    private transient java.util.Calendar openTimeCalender;
    private transient java.util.Calendar closedTimeCalender;

    public java.util.Calendar getOpenTimeCalender() {
        return openTimeCalender;
    }

    public void setOpenTimeCalender(java.util.Calendar openTimeCalender) {
        this.openTimeCalender = openTimeCalender;
    }

    public java.util.Calendar getClosedTimeCalender() {
        return closedTimeCalender;
    }

    public void setClosedTimeCalender(java.util.Calendar closedTimeCalender) {
        this.closedTimeCalender = closedTimeCalender;
    }

    /** Earlier opening first. */
    @Override
    public int compareTo(DayTime other) {
        return Integer.compare(storeOpenTimeMinute, other.storeOpenTimeMinute);
    }
}
