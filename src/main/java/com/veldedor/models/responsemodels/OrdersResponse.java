/*
 * The same order_list key used by the history reply maps here to Order models instead of
 * OrderHistory entries.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Order;
import java.util.List;

public class OrdersResponse extends IsSuccessResponse {

    @SerializedName("order_list")
    private List<Order> orderList;

    public List<Order> getOrderList() {
        return orderList;
    }
}
