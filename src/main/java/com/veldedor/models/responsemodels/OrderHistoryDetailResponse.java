/*
 * Gson reads the full detail of one past order into this class: the order, its payment, its cart,
 * the store, the provider and the currency, each as a separate model object. Any key the server
 * leaves out comes back as null from its getter.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.CartOrder;
import com.veldedor.models.datamodels.Order;
import com.veldedor.models.datamodels.OrderPayment;
import com.veldedor.models.datamodels.Store;
import com.veldedor.models.datamodels.User;

public class OrderHistoryDetailResponse extends IsSuccessResponse {

    /**
     * The provider is read into the User model, not a type of its own.
     */
    @SerializedName("provider_detail")
    private User providerDetail;
    @SerializedName("store")
    private Store store;
    @SerializedName("order_detail")
    private Order orderDetail;
    @SerializedName("order_payment_detail")
    private OrderPayment orderPaymentDetail;
    @SerializedName("cart_detail")
    private CartOrder cartDetail;
    @SerializedName("currency")
    private String currency;

    public User getProviderDetail() {
        return providerDetail;
    }

    public Store getStore() {
        return store;
    }

    public Order getOrderDetail() {
        return orderDetail;
    }

    public OrderPayment getOrderPaymentDetail() {
        return orderPaymentDetail;
    }

    public CartOrder getCartDetail() {
        return cartDetail;
    }

    public String getCurrency() {
        return currency;
    }
}
