/*
 * Summarises an order from server JSON (ids, status codes, store name, destinations and photos)
 * and can be passed between Android components as a Parcelable. Parcelling goes through Gson:
 * writeToParcel writes the whole object as one JSON string and CREATOR parses that same string
 * back, so the write and the read must stay a single matching string.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Order implements Parcelable {

    @SerializedName("_id")
    private String id;
    @SerializedName("unique_id")
    private int uniqueId;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("delivery_type")
    private int deliveryType;
    @SerializedName("delivery_status")
    private int deliveryStatus;
    @SerializedName("order_status")
    private int orderStatus;
    @SerializedName("is_order_change")
    private boolean isOrderChange;
    @SerializedName("store_name")
    private String storeName;
    @SerializedName("total_time")
    private double totalTime;
    /**
     * Null rather than empty when the destination_addresses key is missing.
     */
    @SerializedName("destination_addresses")
    private List<Addresses> destinationAddresses;
    @SerializedName("image_url")
    private List<String> imageUrl;

    public String getId() {
        return id;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public boolean isOrderChange() {
        return isOrderChange;
    }

    public String getStoreName() {
        return storeName;
    }

    public double getTotalTime() {
        return totalTime;
    }

    public List<Addresses> getDestinationAddresses() {
        return destinationAddresses;
    }


    /** The parcel photos of a courier order. */
    public List<String> getImageUrl() {
        return imageUrl;
    }

    /** Parcelled as its JSON form, so every field travels. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field Gson skips, such as one marked transient, would not survive the trip through a
        // Parcel.
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            // Reads the single string written above; writing any other value before or after it
            // would put the reads out of step.
            return new Gson().fromJson(in.readString(), Order.class);
        }

        @Override
        public Order[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, as the Parcelable array
            // contract expects.
            return new Order[size];
        }
    };
}
