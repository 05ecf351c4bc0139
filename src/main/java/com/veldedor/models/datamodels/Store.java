/*
 * Holds a store's profile as Gson reads it and lets Android pass it between components as a
 * Parcelable. writeToParcel turns the whole object into one JSON string with Gson, and CREATOR
 * reads that one string back and parses it with Gson, so both sides must keep to a single string
 * in the same order. Gson leaves out static fields, so CREATOR itself never enters the string.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Store implements Parcelable {

    @SerializedName("_id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("country_phone_code")
    private String countryPhoneCode;
    @SerializedName("phone")
    private String phone;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("address")
    private String address;
    /**
     * Kept as an unchecked list of Double; nothing here fixes its length or which coordinate comes
     * first, so callers must follow the order the JSON uses.
     */
    @SerializedName("location")
    private List<Double> location;
    @SerializedName("is_use_item_tax")
    private boolean isUseItemTax;
    @SerializedName("is_tax_included")
    private boolean isTaxIncluded;
    /**
     * A double read as sent; nothing here combines it with the two tax flags above.
     */
    @SerializedName("total_taxes")
    private double totalTaxes;
    @SerializedName("lang")
    private List<String> lang;
    @SerializedName("delivery_time")
    private double deliveryTime;
    @SerializedName("distance")
    private double distance;
    @SerializedName("price_rating")
    private int priceRating;
    @SerializedName("famous_products_tag_ids")
    private List<String> famousProductsTagIds;
    @SerializedName("schedule_order_create_after_minute")
    private int scheduleOrderCreateAfterMinute;
    @SerializedName("currency")
    private String currency;
    @SerializedName("store_time")
    private List<StoreTime> storeTime;
    @SerializedName("is_table_reservation")
    private boolean isTableReservation;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAddress() {
        return address;
    }

    public List<Double> getLocation() {
        return location;
    }

    public boolean isUseItemTax() {
        return isUseItemTax;
    }

    public boolean isTaxIncluded() {
        return isTaxIncluded;
    }

    public double getTotalTaxes() {
        return totalTaxes;
    }

    public List<String> getLang() {
        return lang;
    }

    public double getDeliveryTime() {
        return deliveryTime;
    }

    public double getDistance() {
        return distance;
    }

    public int getPriceRating() {
        return priceRating;
    }

    public List<String> getFamousProductsTagIds() {
        return famousProductsTagIds;
    }

    public int getScheduleOrderCreateAfterMinute() {
        return scheduleOrderCreateAfterMinute;
    }

    public String getCurrency() {
        return currency;
    }

    public List<StoreTime> getStoreTime() {
        return storeTime;
    }

    /** The store takes table bookings (the store screen then offers TableBookingDialog). */
    public boolean isTableReservation() {
        return isTableReservation;
    }


    /** Parcelled as its JSON form, so every field travels. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson leaves null fields out by default, so a null field is absent from the string and
        // reads back as null; the flags argument is not used.
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        // 0 tells Android the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<Store> CREATOR = new Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel in) {
            // If the parcel holds no string, readString gives null and Gson's fromJson returns
            // null for null input, so this can hand back a null Store.
            return new Gson().fromJson(in.readString(), Store.class);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };
}
