/*
 * Gson reads the order_list array of past orders here; the getter returns null, not an empty list,
 * when the key is absent.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.OrderHistory;
import java.util.List;

public class OrderHistoryResponse extends IsSuccessResponse {

    @SerializedName("order_list")
    private List<OrderHistory> orderList;

    public List<OrderHistory> getOrderList() {
        return orderList;
    }
}
