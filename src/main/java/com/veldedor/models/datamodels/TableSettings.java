/*
 * Holds a store's table booking settings as Gson reads them: flags, booking hours as StoreTime
 * entries, tables as Table entries, and numeric limits and fees. The getters return the lists
 * themselves, null when their keys are absent, and nothing checks the limits, so a missing
 * reservation_max_days or reservation_person_max_seat reads as 0.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class TableSettings {

    @SerializedName("is_table_reservation")
    private boolean isTableReservation;
    @SerializedName("is_table_reservation_with_order")
    private boolean isTableReservationWithOrder;
    @SerializedName("booking_time")
    private List<StoreTime> bookingTime;
    @SerializedName("table_list")
    private List<Table> tableList;
    @SerializedName("reservation_max_days")
    private int reservationMaxDays;
    @SerializedName("reservation_person_max_seat")
    private int reservationPersonMaxSeat;
    @SerializedName("booking_fees")
    private double bookingFees;

    public boolean isTableReservation() {
        return isTableReservation;
    }

    public boolean isTableReservationWithOrder() {
        return isTableReservationWithOrder;
    }

    public List<StoreTime> getBookingTime() {
        return bookingTime;
    }

    public List<Table> getTableList() {
        return tableList;
    }

    public int getReservationMaxDays() {
        return reservationMaxDays;
    }

    public int getReservationPersonMaxSeat() {
        return reservationPersonMaxSeat;
    }

    public double getBookingFees() {
        return bookingFees;
    }
}
