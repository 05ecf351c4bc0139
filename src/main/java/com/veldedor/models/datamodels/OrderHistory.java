/*
 * A past order's summary from server JSON: ids, creation time as text, delivery type and status
 * codes, the store's details and the destination addresses. It has getters only and, unlike Order,
 * is not Parcelable.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class OrderHistory {

    @SerializedName("_id")
    private String id;
    @SerializedName("unique_id")
    private int uniqueId;
    /**
     * Kept as the raw string; this class does no date parsing, so any conversion happens in the
     * caller.
     */
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("delivery_type")
    private int deliveryType;
    @SerializedName("order_status")
    private int orderStatus;
    @SerializedName("store_detail")
    private Store storeDetail;
    @SerializedName("destination_addresses")
    private List<Addresses> destinationAddresses;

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

    public int getOrderStatus() {
        return orderStatus;
    }

    public Store getStoreDetail() {
        return storeDetail;
    }

    public List<Addresses> getDestinationAddresses() {
        return destinationAddresses;
    }
}
