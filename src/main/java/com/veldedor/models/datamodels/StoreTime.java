/*
 * Holds one day's opening and booking hours as Gson reads them; day is an int used as sent, and
 * the time slots come as a list of DayTime objects. Store uses it for store_time and TableSettings
 * for booking_time.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class StoreTime {

    @SerializedName("day")
    private int day;
    @SerializedName("is_store_open")
    private boolean isStoreOpen;
    @SerializedName("is_store_open_full_time")
    private boolean isStoreOpenFullTime;
    @SerializedName("is_booking_open")
    private boolean isBookingOpen;
    @SerializedName("is_booking_open_full_time")
    private boolean isBookingOpenFullTime;
    /**
     * Null, not empty, when the key is missing.
     */
    @SerializedName("day_time")
    private List<DayTime> dayTime;

    public int getDay() {
        return day;
    }

    public boolean isStoreOpen() {
        return isStoreOpen;
    }

    public boolean isStoreOpenFullTime() {
        return isStoreOpenFullTime;
    }

    public boolean isBookingOpen() {
        return isBookingOpen;
    }

    public boolean isBookingOpenFullTime() {
        return isBookingOpenFullTime;
    }

    public List<DayTime> getDayTime() {
        return dayTime;
    }
}
