/*
 * Holds an order id string and its numeric unique id as Gson reads them from order_id and
 * order_unique_id; missing keys leave null and 0.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class RemainingReview {

    @SerializedName("order_id")
    private String orderId;
    @SerializedName("order_unique_id")
    private int orderUniqueId;

    public String getOrderId() {
        return orderId;
    }

    public int getOrderUniqueId() {
        return orderUniqueId;
    }
}
