/*
 * Holds one opening-hours slot: open and close times as strings and as minute counts, booking
 * minute bounds, and two Calendars that callers attach after parsing. Instances sort by opening
 * minute through compareTo.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class DayTime implements Comparable<DayTime> {

    @SerializedName("store_open_time")
    private String storeOpenTime;
    @SerializedName("store_close_time")
    private String storeCloseTime;
    /**
     * The minute fields have getters only, so they keep the values Gson parsed; the string times
     * can be replaced with setters, and nothing here keeps the two forms in step.
     */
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

    /**
     * transient keeps these Calendars out of Gson's reading and writing, so they are null after
     * parsing until a caller sets them, and they are dropped when the object is written back to
     * JSON.
     */
    private transient java.util.Calendar openTimeCalendar;
    private transient java.util.Calendar closedTimeCalendar;

    public java.util.Calendar getOpenTimeCalendar() {
        return openTimeCalendar;
    }

    public void setOpenTimeCalendar(java.util.Calendar openTimeCalendar) {
        this.openTimeCalendar = openTimeCalendar;
    }

    public java.util.Calendar getClosedTimeCalendar() {
        return closedTimeCalendar;
    }

    public void setClosedTimeCalendar(java.util.Calendar closedTimeCalendar) {
        this.closedTimeCalendar = closedTimeCalendar;
    }

    /** Earlier opening first. */
    @Override
    public int compareTo(DayTime other) {
        // Integer.compare gives the sign without subtracting, so large values cannot overflow; 540
        // against 1020 gives a negative result and 540 sorts first. Slots with the same opening
        // minute compare as 0 whatever their close times, so a TreeSet keeps only one of them.
        return Integer.compare(storeOpenTimeMinute, other.storeOpenTimeMinute);
    }
}
