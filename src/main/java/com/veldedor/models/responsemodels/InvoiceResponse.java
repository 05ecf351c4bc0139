package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.OrderPayment;
import com.veldedor.models.datamodels.Store;

public class InvoiceResponse extends IsSuccessResponse {

    @SerializedName("order_payment")
    private OrderPayment orderPayment;
    @SerializedName("is_tax_included")
    private boolean isTaxIncluded;
    @SerializedName("currency")
    private String currency;
    @SerializedName("cart_id")
    private String cartId;
    /** The cart's store (its hours decide the slots of a scheduled order). */
    @SerializedName("store")
    private Store store;

    public OrderPayment getOrderPayment() {
        return orderPayment;
    }

    public boolean isTaxIncluded() {
        return isTaxIncluded;
    }

    public String getCurrency() {
        return currency;
    }

    /** The cart a courier order's invoice was made for (its stops and vehicle). */
    public String getCartId() {
        return cartId;
    }

    public Store getStore() {
        return store;
    }
}
