/*
 * One payment method from server JSON: id, name, a cash flag and two key strings. Every field has
 * a setter, so an instance can be filled in code as well as by Gson.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class PaymentGateway {

    @SerializedName("_id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("is_payment_mode_cash")
    private boolean isPaymentModeCash;
    /**
     * paymentKey can be set but has no getter; it is still written out when Gson serializes the
     * object.
     */
    @SerializedName("payment_key")
    private String paymentKey;
    @SerializedName("payment_key_id")
    private String paymentKeyId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPaymentModeCash() {
        return isPaymentModeCash;
    }

    public void setPaymentModeCash(boolean isPaymentModeCash) {
        this.isPaymentModeCash = isPaymentModeCash;
    }

    public void setPaymentKey(String paymentKey) {
        this.paymentKey = paymentKey;
    }

    public String getPaymentKeyId() {
        return paymentKeyId;
    }

    public void setPaymentKeyId(String paymentKeyId) {
        this.paymentKeyId = paymentKeyId;
    }
}
